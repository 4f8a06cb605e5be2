/*
 * Feeds AppCore's now-playing data into a PlayBarVM obtained through a ViewModelDelegate.
 * bindNowPlaying registers the observer and seeds the bar with the current track and the player,
 * each later update goes through updateNowPlaying, and onCleared unregisters the observer. player
 * must be assigned before bindNowPlaying runs.
 */
package com.renvolia.templateapp.viewmodel.view.playbar

import androidx.lifecycle.Observer
import base.BaseViewModel
import com.renvolia.templateapp.core.AppCore
import com.renvolia.templateapp.core.ViewModelDelegate
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import player.NowPlayingInfo
import player.Player
import playbar.PlayBarVM
import station.TAStationId
import theme.ThemeColor

class TAPlayBarVM : BaseViewModel<Any>() {
    private val viewModelDelegate =
        ViewModelDelegate(this, PlayBarVM::class)

    val playBar: PlayBarVM
        get() = viewModelDelegate.value
    lateinit var player: Player
    lateinit var primaryColor: ThemeColor

    private val nowPlayingObserver = Observer<NowPlayingInfo> { updateNowPlaying(it) }
    private fun updateNowPlaying(nowPlaying: NowPlayingInfo?) {
        with(nowPlaying) {
            val title = this?.title ?: ""
            val artist = this?.artist ?: ""
            playBar.setTrackInfo(title, artist)

            // The image branch checks TracksFeedRepo.currentNowPlaying rather than the argument.
            // With no current track it falls back to the station's lock-screen logo, and with no
            // station the image is left unchanged.
            if (TracksFeedRepo.currentNowPlaying != null) {
                val contentUrl = this?.contentUrl ?: ""
                // Unlike bindNowPlaying, adUrl and playPoint are passed here as they are, null
                // included.
                playBar.setImage(contentUrl, this?.adUrl, this?.playPoint)
            } else {
                // no track playing: fall back to the station's artwork
                AppCore.getStation()?.let {
                    val defaultImg = it.lockScreenLogoUrl ?: ""
                    playBar.setImage(
                        defaultImg,
                        placeholder = it.stationId?.let { id -> TAStationId(id).get() })
                }
            }
        }
    }

    //region LIFECYCLE
    fun bindNowPlaying() {
        /* observe now playing */
        AppCore.addNowPlayingObserver(nowPlayingObserver)

        /* set now playing with current track details */
        val nowPlaying = AppCore.getNowPlaying()

        val title = nowPlaying.title ?: ""
        val artist = nowPlaying.artist ?: ""
        val contentUrl = nowPlaying.contentUrl ?: ""
        val adUrl = nowPlaying.adUrl ?: ""
        // A missing play point becomes -1 and missing strings become empty, so bindPlayer never
        // gets nulls.
        val playPoint = nowPlaying.playPoint ?: -1
        playBar.bindPlayer(title, artist, contentUrl, adUrl, playPoint, player)
    }

    override fun onCleared() {
        super.onCleared()
        // This matches the add in bindNowPlaying. Without it, the observer would stay registered
        // after clearing.
        AppCore.removeNowPlayingObserver(nowPlayingObserver)
    }
    //endregion
}
