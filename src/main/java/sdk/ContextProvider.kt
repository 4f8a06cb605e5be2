/*
 * A process-wide holder of the application context; getContext stays null until setContext runs.
 */
package sdk

import android.content.Context

/** The application context, handed in by the app's start. */
object ContextProvider {
    private var appContext: Context? = null

    fun setContext(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context? = appContext
}
