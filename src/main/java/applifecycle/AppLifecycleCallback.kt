/*
 * Declares a single listener type for activity, fragment and app foreground events, so one object
 * can be registered with AppLifecycleManagerApi for activity callbacks, fragment callbacks or
 * both.
 */
package applifecycle

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/** Hears the app's activity, fragment and foreground events; override only those needed. */
interface AppLifecycleCallback {
    fun onActivityCreated(activity: Activity) {}
    fun onActivityStarted(activity: Activity) {}
    fun onActivityResumed(activity: Activity) {}
    fun onActivityPaused(activity: Activity) {}
    fun onActivityStopped(activity: Activity) {}
    fun onActivitySaveInstanceState(activity: Activity) {}
    fun onActivityDestroyed(activity: Activity) {}
    /**
     * These two come from the activity itself, as BaseActivity forwards them, not from the
     * platform's lifecycle callbacks.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    /**
     * Whole-process transitions, not tied to any one activity.
     */
    fun onMoveToForeground() {}
    fun onMoveToBackground() {}

    fun onFragmentCreated(fragment: Fragment) {}
    fun onFragmentStarted(fragment: Fragment) {}
    fun onFragmentResumed(fragment: Fragment) {}
    fun onFragmentPaused(fragment: Fragment) {}
    fun onFragmentStopped(fragment: Fragment) {}
    fun onFragmentDestroyed(fragment: Fragment) {}
}
