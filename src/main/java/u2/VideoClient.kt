/*
 * Attach and detach come in pairs and are no-ops when repeated. Between them, the view gets the
 * current ad's layout, size and click-through once, then each foreground change. Surface, touch
 * and playback state go straight to the shared AdPlayer, so all clients write the same player
 * fields and the last writer wins.
 */
package u2

import adplayer.AdPlayer
import android.view.MotionEvent
import android.view.Surface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.ad.core.video.PlaybackState

/**
 * Joins a video view to the ad playing now: lays out its frame, tells it the video's size,
 * click-through and the process's foreground state, and hands the player its surface.
 */
class VideoClient(private val videoId: Int, private val callback: Callback) {

    interface Callback {
        fun attachLayout(videoId: Int)

        fun detachLayout(videoId: Int)

        fun onVideoSizeChanged(videoId: Int, videoWidth: Int, videoHeight: Int)

        fun onForegroundChanged(videoId: Int, inForeground: Boolean)

        fun onVideoClickThroughChanged(videoId: Int, videoClickThrough: String?)
    }

    /**
     * Makes a second attach or detach a no-op, so callbacks and the observer are not doubled.
     */
    private var attached = false

    // Added on attach, it hears at once whether the process is started, then each change.
    private val foregroundObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> callback.onForegroundChanged(videoId, true)
            Lifecycle.Event.ON_STOP -> callback.onForegroundChanged(videoId, false)
            else -> {}
        }
    }

    /**
     * Lifecycle observers must be added and removed on the main thread, so attach and detach must
     * run there.
     */
    fun attach() {
        if (attached) return
        attached = true
        val ad = AdPlayer.nowPlaying
        callback.attachLayout(videoId)
        // Without a playing ad or media file, the size is 0 by 0.
        callback.onVideoSizeChanged(videoId, ad?.mediaFile?.width ?: 0, ad?.mediaFile?.height ?: 0)
        callback.onVideoClickThroughChanged(videoId, ad?.clickThrough)
        // Added after attachLayout, so the immediate ON_START reaches a view whose layout and size
        // are already set.
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
    }

    fun detach() {
        if (!attached) return
        attached = false
        // Removed before detachLayout, so no foreground change arrives for a detached layout.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(foregroundObserver)
        callback.detachLayout(videoId)
    }

    fun setSurface(surface: Surface) {
        AdPlayer.surface = surface
    }

    fun clearSurface() {
        // Clears the shared surface, whoever set it.
        AdPlayer.surface = null
    }

    fun handleTouch(event: MotionEvent) {
        // The event is not read: any touch fires the playing ad's click trackings.
        AdPlayer.nowPlaying?.fireClickTrackings()
    }

    fun onStateChanged(state: PlaybackState) {
        AdPlayer.playbackState = state
    }

    fun release() {
        detach()
        // Clears the shared playback state after detaching.
        AdPlayer.playbackState = null
    }
}
