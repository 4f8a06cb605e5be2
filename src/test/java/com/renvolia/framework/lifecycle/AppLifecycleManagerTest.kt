/*
 * Drives AppLifecycleManager through Robolectric activity controllers and records what it
 * dispatches. The callback object appends one short word per event to ev. check compares that list
 * with the expected order and then clears it, so each check covers only what happened since the
 * one before. The process lifecycle provider is set up first so that foreground and background are
 * reported, and idle advances the main looper a second so that the delayed background signal
 * arrives.
 */
package com.renvolia.framework.lifecycle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import applifecycle.AppLifecycleCallback
import applifecycle.AppLifecycleState
import closebehaviour.AppCloseBehaviour
import com.renvolia.templateapp.R
import com.renvolia.templateapp.view.activity.privacypolicy.PrivacyPolicyActivity
import consent.ConsentFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import privacypolicy.PrivacyPolicyFragment

/** AppLifecycleManager as the app's activities drive it. */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleManagerTest {
    private val ev = mutableListOf<String>()
    private fun e(s: String) { ev += s }
    private val cb = object : AppLifecycleCallback {
        override fun onActivityCreated(a: Activity) = e("create")
        override fun onActivityStarted(a: Activity) = e("start")
        override fun onActivityResumed(a: Activity) = e("resume")
        override fun onActivityPaused(a: Activity) = e("pause")
        override fun onActivityStopped(a: Activity) = e("stop")
        override fun onActivitySaveInstanceState(a: Activity) = e("save")
        override fun onActivityDestroyed(a: Activity) = e("destroy")
        override fun onActivityResult(a: Activity, r: Int, c: Int, d: Intent?) = e("result$r")
        override fun onRequestPermissionsResult(a: Activity, r: Int, p: Array<out String>, g: IntArray) = e("perm$r")
        override fun onMoveToForeground() = e("fg")
        override fun onMoveToBackground() = e("bg")
        // Logs a plus and the first letter of the fragment class, so C is ConsentFragment and P is
        // PrivacyPolicyFragment.
        override fun onFragmentCreated(f: Fragment) = e("+" + f.javaClass.simpleName[0])
    }

    private fun check(vararg s: String) { assertEquals(s.toList(), ev); ev.clear() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun start() = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().also { idle() }

    @Test
    fun dispatchesOnceAndClosesOrBackgrounds() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val m = AppLifecycleManager
        // Registering the same callback twice must still give one event each time, as every later
        // check shows.
        repeat(2) { m.registerActivityCallback(cb) }
        m.setAppCloseBehaviour(object : AppCloseBehaviour {
            override fun onAppClosed(a: Activity) = e("closed")
            override fun onAppBackgrounded() = e("backgrounded")
        })
        val a = start()
        val x = a.get()
        // No fragment shows up here because the fragment callback is registered only afterwards;
        // fg comes between start and resume.
        check("create", "start", "fg", "resume")
        repeat(2) { m.registerFragmentCallback(cb) }
        assertEquals(x, m.getCurrentActivity())
        assertTrue(m.appForegroundState)
        assertTrue(m.getCurrentFragment() is PrivacyPolicyFragment)
        x.findViewById<View>(R.id.privacy_policy_decline).performClick()
        idle()
        assertTrue(m.getCurrentFragment() is ConsentFragment)
        // A one-shot result listener that unregisters itself while the result is dispatched.
        m.registerActivityCallback(object : AppLifecycleCallback {
            override fun onActivityResult(a: Activity, r: Int, c: Int, d: Intent?) = m.unregisterActivityCallback(this)
        })
        x.startActivityForResult(Intent("x"), 7)
        shadowOf(x).receiveResult(Intent("x"), Activity.RESULT_OK, null)
        x.onRequestPermissionsResult(8, arrayOf("p"), intArrayOf(0))
        // result7 still reaches cb, although a listener removed itself during that same dispatch.
        check("+C", "result7", "perm8")

        val b = start()
        start().pause().stop().destroy()
        // The second and third activities raise no fg because the app is already in the
        // foreground. Destroying the third while others live calls neither close behaviour.
        check("create", "start", "+P", "resume", "create", "start", "+P", "resume", "pause", "stop", "destroy")
        b.pause().saveInstanceState(Bundle()).stop()
        a.pause().stop()
        idle()
        // bg comes only after the last started activity stops and the looper has run.
        check("pause", "save", "stop", "pause", "stop", "bg")
        assertEquals(AppLifecycleState.ON_STOP, m.appLifecycleState)
        assertTrue(m.appBackgroundState)
        a.destroy()
        // Destroying an activity while another remains gives backgrounded; destroying the last one
        // gives closed.
        check("destroy", "backgrounded")
        b.destroy()
        check("destroy", "closed")
    }
}
