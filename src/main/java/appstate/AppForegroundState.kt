/*
 * Tracks the foreground state with two counters, fed by activity create/destroy and start/stop
 * events, and a flag that is either set directly or cleared by a back press. The decrements are
 * guarded, so neither counter goes below zero.
 */
package appstate

/**
 * Counts the activities that exist and those that are started, and holds whether the process is
 * in the foreground.
 */
class AppForegroundState {
    private var createdActivities = 0
    private var startedActivities = 0
    private var foreground = false

    fun isForeground(): Boolean = foreground

    fun isBackground(): Boolean = !foreground

    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    /** Back on the last started activity leaves the app, before the process reports it. */
    fun onBackPressed() {
        // With one started activity, back leaves the app; for example, startedActivities 1 clears
        // foreground, while 2 keeps it.
        if (startedActivities <= 1) foreground = false
    }

    fun onActivityCreated() {
        createdActivities++
    }

    fun onActivityDestroyed() {
        if (createdActivities > 0) createdActivities--
    }

    fun onActivityStarted() {
        startedActivities++
    }

    fun onActivityStopped() {
        if (startedActivities > 0) startedActivities--
    }

    fun isAppCompletelyClosed(): Boolean = createdActivities == 0

    fun isAppBackgrounded(): Boolean = startedActivities == 0
}
