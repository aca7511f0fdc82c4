package playback

/** How a request to play a book ended. */
enum class PlayOutcome {
    /** The player has the book's tracks and is playing. */
    Started,

    /** The source reports the book as restricted. */
    Locked,

    /** Any other failure: no source, no details, no manifest or no controller. */
    Unplayable,
}
