/*
 * Builds a text prompt from series metadata, a target language and numbered page text areas, then
 * sends it through the annotator's router. The caller also passes an API key, which goes along
 * with a JPEG image type and a fixed endpoint.
 */
package app.flow.ops

import app.anilist.Language

class PageTextRequest(
    private val annotator: ImageAnnotator,
    private val context: SeriesMeta,
    private val translateCtx: ChTranslateCtx,
    private val areas: List<Pair<Int, *>>,
    private val apiKey: String,
) {
    /**
     * A null description becomes empty braces, and it is cut to 700 characters after cleaning.
     * Only Language.RU gives "RU"; every other target gives "EN". Area ids like 1 and 3 render as
     * "[1] [3]".
     */
    suspend operator fun invoke() = annotator.router.probe(
        "{${TextUtils2.clean(context.title)}}{${
            TextUtils2.clean(context.description ?: "").take(700)}}{TARGET_LANGUAGE: ${if (translateCtx.target == Language.RU) "RU" else "EN"}}\n\n"
            + "Text areas on the page image: ${areas.map { it.first }.joinToString(" ") { "[$it]" }}", apiKey, "image/jpeg", TextUtils2.endpoint
    )

}
