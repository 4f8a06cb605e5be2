/*
 * Holds the settings that Gson reads at start. Every parameter has a default, so Kotlin generates
 * a no-argument constructor. Gson uses that constructor, so a key missing from the JSON keeps its
 * default value.
 */
package com.renvolia.templateapp.core

import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.styles.Styles

/** The app's settings, as res/raw/app_settings.json holds them. */
data class AppSettings(
    val privacyTitle: String? = null,
    val privacyPolicyUrl: String? = null,
    val termsUrl: String? = null,
    val privacyEnabled: Boolean = false,
    val termsEnabled: Boolean = false,
    val loadingPrivacyPolicy: Boolean = false,
    val tracksFeedUrl: String? = null,
    val style: Styles.Style = Styles.Style(),
    val language: Languages.Language = Languages.Language(),
    val station: Station? = null
) {
    data class Station(val stationId: String? = null, val lockScreenLogoUrl: String? = null)
}
