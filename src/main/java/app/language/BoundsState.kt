package app.language

/** The subtitle outcomes in which something the download needs is missing. */
object BoundsState {
    /** No OpenSubtitles account is saved, or it gave no download link (login refused twice). */
    data object Missing : FailureKind
}
