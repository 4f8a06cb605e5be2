/*
 * Declares how a companion session answers its view: a bare acknowledgement of initialize, and,
 * for each data check, whether to update plus the companion's resource, type, click-through and
 * size.
 */
package companion

import com.ad.core.companion.CompanionResourceType

interface CompanionCallbacks {
    /** Receives what a companion session answers to its view. */
    interface Listener {
        fun sendInitializeResponse(clientId: Int)

        /**
         * The companion fields are null when the playing ad has no companion.
         */
        fun sendCheckForNewDataResponse(clientId: Int, shouldUpdate: Boolean,
                                        companionResource: String?,
                                        companionResourceType: CompanionResourceType?,
                                        companionClickThrough: String?,
                                        companionWidth: Int?, companionHeight: Int?)
    }
}
