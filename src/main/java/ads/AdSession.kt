/*
 * Groups one ad break's ads and transaction with a snapshot of the media volume; audioState stays
 * null until update() runs.
 */
package ads

import android.content.Context
import android.media.AudioManager
import transaction.TransactionInfo

/** The ads of one ad break, with the device's audio state as last read by update(). */
class AdSession(
    private val context: Context,
    val ads: List<Ad>?,
    val transaction: TransactionInfo?
) {
    class AudioState(val volume: Int)

    var audioState: AudioState? = null
        private set

    /** Reads the device's media volume. */
    fun update() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // When the audio service is missing, audioState is reset to null instead of keeping an
        // older reading.
        audioState = audioManager?.let { AudioState(it.getStreamVolume(AudioManager.STREAM_MUSIC)) }
    }
}
