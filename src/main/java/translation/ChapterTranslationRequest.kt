package translation

import app.flow.ops.ChapterTranslationContext
import app.flow.ops.ImageAnnotator

/** A chapter's pages to translate: the annotator that does the work and the chapter's settings. */
data class ChapterTranslationRequest(
    val delta: ImageAnnotator,
    val context: ChapterTranslationContext,
)
