/*
 * Tracks whether the whole app process is in the foreground by observing ProcessLifecycleOwner,
 * and pushes every ON_START and ON_STOP change to weakly held listeners. registerLifecycle must
 * run before any change is delivered, and unregisterLifecycle detaches the observer and also
 * empties the listener list. The started flag makes each call do nothing when repeated. Listeners
 * sit in a CopyOnWriteArrayList, so forEach walks a snapshot and entries can be removed while
 * iterating.
 */
package com.ad.core.multiprocess.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import n3.IpcModel

class ProcessIpcModel : IpcModel {

    /**
     * Keeps the observer from being added or removed twice across repeated register and unregister
     * calls.
     */
    private var started: Boolean = false
    private var inForeground = false

    /**
     * Fired by the process-wide lifecycle, so it tracks the app as a whole rather than any one
     * Activity.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            inForeground = true
            listeners.forEach {
                it.get()?.onForegroundChanged(isInForeground())
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            inForeground = false
            listeners.forEach {
                it.get()?.onForegroundChanged(isInForeground())
            }
        }

    }


    /**
     * Weak references keep listeners from being held alive by the model; cleared entries are
     * skipped during notification and pruned only on add or remove.
     */
    val listeners: CopyOnWriteArrayList<WeakReference<IpcModel.Listener>> =
        CopyOnWriteArrayList()

    /**
     * Matches by equality of the referent, not by reference object, since each add wraps the
     * listener in a new WeakReference.
     */
    override fun removeListener(listener: IpcModel.Listener) {
        removeClearedListeners()
        listeners.forEach {
            if (it.get() == listener)
                listeners.remove(it)
        }
    }

    override fun isInForeground(): Boolean {
        return inForeground
    }


    /**
     * Adding a listener that is already present returns early, so it stays registered once and is
     * notified once.
     */
    override fun addListener(listener: IpcModel.Listener) {
        removeClearedListeners()
        listeners.forEach {
            if (it.get() == listener)
                return
        }
        listeners.add(WeakReference(listener))
    }


    private fun removeClearedListeners() {
        listeners.forEach {
            if (it.get() == null)
                listeners.remove(it)
        }
    }

    fun unregisterLifecycle() {
        if (!started)
            return
        started = false
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // Listeners are dropped here, so after a later registerLifecycle they must be added again
        // to receive changes.
        listeners.clear()
    }

    fun registerLifecycle() {
        if (started)
            return
        started = true
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }


}
