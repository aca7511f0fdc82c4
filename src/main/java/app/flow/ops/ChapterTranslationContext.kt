package app.flow.ops

import app.anilist.Language

/** Identifies a chapter and the settings for translating it.
 */
data class ChapterTranslationContext(
    val sourceId: String,
    val chapterKey: String,
    val target: Language,
    val work: (Int) -> Unit,
    val rightToLeft: Boolean,
    val sourceLanguage: String,
)
