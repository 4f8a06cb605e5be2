/*
 * Answers foreground questions from the process-wide lifecycle rather than from any one activity.
 */
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

object AppLifecycle {
    /** True while the process has a started activity. */
    fun isForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
