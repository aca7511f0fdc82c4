/*
 * Looks up an English title for an anime by asking a FailoverRouter for a JSON object with an
 * "english" field, then saves it through LocalDataSource. Non-anime items and entries that already
 * have a non-blank titleEn return without any request. Router failures, empty replies, unparseable
 * replies and unusable answers each map to a fixed TranslationResult. Only an answer that parses
 * and differs from the source title is saved and returned as TranslatedTitle.
 */
package ai.translate

import ai.provider.ApiException
import ai.provider.FailoverRouter
import ai.provider.failureKind
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.log.MiscUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class AiTitleTranslator(
    private val router: FailoverRouter,
    private val localDataSource: LocalDataSource,
) {

    suspend fun translate(m: Anime): TranslationResult {
        if (m.mediaType != MediaType2.ANIME) return SourceItem
        m.titleEn?.takeIf { it.isNotBlank() }?.let { return TranslatedTitle(it) }
        val prompt = TitlePrompt(m.title).user
        // On failure the lambda logs the error and returns from translate itself, with the result
        // picked by failureKind.
        val resp = router.connect(prompt, SYSTEM_PROMPT, true).getOrElse { e ->
            MiscUtils.logMessage("AI complete failed for «", m.title, "»: ", e.message, tag = "AiTitleTranslate")
            // Error kind: 0 and 1 map to dedicated results, anything else is a generic failure
            return when (failureKind(e)) {
                0 -> RequestFailed
                // The retry delay comes from the rate-limit exception, so kind 1 must always be an
                // ApiException.RateLimit or this cast throws.
                1 -> BookItem((e as ApiException.RateLimit).retryAfterSeconds)
                else -> SourceComparator
            }
        }

        val body = resp.text.trim()
        if (body.isEmpty()) {
            MiscUtils.logMessage("AI empty body for «", m.title, "» via ", resp.provider.name, tag = "AiTitleTranslate")
            return SourceComparator
        }

        // Blank, "null" and "unknown" values are rejected, as is a value equal to the source title
        // ignoring case. For example, "Naruto" answered with "naruto" yields null.
        val english = body.extractJsonObject().let { raw ->
            raw?.let {
                runCatching { Json.parseToJsonElement(it).jsonObject["english"]?.jsonPrimitive?.contentOrNull }
                    .getOrNull()
                    ?.trim()
                    ?.takeIf { s -> s.isNotEmpty() && !s.equals("null", ignoreCase = true) && !s.equals("unknown", ignoreCase = true) }
            }
        }
            ?.takeIf { it.isNotBlank() && !it.equals(m.title, ignoreCase = true) }

        if (english == null) {
            // true when the reply held a parseable JSON object, even without a usable title
            val explicitEmpty = body.extractJsonObject()?.let { raw ->
                runCatching { Json.parseToJsonElement(raw).jsonObject["english"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty() }
                    .getOrNull()
            } != null
            android.util.Log.w(
                "AiTitleTranslate",
                "AI no english for «${m.title}» via ${resp.provider.name} (explicitEmpty=$explicitEmpty): ${body.take(160).replace('\n', ' ')}",
            )
            // A parsed object without a usable title gives SourceItem, the same result as a
            // non-anime item; a reply that does not parse gives SourceComparator.
            return if (explicitEmpty) SourceItem else SourceComparator
        }

        // Only this path writes to the data source.
        localDataSource.updateEnglishTitle(m.id, english)
        android.util.Log.i("AiTitleTranslate", "AI translated «${m.title}» → «$english» (${resp.provider.name})")
        return TranslatedTitle(english)
    }

    private companion object {
        private const val SYSTEM_PROMPT =
            "You are an anime database expert. Given a title (which may be in Russian, Japanese romaji, or another language), return the OFFICIAL English title used by MyAnimeList / AniList. Do not translate literally \u2014 use the recognized official English release title. If you are not confident, return an empty string. Respond ONLY with a single JSON object, no prose, no markdown."

        /**
         * Cuts from the first '{' to the last '}', so "```json\n{\"english\":\"X\"}\n```" becomes
         * {"english":"X"}. It returns null when either brace is missing or '}' comes first.
         */
        fun String.extractJsonObject(): String? {
            val s = this.trim()
            val first = s.indexOf('{')
            val last = s.lastIndexOf('}')
            return if (first != -1 && last != -1 && last > first) s.substring(first, last + 1) else null
        }
    }
}
