package player

/** The track on air; playPoint is the position reached, in seconds. */
data class NowPlayingInfo(
    val title: String? = null,
    val artist: String? = null,
    val contentUrl: String? = null,
    val adUrl: String? = null,
    val playPoint: Int? = null
)
