package app.flow.ops

import app.anilist.Language
import app.work.WorkDetails

/** Identifies a chapter and the settings for translating it.
 */
data class ChapterTranslationContext(
    val sourceId: String,
    val chapterKey: String,
    val target: Language,
    val work: WorkDetails,
    val rightToLeft: Boolean,
    val sourceLanguage: String,
)
