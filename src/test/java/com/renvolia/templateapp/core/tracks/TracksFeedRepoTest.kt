package com.renvolia.templateapp.core.tracks

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.viewmodel.view.playbar.TAPlayBarVM
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.NowPlayingInfo
import player.Player

/** The start's tracks feed, later loads, and the play bar following them. */
@RunWith(RobolectricTestRunner::class)
class TracksFeedRepoTest {
    companion object {
        private val bodies = mapOf(
            "/tracks.json" to """{"tracks":[{"title":"T","artist":"A","contentUrl":"c","adUrl":"a","playPoint":12},{"title":"X"}]}""",
            "/u.json" to """{"tracks":[{"title":"U"}]}""",
            "/empty.json" to ""
        )

        @BeforeClass @JvmStatic
        fun serve() = HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0).run {
            // An unknown path throws from getValue. An empty body is sent with length -1, which
            // tells HttpServer there is no body.
            createContext("/") { ex ->
                val b = bodies.getValue(ex.requestURI.path).toByteArray()
                ex.sendResponseHeaders(200, if (b.isEmpty()) -1 else b.size.toLong())
                ex.responseBody.use { it.write(b) }
            }
            start()
        }
    }

    private val t = NowPlayingInfo("T", "A", "c", "a", 12)

    /**
     * Polls every 10 ms for at most 5 s; check throws IllegalStateException when the time runs
     * out.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun load(path: String, done: () -> Boolean) {
        TracksFeedRepo.load("http://127.0.0.1:8089$path")
        await(done)
    }

    private fun bound(store: ViewModelStore) = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
        .get(TAPlayBarVM::class.java).apply { player = object : Player {}; bindNowPlaying() }

    @Test
    fun startLoadsNowPlayingAndPlayBarFollowsUntilCleared() {
        await { TracksFeedRepo.currentNowPlaying == t }
        assertEquals(t, AppCore.getNowPlaying())
        val store = ViewModelStore()
        val bar = bound(store).playBar
        // Only the first feed entry is used; its contentUrl c shows as the image URL.
        assertEquals(listOf("T", "A", "c", "a", 12), listOf(bar.title, bar.artist, bar.imageUrl, bar.adUrl, bar.playPoint).map { it.value })
        load("/u.json") { bar.title.value == "U" }
        // Fields the new track leaves out become empty strings, and playPoint becomes null.
        assertEquals(listOf("", "", null), listOf(bar.artist, bar.imageUrl, bar.playPoint).map { it.value })
        store.clear()
        load("/empty.json") { TracksFeedRepo.currentNowPlaying == null }
        // Once the store is cleared the bar no longer follows the feed, so it keeps U.
        assertEquals("U", bar.title.value)
    }

    @Test
    fun emptyFeedGivesNoTrackAndPlayBarShowsTheStation() {
        await { TracksFeedRepo.currentNowPlaying == t }
        load("/empty.json") { TracksFeedRepo.currentNowPlaying == null }
        assertEquals(NowPlayingInfo(), AppCore.getNowPlaying())
        val bar = bound(ViewModelStore()).playBar
        // With no track, a freshly bound bar shows playPoint -1. After a further load it shows the
        // station placeholder and the lock screen logo.
        assertEquals(-1, bar.playPoint.value)
        load("/empty.json") { bar.placeholder.value != null }
        assertEquals(R.drawable.station_placeholder, bar.placeholder.value)
        assertEquals(AppCore.getStation()!!.lockScreenLogoUrl, bar.imageUrl.value)
    }
}
