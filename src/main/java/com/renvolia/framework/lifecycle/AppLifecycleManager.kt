/*
 * Tracks activity lifecycle for the whole app as a single object. It receives every activity
 * callback, records the latest lifecycle phase, passes create, start, stop and destroy events to
 * an AppForegroundState, and forwards each event to the registered AppLifecycleCallback instances.
 * Fragment callbacks go to a FragmentCallbackHost that is created for each AppCompatActivity and
 * keyed by that activity. Activities are held only through weak references. After the destroy
 * callbacks run, an optional AppCloseBehaviour decides what happens on close or backgrounding.
 */
package com.renvolia.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import applifecycle.AppLifecycleCallback
import applifecycle.AppLifecycleManagerApi
import applifecycle.AppLifecycleState
import appstate.AppForegroundState
import appstate.FragmentCallbackHost
import aware.AwareActivity
import closebehaviour.AppCloseBehaviour
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger

object AppLifecycleManager : AppLifecycleManagerApi, Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set on both create and resume, so it points at whichever activity most recently reached
     * either one; weak, so a finished activity can still be garbage collected.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Updated like currentActivity but only for AwareActivity instances, so it keeps the last such
     * activity even while a plain activity is current.
     */
    private var lastAwareActivity: WeakReference<Activity>? = null
    /**
     * Queried by the foreground getters and by the close checks in onActivityDestroyed, and
     * updated by the create, start, stop, destroy and back-press handlers.
     */
    private var foregroundState: AppForegroundState = AppForegroundState()
    /**
     * Copy-on-write, so a callback may register or unregister itself while an event is dispatched.
     */
    private val activityCallbacks = CopyOnWriteArrayList<AppLifecycleCallback>()
    /**
     * A plain list, unlike activityCallbacks; each new host receives a copy of it, so later
     * register or unregister calls reach only the host of the current activity.
     */
    private val fragmentCallbacks = mutableListOf<AppLifecycleCallback>()
    /**
     * The key is nullable because lookups pass getCurrentActivity(), which is null before any
     * activity is created or after its reference is cleared; such lookups find no host.
     */
    private val fragmentHosts = hashMapOf<Activity?, FragmentCallbackHost>()
    private var appCloseBehaviour: AppCloseBehaviour? = null
    /**
     * One value for the whole app, not per activity: it holds the phase of whichever activity
     * reported last, and stays UNKNOWN until the first callback.
     */
    private var lifecycleState = AppLifecycleState.UNKNOWN

    override val appForegroundState: Boolean
        get() = foregroundState.isForeground()

    override val appBackgroundState: Boolean
        get() = foregroundState.isBackground()

    override val appLifecycleState: AppLifecycleState
        get() = lifecycleState

    override fun setAppCloseBehaviour(appCloseBehaviour: AppCloseBehaviour) {
        this.appCloseBehaviour = appCloseBehaviour
    }

    /**
     * Duplicates are ignored, so a callback registered twice is still called once per event and a
     * single unregister removes it.
     */
    override fun registerActivityCallback(callback: AppLifecycleCallback) {
        if (activityCallbacks.contains(callback)) return
        activityCallbacks.add(callback)
    }

    override fun unregisterActivityCallback(callback: AppLifecycleCallback) {
        activityCallbacks.remove(callback)
    }

    override fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * Clears callbacks, hosts and the close behaviour but leaves the activity references,
     * foreground state and lifecycleState unchanged.
     */
    fun reset() {
        appCloseBehaviour = null
        activityCallbacks.clear()
        fragmentCallbacks.clear()
        fragmentHosts.clear()
    }

    fun getLastAwareActivity() = lastAwareActivity?.get()

    override fun registerFragmentCallback(callback: AppLifecycleCallback) {
        if (fragmentCallbacks.contains(callback)) return
        fragmentCallbacks.add(callback)
        // Only the current activity's host is updated; hosts of other live activities keep the
        // list they copied at creation.
        fragmentHosts[getCurrentActivity()]?.addCallback(callback)
    }

    override fun unregisterFragmentCallback(callback: AppLifecycleCallback) {
        fragmentCallbacks.remove(callback)
        fragmentHosts[getCurrentActivity()]?.removeCallback(callback)
    }

    /**
     * Null when there is no current activity or it is not an AppCompatActivity, because only those
     * get a host.
     */
    override fun getCurrentFragment(): Fragment? {
        return fragmentHosts[getCurrentActivity()]?.getCurrentFragment()
    }

    fun dispatchBackPressed() {
        Logger.log(this, "onBackPressed")
        foregroundState.onBackPressed()
    }

    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(this, "onActivityResult :-" +
                " activity: ${Logger.describe(activity)}" +
                " requestCode: $requestCode" +
                " resultCode: $resultCode" +
                " data: $data"
        )

        activityCallbacks.forEach {
            it.onActivityResult(activity, requestCode, resultCode, data)
        }
    }

    fun dispatchRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.log(this, "onRequestPermissionsResult:-" +
                " activity: ${Logger.describe(activity)}" +
                " requestCode: $requestCode" +
                " permissions: ${permissions.joinToString(",")}" +
                " grantResults: ${grantResults.joinToString(",")}"
        )

        activityCallbacks.forEach {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    /**********************************************************/
    /* Application.ActivityLifecycleCallbacks                               */
    /**********************************************************/
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log(this, "onActivityCreated : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_CREATE
        (activity as? AppCompatActivity)?.let { compatActivity ->
            FragmentCallbackHost(CopyOnWriteArrayList(fragmentCallbacks)).also {
                fragmentHosts[activity] = it
                compatActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(it, true)
            }
        }

        // Foreground state is updated before the callbacks run, so a callback that reads
        // appForegroundState sees this event already applied.
        foregroundState.onActivityCreated()
        currentActivity = WeakReference(activity)
        if (activity is AwareActivity) {
            lastAwareActivity = WeakReference(activity)
        }
        activityCallbacks.forEach {
            it.onActivityCreated(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.log(this, "onActivityDestroyed : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_DESTROY

        foregroundState.onActivityDestroyed()

        activityCallbacks.forEach {
            it.onActivityDestroyed(activity)
        }

        // Checked only after the destroy callbacks, so they run before onAppClosed or
        // onAppBackgrounded; when the app is completely closed, the background branch is skipped.
        if (foregroundState.isAppCompletelyClosed()) {
            appCloseBehaviour?.onAppClosed(activity)
        } else if (foregroundState.isAppBackgrounded()) {
            appCloseBehaviour?.onAppBackgrounded()
        }
        // The host is released before it is removed from the map; for a non-AppCompat activity
        // both steps find nothing.
        fragmentHosts[activity]?.release()
        fragmentHosts.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log(this, "onActivityPaused : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_PAUSE
        activityCallbacks.forEach {
            it.onActivityPaused(activity)
        }
    }

    /**
     * Resume moves the current activity reference but does not notify foregroundState; only
     * create, start, stop and destroy do.
     */
    override fun onActivityResumed(activity: Activity) {
        Logger.log(this, "onActivityResumed : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_RESUME
        currentActivity = WeakReference(activity)
        if (activity is AwareActivity) {
            lastAwareActivity = WeakReference(activity)
        }
        activityCallbacks.forEach {
            it.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.log(this, "onActivitySaveInstanceState : ${Logger.describe(activity)}")
        activityCallbacks.forEach {
            it.onActivitySaveInstanceState(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.log(this, "onActivityStarted : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_START
        foregroundState.onActivityStarted()
        activityCallbacks.forEach {
            it.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.log(this, "onActivityStopped : ${Logger.describe(activity)}")
        lifecycleState = AppLifecycleState.ON_STOP
        foregroundState.onActivityStopped()
        activityCallbacks.forEach {
            it.onActivityStopped(activity)
        }
    }

    /**
     * Called when a lifecycle this object observes reaches ON_STOP; it sets the foreground flag
     * directly, separately from the per-activity start and stop updates.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Logger.log(this, "onMoveToBackground()")
        foregroundState.setForeground(false)
        activityCallbacks.forEach {
            it.onMoveToBackground()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Logger.log(this, "onMoveToForeground()")
        foregroundState.setForeground(true)
        activityCallbacks.forEach {
            it.onMoveToForeground()
        }
    }
}
