package player

/** The app's audio player, which the play bar controls. */
interface Player
