package app.manga.reader

/** A tagged result of a reader operation; [FailedResult] tags a failed one with its reason. */
interface ReaderTag
