/*
 * Holds app-wide actions: recording that consent was shown, and finishing the current activity.
 */
package manager

import android.content.Context
import com.renvolia.framework.lifecycle.AppLifecycleManager
import sdk.ContextProvider

object AppController {
    private const val PREFERENCES = "app_controller"
    private const val KEY_CONSENT_SHOWN = "consent_shown"

    /** Kept in the app's preferences, so it holds across restarts. */
    fun markConsentShown() {
        // Does nothing while ContextProvider has no context; apply() writes in the background.
        ContextProvider.getContext()
            ?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            ?.edit()?.putBoolean(KEY_CONSENT_SHOWN, true)?.apply()
    }

    fun closeApp() {
        // Does nothing when no activity is current.
        AppLifecycleManager.getCurrentActivity()?.finish()
    }
}
