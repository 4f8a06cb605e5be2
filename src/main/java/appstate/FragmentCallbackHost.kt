/*
 * Bridges one activity's FragmentManager events to a list of fragment listeners and remembers the
 * most recently resumed fragment. The list belongs to the caller and is changed in place, so adds
 * and removes are seen by anyone else holding it. The current fragment is held weakly, so the host
 * never keeps a fragment in memory.
 */
package appstate

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import applifecycle.AppLifecycleCallback
import java.lang.ref.WeakReference

/** Passes one activity's fragment events to the fragment callbacks, and knows its resumed fragment. */
class FragmentCallbackHost(private val callbacks: MutableList<AppLifecycleCallback>) :
    FragmentManager.FragmentLifecycleCallbacks() {

    private var currentFragment: WeakReference<Fragment>? = null

    fun addCallback(callback: AppLifecycleCallback) {
        // Duplicates are ignored, so a listener hears each event once.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: AppLifecycleCallback) {
        callbacks.remove(callback)
    }

    fun getCurrentFragment(): Fragment? = currentFragment?.get()

    /** Lets go of the fragment; the callbacks still hear the fragments of the destroyed activity go. */
    fun release() {
        currentFragment = null
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        callbacks.forEach { it.onFragmentCreated(f) }
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        callbacks.forEach { it.onFragmentStarted(f) }
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        currentFragment = WeakReference(f)
        callbacks.forEach { it.onFragmentResumed(f) }
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        callbacks.forEach { it.onFragmentPaused(f) }
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        callbacks.forEach { it.onFragmentStopped(f) }
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        // The reference is cleared only when the destroyed fragment is the one held, so destroying
        // any other fragment keeps the current one.
        if (currentFragment?.get() === f) currentFragment = null
        callbacks.forEach { it.onFragmentDestroyed(f) }
    }
}
