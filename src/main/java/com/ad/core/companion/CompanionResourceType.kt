/*
 * Each rawValue is a fixed code, so the codes do not depend on entry order.
 */
package com.ad.core.companion

/** How a companion's resource is shown: an image URL, HTML markup or a page in an iframe. */
enum class CompanionResourceType(val rawValue: Int) {
    STATIC(0),
    HTML(1),
    IFRAME(2)
}
