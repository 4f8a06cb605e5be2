/*
 * Keys everything by video view id: nextId hands out ids, views are held weakly, and playback
 * states stay until releaseId.
 */
package t2

import com.ad.core.video.AdVideoView
import com.ad.core.video.PlaybackState
import java.lang.ref.WeakReference

/** Gives each video view its id and keeps the views on screen with their playback states. */
object VideoRegistry {
    private var lastId = 0
    /**
     * Weak references, so a view collected without unregister reads as null from view().
     */
    private val views = mutableMapOf<Int, WeakReference<AdVideoView>>()
    private val states = mutableMapOf<Int, PlaybackState>()

    /**
     * Ids start at 1 and only grow; nextId is the only synchronized member.
     */
    @Synchronized
    fun nextId(): Int = ++lastId

    fun register(view: AdVideoView) {
        views[view.videoViewId] = WeakReference(view)
    }

    /**
     * Keeps the view's playback state; only releaseId drops both.
     */
    fun unregister(view: AdVideoView) {
        views.remove(view.videoViewId)
    }

    fun view(videoViewId: Int): AdVideoView? = views[videoViewId]?.get()

    fun state(videoViewId: Int): PlaybackState? = states[videoViewId]

    fun updateState(videoViewId: Int, state: PlaybackState) {
        states[videoViewId] = state
    }

    fun releaseId(videoViewId: Int) {
        views.remove(videoViewId)
        states.remove(videoViewId)
    }
}
