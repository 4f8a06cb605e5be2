/*
 * Acts as the app-wide store. load reads the settings JSON from a raw resource with Gson,
 * replacing the defaults, and the getters read whatever settings are current. Now-playing state
 * lives in LiveData, so observers hear each change; observers added through addNowPlayingObserver
 * are not bound to a lifecycle and stay until they are removed.
 */
package com.renvolia.templateapp.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles
import player.NowPlayingInfo

/** The app's settings, loaded once at start, and the track now playing. */
object AppCore {
    private var settings = AppSettings()
    private val nowPlaying = MutableLiveData<NowPlayingInfo>()

    fun load(context: Context) {
        // Until load runs, the getters return AppSettings defaults; for example, isPrivacyEnabled
        // is false.
        settings = context.resources.openRawResource(R.raw.app_settings).reader().use {
            Gson().fromJson(it, AppSettings::class.java)
        }
    }

    fun getStyle(): Styles.Style = settings.style

    fun getStrings(): Languages.Language.Strings = settings.language.strings

    fun getPrivacyTitle(): String? = settings.privacyTitle

    /**
     * This comes from string resources, not from the settings.
     */
    fun getPrivacySubtitle(): Int = R.string.privacy_policy_subtitle

    fun isPrivacyEnabled(): Boolean = settings.privacyEnabled

    fun isTermsEnabled(): Boolean = settings.termsEnabled

    fun getPrivacyPolicyUrl(): String? = settings.privacyPolicyUrl

    fun getTermsUrl(): String? = settings.termsUrl

    fun isLoadingPrivacyPolicy(): Boolean = settings.loadingPrivacyPolicy

    fun getTracksFeedUrl(): String? = settings.tracksFeedUrl

    fun getStation(): AppSettings.Station? = settings.station

    /** The track now playing, or one with no values while nothing plays. */
    fun getNowPlaying(): NowPlayingInfo = nowPlaying.value ?: NowPlayingInfo()

    fun setNowPlaying(info: NowPlayingInfo?) {
        // Setting value requires the main thread; TracksFeedRepo calls this from a callback that
        // BaseFeed posts to the main thread.
        nowPlaying.value = info
    }

    fun addNowPlayingObserver(observer: Observer<NowPlayingInfo>) = nowPlaying.observeForever(observer)

    fun removeNowPlayingObserver(observer: Observer<NowPlayingInfo>) = nowPlaying.removeObserver(observer)
}
