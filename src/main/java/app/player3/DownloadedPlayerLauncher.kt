package app.player3

/** The downloaded-episode player's companion (`DownloadedPlayerActivity.Companion`). */
open class DownloadedPlayerLauncher
