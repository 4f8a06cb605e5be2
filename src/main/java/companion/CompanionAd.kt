package companion

import com.ad.core.companion.CompanionResourceType

/**
 * The companion of an ad: what a companion view shows beside it, and the URLs called on its
 * events. In an error URL, [ERRORCODE] is replaced by the error's code.
 */
data class CompanionAd(
    val resource: String? = null,
    val resourceType: CompanionResourceType? = null,
    val clickThrough: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val creativeViewTrackings: List<String>? = null,
    val clickTrackings: List<String>? = null,
    val touchTrackings: List<String>? = null,
    val errorTrackings: List<String>? = null
)
