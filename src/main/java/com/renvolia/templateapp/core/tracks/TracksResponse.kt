/*
 * After Gson fills tracks, PostProcessingEnabler calls gsonPostProcess, which sets nowPlaying to
 * the first track; @Transient keeps nowPlaying out of the JSON.
 */
package com.renvolia.templateapp.core.tracks

import com.renvolia.framework.gson.PostProcessingEnabler
import player.NowPlayingInfo

/** The tracks feed: the tracks on air, latest first. */
class TracksResponse : PostProcessingEnabler.PostProcessable {
    var tracks: List<NowPlayingInfo>? = null

    @Transient
    var nowPlaying: NowPlayingInfo? = null
        private set

    override fun gsonPostProcess() {
        nowPlaying = tracks?.firstOrNull()
    }
}
