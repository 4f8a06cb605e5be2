/*
 * Flattens a throwable's cause chain into one line, joined by " <- ", for logs.
 */
package m3

object ThrowableUtils {
    /** The throwable's class and message, then those of each cause. */
    fun describe(throwable: Throwable): String =
        generateSequence(throwable) { it.cause }.joinToString(" <- ") { "${it.javaClass.name}: ${it.message}" }
}
