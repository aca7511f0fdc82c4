/*
 * Produces one plain-text request in which braced headers come before one line per fragment, each
 * line led by the fragment's bracketed id.
 */
package app.flow.ops

import app.anilist.Language
import kotlin.jvm.internal.Ref

// Builds the request text from the work context and the numbered fragments, then sends it through the router.
internal suspend fun ImageAnnotator.buildPrompt(
    context: WorkContext,
    processor: ChapterTranslationContext,
    reduced: Ref.ObjectRef<List<Pair<Int, String>>>,
): Result<Any> {
    val text = buildString {
        append("{").append(TextUtils2.sanitize(context.title)).append("}")
        // The description falls back to empty and is cut to 700 characters after sanitizing, so
        // the limit counts sanitized text.
        append("{").append(TextUtils2.sanitize(context.description.orEmpty()).take(700)).append("}")
        // Any target other than Language.RU is labelled EN.
        append("{TARGET_LANGUAGE: ").append(if (processor.target == Language.RU) "RU" else "EN").append("}\n\n")
        reduced.element.forEachIndexed { position, item ->
            val (key, value) = item
            if (position > 0) append('\n')
            // Newlines inside a fragment become spaces so that each fragment stays on one line,
            // e.g. (3, "a\nb") gives "[3] a b".
            append('[').append(key).append("] ").append(value.replace('\n', ' '))
        }
    }
    return router.connect(text, TextUtils2.planTranslation, streaming = false)
}
