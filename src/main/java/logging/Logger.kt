/*
 * Writes debug and error lines to Android's Log, deriving each tag through tagOf; describe builds
 * object labels for use inside messages.
 */
package logging

import android.util.Log

/**
 * The SDK's log. A tag is either a string or the object that logs, whose class name is used.
 */
object Logger {
    fun log(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    fun error(tag: Any, message: String) {
        Log.e(tagOf(tag), message)
    }

    fun e(tag: Any, message: String) = error(tag, message)

    /** Names an object for the log: its class and identity, so two instances can be told apart. */
    fun describe(obj: Any?): String =
        if (obj == null) "null" else "${obj.javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(obj))}"

    /**
     * A String is used as the tag itself; any other object, say a CompanionSession, logs under
     * "CompanionSession".
     */
    private fun tagOf(tag: Any): String = tag as? String ?: tag.javaClass.simpleName
}
