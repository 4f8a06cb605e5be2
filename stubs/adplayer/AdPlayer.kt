package adplayer

import ads.Ad
import android.view.Surface
import com.ad.core.video.PlaybackState
import com.google.gson.Gson
import java.io.File

/**
 * STAND-IN for the ad server and the SDK's ad player, which are not part of this code and are not
 * rebuilt. It "plays" the ads of a JSON file (an array of ads.Ad): the first ad of the file is
 * the ad playing now. A run hands it the file with load(file), or with the system property
 * adplayer.ads at start. It decodes and draws no video: it only holds the surface and the state
 * that the video client hands it.
 */
object AdPlayer {
    private var ads: List<Ad> = System.getProperty("adplayer.ads")?.let { read(File(it)) } ?: emptyList()

    val nowPlaying: Ad?
        get() = ads.firstOrNull()

    var surface: Surface? = null
    var playbackState: PlaybackState? = null

    fun load(file: File) {
        ads = read(file)
    }

    private fun read(file: File): List<Ad> =
        file.reader().use { Gson().fromJson(it, Array<Ad>::class.java)?.toList() ?: emptyList() }
}
