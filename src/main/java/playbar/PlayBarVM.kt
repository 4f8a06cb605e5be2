/*
 * Keeps a play bar's display state in LiveData for the layout to observe; bindPlayer sets the
 * player, track and image together.
 */
package playbar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import player.Player

/** What a play bar shows: the track, its image (or a placeholder) and the player it controls. */
class PlayBarVM : ViewModel() {
    val title = MutableLiveData<String>()
    val artist = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
    val adUrl = MutableLiveData<String?>()
    val playPoint = MutableLiveData<Int?>()
    val placeholder = MutableLiveData<Int?>()
    /**
     * Changed only by bindPlayer.
     */
    var player: Player? = null
        private set

    fun setTrackInfo(title: String, artist: String) {
        // LiveData.value may only be set on the main thread, so every setter here must run there.
        this.title.value = title
        this.artist.value = artist
    }

    /**
     * Every call writes all four fields, so an omitted argument clears adUrl, playPoint or
     * placeholder to null.
     */
    fun setImage(url: String, adUrl: String? = null, playPoint: Int? = null, placeholder: Int? = null) {
        imageUrl.value = url
        this.adUrl.value = adUrl
        this.playPoint.value = playPoint
        this.placeholder.value = placeholder
    }

    fun bindPlayer(title: String, artist: String, contentUrl: String, adUrl: String, playPoint: Int, player: Player) {
        this.player = player
        setTrackInfo(title, artist)
        // No placeholder is passed, so binding a player clears any placeholder set before.
        setImage(contentUrl, adUrl, playPoint)
    }
}
