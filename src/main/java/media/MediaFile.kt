/*
 * Describes one media file of an ad; track() hands its tracking URLs to fireTrackings, and
 * MediaType gives each kind's lowercase raw name.
 */
package media

import ads.fireTrackings

/** The file an ad plays, with the URLs called when it is played. */
data class MediaFile(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val sequence: Int? = null,
    val trackings: List<String>? = null
) {
    enum class MediaType(val rawValue: String) {
        AUDIO("audio"),
        VIDEO("video")
    }

    fun track() = fireTrackings(trackings)
}
