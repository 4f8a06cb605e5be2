/*
 * Drives AdCompanionService through Messengers the way bound companion views would. AdPlayer is
 * loaded from a temporary JSON file whose companion tracking URLs point at a local HTTP server, so
 * fired trackings show up in hits. Each Client binds with its own Intent, sends requests that
 * carry its id in arg2 along with its own reply Messenger, and collects the service's replies.
 * Idling the main looper after each send delivers those replies before send returns.
 */
package com.ad.core.companion.ipc

import adplayer.AdPlayer
import android.content.Intent
import android.net.Uri
import android.os.*
import android.view.MotionEvent
import com.sun.net.httpserver.HttpServer
import companion.TrackingRegistry
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import messaging.MessageType
import messaging.MessageType.*
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Companion sessions answer about the ad playing now and fire its trackings. */
@RunWith(RobolectricTestRunner::class)
class AdCompanionServiceTest {
    @get:Rule val tmp = TemporaryFolder()
    private val service = Robolectric.buildService(AdCompanionService::class.java).create().get()
    private val hits = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { hits += it.requestURI.toString(); it.sendResponseHeaders(204, -1); it.close() }
        start()
    }

    /**
     * Read afresh at each use, so assertions see the registry's current members.
     */
    private val registry get() = TrackingRegistry.get().sessions

    @After fun stopServer() = server.stop(0)

    /**
     * The companion has no height, and its error URL carries the [ERRORCODE] macro.
     */
    private fun load(resource: String) {
        val u = "http://127.0.0.1:${server.address.port}"
        AdPlayer.load(tmp.newFile().apply {
            writeText("""[{"companion":{"resource":"$resource","resourceType":"HTML","clickThrough":"ct","width":300,
            "creativeViewTrackings":["$u/v"],"clickTrackings":["$u/c"],"touchTrackings":["$u/t"],
            "errorTrackings":["$u/e?c=[ERRORCODE]"]}}]""")
        })
    }

    private fun awaitHits(vararg want: String) {
        // Waits up to 5 seconds in 20 ms steps for enough hits, then also checks their order.
        repeat(250) { if (hits.size < want.size) Thread.sleep(20) }
        assertEquals(want.toList(), hits)
    }

    inner class Client(val id: Int) {
        /**
         * The data URI holds the client id, so each client's Intent differs.
         */
        val intent = Intent(RuntimeEnvironment.getApplication(), AdCompanionService::class.java).setData(Uri.parse("content://$id"))
        val got = mutableListOf<Message>()
        /**
         * Replies are copied with Message.obtain because the looper recycles each message once it
         * is handled.
         */
        private val me = Messenger(Handler(Looper.getMainLooper()) { got += Message.obtain(it); true })
        private val to = Messenger(service.onBind(intent))

        /** null: a type the service does not know. */
        fun send(type: MessageType?, data: Bundle = Bundle()) {
            to.send(Message.obtain(null, type?.value ?: 99, 0, id).also { it.replyTo = me; it.data = data })
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun updates() = got.map { it.data.getBoolean("shouldUpdate") }
    }

    @Test
    fun answersAndFiresTrackings() {
        load("r1")
        val c = Client(7)
        // The messenger comes first; initialize and the check then get one reply each.
        c.send(MSG_SEND_CLIENT_MESSENGER)
        c.send(MSG_INITIALIZE_REQUEST)
        c.send(MSG_CHECK_FOR_NEW_DATA_REQUEST)
        assertEquals(listOf(MSG_INITIALIZE_RESPONSE.value, MSG_CHECK_FOR_NEW_DATA_RESPONSE.value), c.got.map { it.what })
        val d = c.got[1].data
        // Resource type HTML arrives as 1, and the missing height as -1.
        assertEquals(listOf(true, "r1", 1, "ct", 300, -1),
            listOf(d.getBoolean("shouldUpdate"), d.getString("companionResource"), d.getInt("companionResourceType"),
                d.getString("companionClickThrough"), d.getInt("companionWidth"), d.getInt("companionHeight")))
        c.send(MSG_REGISTER_REQUEST)
        // Registering puts the service's session for id 7 into the registry.
        assertEquals(setOf(service.sessions[7]), registry)
        c.send(MSG_FIRE_CREATED_VIEW_TRACKINGS_REQUEST)
        c.send(MSG_FIRE_CLICK_TRACKINGS_REQUEST)
        // Action 1 is ACTION_UP, at 1, 2.
        c.send(MSG_NOTIFY_MOTION_EVENT_UP_REQUEST, Bundle().apply { putParcelable("event", MotionEvent.obtain(0, 0, 1, 1f, 2f, 0)) })
        c.send(MSG_ON_CONTENT_FAILURE_TO_LOAD_REQUEST, Bundle().apply { putInt("errorCode", 402) })
        // Arrival order matches request order; 402 fills the error macro.
        awaitHits("/v", "/c", "/t", "/e?c=402")
        c.send(MSG_UNREGISTER_REQUEST)
        assertEquals(emptySet<Any>(), registry)
        c.send(MSG_REGISTER_REQUEST)
        // Unbinding closes the session: it leaves the registry, and the next check gets no reply,
        // so got stays at two.
        service.onUnbind(c.intent)
        c.send(MSG_CHECK_FOR_NEW_DATA_REQUEST)
        assertEquals(emptySet<Any>(), registry)
        assertEquals(2, c.got.size)
    }

    @Test
    fun ignoredRequestsAndIndependentUpdates() {
        load("r1")
        val a = Client(7)
        val b = Client(8)
        // b initializes before sending its messenger, so that request goes unanswered and b's only
        // reply is its check.
        b.send(MSG_INITIALIZE_REQUEST)
        b.send(MSG_SEND_CLIENT_MESSENGER)
        a.send(MSG_SEND_CLIENT_MESSENGER)
        // Two checks on r1 answer true, then false. After r2 loads, a's check answers true, and
        // b's first check is true whatever a saw, so each session keeps its own state.
        repeat(2) { a.send(MSG_CHECK_FOR_NEW_DATA_REQUEST) }
        load("r2")
        a.send(MSG_CHECK_FOR_NEW_DATA_REQUEST)
        b.send(MSG_CHECK_FOR_NEW_DATA_REQUEST)
        assertEquals(listOf(true, false, true), a.updates())
        assertEquals(listOf(true), b.updates())
        // An unknown type, a motion-up with no event or with a Bundle in its place, and error code
        // -1 all get no reply; of these, only the error request fires a tracking, with its code
        // left empty.
        a.send(null)
        a.send(MSG_NOTIFY_MOTION_EVENT_UP_REQUEST)
        a.send(MSG_NOTIFY_MOTION_EVENT_UP_REQUEST, Bundle().apply { putParcelable("event", Bundle()) })
        a.send(MSG_ON_CONTENT_FAILURE_TO_LOAD_REQUEST, Bundle().apply { putInt("errorCode", -1) })
        a.send(MSG_FIRE_CLICK_TRACKINGS_REQUEST)
        awaitHits("/e?c=", "/c")
        // The three checks are a's only replies.
        assertEquals(3, a.got.size)
    }
}
