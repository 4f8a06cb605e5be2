/*
 * A strategy, set through setAppCloseBehaviour, for app close and for backgrounding.
 */
package closebehaviour

import android.app.Activity

/** What the app does when its last activity is destroyed, or when all that remain are in the background. */
interface AppCloseBehaviour {
    fun onAppClosed(activity: Activity)
    fun onAppBackgrounded()
}
