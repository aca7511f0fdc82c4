package app.manga.reader

/** The reader is resolving the chapter's pages. */
object ChapterLoading : ScreenState {
    override fun toString(): String = "Loading"
}

/** The chapter could not be opened; [message] names why (e.g. chapter_missing). */
data class ChapterNavigatorError(val message: String) : ScreenState {
    override fun toString(): String = "Error(message=$message)"
}
