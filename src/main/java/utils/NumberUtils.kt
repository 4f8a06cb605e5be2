/*
 * Rounds through BigDecimal.valueOf's decimal form, so round(2.675, 2) gives 2.68, where binary
 * doubles would suggest 2.67.
 */
package utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    /** Rounds half up to the given number of decimal places. */
    fun round(value: Double, places: Int): Double =
        BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
}
