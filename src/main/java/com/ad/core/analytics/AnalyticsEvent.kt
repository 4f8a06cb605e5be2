/*
 * Builds analytics events, which Moshi serializes, and assembles their params map from an optional
 * ad session, ad and transaction. buildParams is not a pure read: it calls update on the session,
 * track on the ad's media file, and fires the ad's audio or video trackings, so every call also
 * causes those actions.
 */
package com.ad.core.analytics

import java.util.Date
import lifecycle.AppLifecycle
import media.MediaFile
import ads.Ad
import ads.AdSession
import transaction.TransactionInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsEvent(
    val id: String,
    val category: String,
    val level: AnalyticsLevel,
    val params: Map<String, Any>,
    val customParams: Map<String, Any>? = null
) {
    /**
     * Declared in the body rather than the constructor, so the JSON adapter neither reads nor
     * writes it and a parsed event is stamped with its construction time; an empty string stands
     * in when formatting yields null.
     */
    val timestamp: String = Ad.formatDate(Date()) ?: ""

    companion object {
        fun buildParams(
            session: AdSession?,
            ad: Ad?,
            transaction: TransactionInfo?
        ): Map<String, Any> {
            val params = mutableMapOf<String, Any>()
            // Always set, so the returned map is never empty even when all three arguments are
            // null.
            params["appState"] = if (AppLifecycle.isForeground()) "fg" else "bg"

            session?.let { s ->
                s.update()
                s.ads?.let { params["adCount"] = it.size }
                s.audioState?.let { params["volume"] = it.volume }
            }
            // The session's transaction wins; the given one is only the fallback.
            (session?.transaction?.transactionId ?: transaction?.transactionId)?.let {
                params["transactionId"] = it
            }

            ad?.let { a ->
                a.id?.let { params["adId"] = it }
                a.skipOffset?.let { params["skipOffset"] = it.toDouble() }
                params["adType"] = a.mediaType.rawValue
                a.mediaFile?.let { mf ->
                    mf.track()
                    mf.sequence?.let { params["adSequence"] = it }
                }
                a.creative?.creativeId?.let { params["creativeId"] = it }

                // AUDIO fires the audio trackings; every other media type fires the video
                // trackings.
                when (a.mediaType) {
                    MediaFile.MediaType.AUDIO -> a.fireAudioTrackings()
                    else -> a.fireVideoTrackings()
                }
            }

            return params
        }
    }
}
