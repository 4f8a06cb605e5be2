/*
 * Sets an activity window's status bar colour and its icon contrast.
 */
package statusbar

import android.app.Activity
import android.view.View

object StatusBarHelper {
    /** Colours the status bar; a light bar gets dark icons. */
    @Suppress("DEPRECATION")
    fun setColor(activity: Activity, color: Int, lightStatusBar: Boolean) {
        val window = activity.window
        window.statusBarColor = color
        // Starts from the current flags so the other system UI flags stay; only the
        // light-status-bar bit is set or cleared.
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (lightStatusBar) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
