/*
 * Declares what the lifecycle manager offers: the app's foreground and lifecycle state, the
 * activity and fragment now shown, separate listener registration for activity and fragment
 * events, and the behaviour to apply on close.
 */
package applifecycle

import android.app.Activity
import androidx.fragment.app.Fragment
import closebehaviour.AppCloseBehaviour

interface AppLifecycleManagerApi {
    val appForegroundState: Boolean
    val appBackgroundState: Boolean
    val appLifecycleState: AppLifecycleState

    fun setAppCloseBehaviour(appCloseBehaviour: AppCloseBehaviour)
    fun registerActivityCallback(callback: AppLifecycleCallback)
    fun unregisterActivityCallback(callback: AppLifecycleCallback)
    fun getCurrentActivity(): Activity?
    fun registerFragmentCallback(callback: AppLifecycleCallback)
    fun unregisterFragmentCallback(callback: AppLifecycleCallback)
    fun getCurrentFragment(): Fragment?
}
