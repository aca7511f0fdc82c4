package app.progress

import kotlinx.serialization.Serializable

/** Page-turn direction of the paged reader. */
@Serializable
enum class ChapterProgressValue { Ltr, Rtl }
