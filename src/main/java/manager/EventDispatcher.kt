/*
 * A process-wide hub: each listener is registered once, and dispatch calls every listener
 * synchronously on the caller's thread.
 */
package manager

import events.AppEvent
import java.util.concurrent.CopyOnWriteArrayList

/** Hands the app's events to every listener. */
object EventDispatcher {
    fun interface Listener {
        fun onEvent(event: AppEvent)
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners mid-dispatch; the running dispatch
     * keeps the list it started with.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // Adding the same listener twice still delivers each event once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun dispatch(event: AppEvent) {
        listeners.forEach { it.onEvent(event) }
    }
}
