package app.settings

import app.progress.ChapterProgressValue
import app.progress.ReadingMode

/** The reader's layout as its top bar shows it: the reading [mode], and the page [direction] of the pager. */
data class ReaderSettings(val mode: ReadingMode, val direction: ChapterProgressValue)
