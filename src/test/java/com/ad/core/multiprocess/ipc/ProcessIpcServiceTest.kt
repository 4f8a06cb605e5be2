/*
 * Checks that ProcessIpcService tells a bound client about each foreground change. The client
 * Messenger records arg1 of every foreground status reply (1 in the foreground, 0 in the
 * background) and -1 for any other reply, so an unexpected reply shows up in got.
 */
package com.ad.core.multiprocess.ipc

import android.app.Activity
import android.content.Intent
import android.os.*
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import java.time.Duration
import messaging.MessageType
import messaging.MessageType.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** A bound client hears each foreground/background change of the process. */
@RunWith(RobolectricTestRunner::class)
class ProcessIpcServiceTest {
    private val intent = Intent(RuntimeEnvironment.getApplication(), ProcessIpcService::class.java)
    private val service = Robolectric.buildService(ProcessIpcService::class.java, intent).create().get()
    private val got = mutableListOf<Int>()
    private val me = Messenger(Handler(Looper.getMainLooper()) {
        got += if (it.what == MSG_FOREGROUND_STATUS_RESPONSE.code()) it.arg1 else -1; true
    })

    /** What the bind hands the client: the binder of onBind. */
    private val to = Messenger(service.onBind(intent))

    /**
     * ProcessLifecycleOwner follows activities only once its initializer has run, which happens
     * before each test.
     */
    @Before fun host() { Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java) }

    /**
     * One second outlasts ProcessLifecycleOwner's delayed stop dispatch.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** null: a type the service does not know. */
    private fun send(type: MessageType?) = to.send(Message.obtain(null, type?.code() ?: 99).apply { replyTo = me }).also { idle() }

    private fun start() = Robolectric.buildActivity(Activity::class.java).setup().also { idle() }

    @Test
    fun clientHearsEachChangeUntilUnbound() {
        val first = start()
        send(MSG_SEND_CLIENT_MESSENGER)
        // Initialize answers with the current state, 1; stopping the activity then sends 0.
        send(MSG_INITIALIZE_REQUEST)
        first.pause().stop().destroy()
        idle()
        assertEquals(listOf(1, 0), got)
        service.onUnbind(intent)
        service.onRebind(intent)
        // After rebinding, the new messenger hears nothing of the start until initialize is sent.
        send(MSG_SEND_CLIENT_MESSENGER)
        val second = start()
        assertEquals(2, got.size)
        send(MSG_INITIALIZE_REQUEST)
        second.pause().stop().destroy()
        idle()
        assertEquals(listOf(1, 0, 1, 0), got)
    }

    @Test
    fun noMessengerYetOrUnknownTypeSendsNothing() {
        val activity = start()
        // Initialize before any messenger, then the messenger and an unknown type, all get no
        // reply, yet the later background change still reaches the client.
        send(MSG_INITIALIZE_REQUEST)
        send(MSG_SEND_CLIENT_MESSENGER)
        send(null)
        assertEquals(emptyList<Any>(), got)
        activity.pause().stop().destroy()
        idle()
        assertEquals(listOf(0), got)
    }
}
