package app.player3

/** The player settings menu's pages: audio track (voice), subtitles and playback speed. */
enum class SettingsCategory {
    AUDIO,
    SUBTITLES,
    SPEED,
}
