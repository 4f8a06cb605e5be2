/*
 * Each call loads the tracks feed once and stores its newest track. A failed load sets that track
 * to null, and AppCore's now-playing observers hear the change either way.
 */
package com.renvolia.templateapp.core.tracks

import com.renvolia.templateapp.core.AppCore
import feeds.FeedConfig
import player.NowPlayingInfo

/** The track now playing, as the tracks feed last said. */
object TracksFeedRepo {
    var currentNowPlaying: NowPlayingInfo? = null
        private set

    fun load(feedUrl: String) {
        TracksFeed(FeedConfig(feedUrl)).load { response ->
            currentNowPlaying = response?.nowPlaying
            AppCore.setNowPlaying(currentNowPlaying)
        }
    }
}
