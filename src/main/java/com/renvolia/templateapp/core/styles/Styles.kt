/*
 * Nests the settings' style: a background colour and a light or dark type, LIGHT by default.
 */
package com.renvolia.templateapp.core.styles

class Styles {
    enum class StyleType {
        LIGHT,
        DARK
    }

    /** Colours are "#RRGGBB" strings. */
    data class Style(
        val primaryBackgroundColor: String? = null,
        val type: StyleType = StyleType.LIGHT
    )
}
