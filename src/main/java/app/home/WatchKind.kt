package app.home

/** Source of a card's progress numbers: manga reading, the saved playback position, or airing data. */
enum class WatchKind {
    READING,
    WATCHING,
    AIRING,
}
