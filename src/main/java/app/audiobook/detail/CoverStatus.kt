package app.audiobook.detail

/** What a notice of the book screen reports. */
enum class CoverStatus {
    PeopleSaved,
    ListenedMarked,
    ListenedCleared,
    CoverChanged,
    CoverImported,
    CoverImportedLocal,
    CoverFailed,
    NoOtherSource,
    SwitchedSource,
}
