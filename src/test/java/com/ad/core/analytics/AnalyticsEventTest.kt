/*
 * Tests AnalyticsEvent.buildParams and its Moshi JSON form under Robolectric. buildsParams records
 * tracking hits on a local HTTP server, hosts a started activity so the process counts as
 * foreground, and fixes the music volume. It then checks the params of an audio ad and a video ad,
 * before and after the app goes to the background.
 */
package com.ad.core.analytics

import ads.Ad
import ads.AdSession
import ads.fireTrackings
import android.app.Activity
import android.media.AudioManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.*
import media.MediaFile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import transaction.TransactionInfo

/** AnalyticsEvent params and JSON. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = Moshi.Builder().build().adapter(AnalyticsEvent::class.java)

    @Test
    fun buildsParams() {
        val hits = LinkedBlockingQueue<String>()
        // Port 0 picks a free port; each request's path is queued and answered 204 with no body.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { hits += it.requestURI.path; it.sendResponseHeaders(204, -1); it.close() }
        s.start()
        val u = "http://127.0.0.1:${s.address.port}/"
        // Installs ProcessLifecycleOwner, so the activity started next makes appState "fg".
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val c = Robolectric.buildActivity(Activity::class.java).setup()
        // Volume 3 is what the params must report as "volume".
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        val audio = Ad("a1", 5, MediaFile.MediaType.AUDIO, MediaFile(sequence = 2, trackings = listOf(u + "m1")),
            Ad.Creative("c1"), audioTrackings = listOf(u + "audio"), videoTrackings = listOf(u + "x"))
        val video = Ad(mediaFile = MediaFile(trackings = listOf(u + "m2")), audioTrackings = listOf(u + "x"), videoTrackings = listOf(u + "video"))
        val session = AdSession(app, listOf(audio, video), TransactionInfo("t1"))
        // The session's t1 wins over the passed t2, skipOffset 5 becomes 5.0, and adCount counts
        // both ads.
        assertEquals(mapOf("appState" to "fg", "adCount" to 2, "volume" to 3, "transactionId" to "t1", "adId" to "a1",
            "skipOffset" to 5.0, "adType" to "audio", "adSequence" to 2, "creativeId" to "c1"),
            AnalyticsEvent.buildParams(session, audio, TransactionInfo("t2")))
        // The second ad is built without a media type, yet it must report "video".
        assertEquals("video", AnalyticsEvent.buildParams(session, video, null)["adType"])
        // "/end" is fired last as a marker: polling stops at it, or at null after a 5-second wait
        // with no hit.
        fireTrackings(listOf(u + "end"))
        val got = generateSequence { hits.poll(5, TimeUnit.SECONDS) }.takeWhile { it != "/end" }
        // Sorted because trackings may arrive in any order; no "/x" may appear, since each ad's
        // trackings of the other kind must stay unfired.
        assertEquals(listOf("/audio", "/m1", "/m2", "/video"), got.sorted().toList())
        s.stop(0)
        c.pause().stop()
        // One second outlasts ProcessLifecycleOwner's delayed stop, so the app then reads as
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With no session or ad, only appState is reported.
        assertEquals(mapOf("appState" to "bg"), AnalyticsEvent.buildParams(null, null, null))
    }

    @Test
    fun transactionFallback() {
        // A session without a transaction falls back to the one passed in.
        assertEquals("t2", AnalyticsEvent.buildParams(AdSession(app, null, null), null, TransactionInfo("t2"))["transactionId"])
    }

    @Test
    fun jsonRoundTrip() {
        // volume is 7.0 because Moshi reads JSON numbers into Any as Double, so equality survives
        // the round trip.
        val e = AnalyticsEvent("e1", "ad", AnalyticsLevel.WARNING, mapOf("adId" to "a1", "volume" to 7.0), mapOf("k" to "v"))
        val json = adapter.toJson(e)
        assertTrue("\"level\":\"WARNING\"" in json)
        assertEquals(e, adapter.fromJson(json))
    }

    @Test
    fun requiredFields() {
        // customParams may be absent and then reads as null, while a missing params or a null id
        // must throw.
        val ok = """{"id":"e1","category":"ad","level":"INFO","params":{}}"""
        assertNull(adapter.fromJson(ok)!!.customParams)
        assertThrows(JsonDataException::class.java) { adapter.fromJson(ok.replace(",\"params\":{}", "")) }
        assertThrows(JsonDataException::class.java) { adapter.fromJson(ok.replace("\"e1\"", "null")) }
    }
}
