/*
 * Sets up the process at start, in order: the context provider first, then lifecycle tracking of
 * both activity and process events, then the settings. Settings must load before getTracksFeedUrl
 * reads them; when that URL is present, it starts the first feed load.
 */
package com.renvolia.templateapp

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.renvolia.framework.lifecycle.AppLifecycleManager
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import sdk.ContextProvider

/** The app's start. */
class TemplateApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextProvider.setContext(this)
        registerActivityLifecycleCallbacks(AppLifecycleManager)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleManager)
        AppCore.load(this)
        AppCore.getTracksFeedUrl()?.let { TracksFeedRepo.load(it) }
    }
}
