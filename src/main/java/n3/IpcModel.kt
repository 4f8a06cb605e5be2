/*
 * Contract for a source of the process's foreground state, read with isInForeground or followed
 * through listeners.
 */
package n3

/** Tells its listeners whether the process is in the foreground. */
interface IpcModel {
    interface Listener {
        fun onForegroundChanged(isForeground: Boolean)
    }

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun isInForeground(): Boolean
}
