/*
 * Wraps one packed ARGB colour int used for theming.
 */
package theme

import androidx.annotation.ColorInt

data class ThemeColor(@ColorInt val color: Int)
