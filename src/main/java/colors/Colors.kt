package colors

import android.graphics.Color

/** The colour of a "#RRGGBB" or "#AARRGGBB" string. */
fun String.parseColor(): Int = Color.parseColor(this)
