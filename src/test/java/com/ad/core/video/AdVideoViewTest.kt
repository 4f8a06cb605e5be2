/*
 * Loads a one-ad JSON file into AdPlayer, hosts an AdVideoView in a Robolectric activity, and
 * checks its layout, aspect ratio, click-through, registry entry and playback state. Taps are
 * dispatched as real touch events, and opened links are read back from the application's next
 * started activity.
 */
package com.ad.core.video

import adplayer.AdPlayer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.ad.core.video.PlaybackState.*
import t2.VideoRegistry

/** AdVideoView in an activity, showing the stand-in's ad. */
@RunWith(RobolectricTestRunner::class)
class AdVideoViewTest {
    private val url = "https://a.example/"
    private lateinit var c: ActivityController<Activity>
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Null when nothing was started; reading it also consumes the entry.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun show(w: Int, h: Int, click: String = url, l: AdVideoView.Listener? = null): AdVideoView {
        File.createTempFile("ads", ".json").apply {
            writeText("""[{"clickThrough":"$click","mediaFile":{"width":$w,"height":$h}}]""")
            AdPlayer.load(this)
        }
        c = Robolectric.buildActivity(Activity::class.java).setup()
        // FIT resize mode; the listener may be null.
        val v = AdVideoView(c.get(), null).apply { resizeMode = ResizeMode.FIT; setListener(l) }
        c.get().setContentView(v)
        looper.idle()
        return v
    }

    /**
     * Reads the private videoAspectRatio of the frame layout that is the view's first child.
     */
    private fun ratio(v: AdVideoView) = AspectRatioFrameLayout::class.java.getDeclaredField("videoAspectRatio")
        .run { isAccessible = true; getFloat(v.getChildAt(0)) }

    /**
     * Actions 0 and 1 are ACTION_DOWN and ACTION_UP at the centre, making a full tap.
     */
    private fun tap(v: AdVideoView) = listOf(0, 1)
        .forEach { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, v.width / 2f, v.height / 2f, 0)) }

    @Test
    fun showsAdAndOpensClickThrough() {
        val v = show(1920, 1080)
        // The frame layout wraps a TextureView.
        assertTrue((v.getChildAt(0) as AspectRatioFrameLayout).getChildAt(0) is TextureView)
        // 1920 / 1080 = 16 / 9, about 1.7778.
        assertEquals(16f / 9, ratio(v), 1e-4f)
        assertEquals(url, v.clickThroughUrlString)
        assertSame(v, VideoRegistry.view(v.videoViewId))
        tap(v)
        // The tap opens the click-through as an ACTION_VIEW intent with the URL as data.
        started.run { assertEquals(Intent.ACTION_VIEW, action); assertEquals(url, dataString) }
    }

    @Test
    fun zeroSizeAndBlankUrl() {
        val v = show(0, 1080, " ")
        // A zero width leaves the ratio at 1, and a blank URL opens nothing.
        assertEquals(1f, ratio(v))
        tap(v)
        assertNull(started)
    }

    @Test
    fun overridingListener() {
        val calls = mutableListOf<String>()
        // A dynamic proxy logs each call's name plus its second argument, and answers true only to
        // shouldOverrideVideoClickThrough.
        val l = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdVideoView.Listener::class.java)) { _, m, a ->
            calls += m.name + (a?.getOrNull(1) ?: "")
            m.name == "shouldOverrideVideoClickThrough"
        } as AdVideoView.Listener
        tap(show(16, 9, l = l))
        assertNull(started)
        // The click-through reaches the listener on attach; the tap then asks to override, and the
        // true answer keeps the link from opening.
        assertEquals(listOf("onVideoClickThroughChanged$url", "shouldOverrideVideoClickThrough"), calls)
    }

    @Test
    fun backgroundReadsMinimized() {
        // Needed so that stopping the activity moves the process to the background.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val v = show(16, 9)
        v.state = PLAYING
        assertEquals(PLAYING, VideoRegistry.state(v.videoViewId))
        // Going to the background turns PLAYING into MINIMIZED, in both the view and the registry.
        c.pause().stop()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(MINIMIZED, v.state)
        assertEquals(MINIMIZED, VideoRegistry.state(v.videoViewId))
    }

    @Test
    fun detachingUnregisters() {
        val v = show(16, 9)
        // w is added and attached by idling before v is removed.
        val w = AdVideoView(v.context).apply { resizeMode = ResizeMode.FIT }
        (v.parent as ViewGroup).run { addView(w); looper.idle(); removeView(v) }
        // Removing v unregisters it and removes its child, while w keeps its own entry.
        assertNull(VideoRegistry.view(v.videoViewId))
        assertEquals(0, v.childCount)
        assertSame(w, VideoRegistry.view(w.videoViewId))
    }
}
