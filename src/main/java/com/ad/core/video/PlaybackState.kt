/*
 * The states of video playback, including a minimized player.
 */
package com.ad.core.video

enum class PlaybackState {
    MINIMIZED,
    PLAYING,
    PAUSED,
    BUFFERING,
    ENDED
}
