/*
 * Models one ad from the ad server and reports its events: each fire method hands one trackings
 * list to fireTrackings, which calls every URL off the calling thread. The companion holds two
 * helpers that the tracking code shares, a UTC timestamp formatter and the exception description
 * used in log lines.
 */
package ads

import companion.CompanionAd
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import m3.ThrowableUtils
import media.MediaFile

/**
 * One ad as the ad server describes it. Each trackings list holds the URLs that are called when
 * its event happens.
 */
data class Ad(
    val id: String? = null,
    val skipOffset: Int? = null,
    val mediaType: MediaFile.MediaType = MediaFile.MediaType.VIDEO,
    val mediaFile: MediaFile? = null,
    val creative: Creative? = null,
    val clickThrough: String? = null,
    val companion: CompanionAd? = null,
    val audioTrackings: List<String>? = null,
    val videoTrackings: List<String>? = null,
    val clickTrackings: List<String>? = null
) {
    data class Creative(val creativeId: String? = null)

    fun fireAudioTrackings() = fireTrackings(audioTrackings)

    fun fireVideoTrackings() = fireTrackings(videoTrackings)

    fun fireClickTrackings() = fireTrackings(clickTrackings)

    /**
     * formatDate builds a new SimpleDateFormat on each call, so no formatter is shared between
     * threads; for example, epoch zero gives 1970-01-01T00:00:00.000Z.
     */
    companion object {
        /** ISO 8601 in UTC, to the millisecond. */
        fun formatDate(date: Date): String? =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(date)

        fun describeException(e: Throwable): String = ThrowableUtils.describe(e)
    }
}
