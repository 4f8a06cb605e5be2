/*
 * Lists the activity lifecycle events, in platform order, plus UNKNOWN.
 */
package applifecycle

/** The last activity event seen. */
enum class AppLifecycleState {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
