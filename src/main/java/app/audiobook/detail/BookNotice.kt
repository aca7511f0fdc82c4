/*
 * Describes one notice, and message turns kind into text through BookMenuStrings. Because seq is
 * part of data-class equality, two notices with the same kind and arg but a different seq are
 * unequal.
 */
package app.audiobook.detail

data class BookNotice(
    val kind: CoverStatus,
    val arg: String,
    val seq: Int,
) {
    /** The notice's text in the language of [strings]; [arg] names the source switched to. */
    fun message(strings: BookMenuStrings): String = when (kind) {
        CoverStatus.PeopleSaved -> strings.peopleSaved
        CoverStatus.ListenedMarked -> strings.listenedMarked
        CoverStatus.ListenedCleared -> strings.listenedCleared
        CoverStatus.CoverChanged -> strings.coverChanged
        CoverStatus.CoverImported -> strings.coverImported
        CoverStatus.CoverImportedLocal -> strings.coverImportedLocal
        CoverStatus.CoverFailed -> strings.coverFailed
        CoverStatus.NoOtherSource -> strings.noOtherSource
        // Only this branch reads arg: an arg of "Web" yields switchedSource("Web").
        CoverStatus.SwitchedSource -> strings.switchedSource(arg)
    }
}
