/*
 * Nests the settings' language model: menu labels for privacy and terms, null when the settings
 * omit them.
 */
package com.renvolia.templateapp.core.languages

class Languages {
    data class Language(val strings: Strings = Strings()) {
        /** Named as the keys of the app's settings. */
        @Suppress("PropertyName")
        data class Strings(
            val settings_menu_option_privacy: String? = null,
            val settings_menu_option_terms: String? = null
        )
    }
}
