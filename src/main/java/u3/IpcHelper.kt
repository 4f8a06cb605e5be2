/*
 * Holds the application context from initialize until release, storing applicationContext rather
 * than the context passed in.
 */
package u3

import android.content.Context

/** Holds the application context while a client is bound to the process IPC. */
object IpcHelper {
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun release() {
        context = null
    }
}
