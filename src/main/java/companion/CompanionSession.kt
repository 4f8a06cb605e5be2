/*
 * Serves one companion view by reading, at every request, the companion of the ad AdPlayer reports
 * as playing, so nothing about the ad is cached beyond the last companion compared in
 * checkForNewData. Answers go to the attached listener and are dropped while none is attached.
 * close leaves the tracking registry and detaches the listener; after that, trackings can still
 * fire but no answer is sent.
 */
package companion

import adplayer.AdPlayer
import ads.fireTrackings
import android.view.MotionEvent
import logging.Logger

/**
 * One companion view's session: answers its view through the attached listener, about the
 * companion of the ad playing now, and fires that companion's trackings.
 */
class CompanionSession(val viewId: Int) {
    private var listener: CompanionCallbacks.Listener? = null
    /**
     * answered and lastCompanion together drive shouldUpdate, and only checkForNewData changes
     * them.
     */
    private var answered = false
    private var lastCompanion: CompanionAd? = null

    /**
     * Evaluated anew on each access, so with nothing playing, or an ad without a companion, every
     * use below sees null.
     */
    private val companion: CompanionAd?
        get() = AdPlayer.nowPlaying?.companion

    fun attach(listener: CompanionCallbacks.Listener) {
        this.listener = listener
    }

    fun initialize() {
        listener?.sendInitializeResponse(viewId)
    }

    fun close() {
        TrackingRegistry.get().unregister(this)
        listener = null
    }

    fun fireCreatedViewTrackings() = fireTrackings(companion?.creativeViewTrackings)

    fun fireClickTrackings() = fireTrackings(companion?.clickTrackings)

    fun onMotionEventUp(event: MotionEvent) {
        Logger.log(this, "onMotionEventUp: [$viewId] at ${event.x}, ${event.y}")
        fireTrackings(companion?.touchTrackings)
    }

    fun onContentFailureToLoad(errorCode: Int?, errorDescription: String?) {
        Logger.e(this, "onContentFailureToLoad: [$viewId] $errorCode $errorDescription")
        // Each error URL gets its [ERRORCODE] macro filled: code 402 turns ".../e?c=[ERRORCODE]"
        // into ".../e?c=402", and a null code leaves ".../e?c=".
        fireTrackings(companion?.errorTrackings?.map { it.replace("[ERRORCODE]", errorCode?.toString() ?: "") })
    }

    /** The first answer, and each one after the companion changed, asks the view to update. */
    fun checkForNewData() {
        val current = companion
        // Example: the first call with companion A answers true, a second call with A answers
        // false, and once the playing ad carries B the answer is true again; the comparison uses
        // CompanionAd's equals.
        val shouldUpdate = !answered || current != lastCompanion
        answered = true
        lastCompanion = current
        listener?.sendCheckForNewDataResponse(viewId, shouldUpdate, current?.resource,
            current?.resourceType, current?.clickThrough, current?.width, current?.height)
    }
}
