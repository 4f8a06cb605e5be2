package aware

/**
 * An activity that forwards its back presses, activity results and permission results to
 * AppLifecycleManager, which the platform does not report to lifecycle callbacks.
 */
interface AwareActivity
