/*
 * Turns Wikidata JSON response bodies into plain Kotlin values, falling back to null or empty
 * results when fields are missing or of the wrong type. Query results are read row by row into
 * WikidataEntity records through the str helper. Entity lookups yield a ruwiki title or English
 * labels. Search hits are filtered by matching their description against the two keyword patterns.
 * Malformed JSON, or a body whose root is not an object, still throws.
 */
package app.wikidata

import app.media2.ProviderDefaults
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

object WikidataParser {

    fun parseEntities(body: String): ArrayList<WikidataEntity> {
        // If results or bindings is missing, the result is an empty ArrayList rather than an
        // error.
        val bindings = (ProviderDefaults.json.parseToJsonElement(body).jsonObject
            .get("results") as? JsonObject)
            ?.get("bindings") as? JsonArray
            ?: emptyList()
        return bindings.mapNotNullTo(ArrayList()) { elem ->
            val b = elem as? JsonObject ?: return@mapNotNullTo null
            val iri = b.str("i") ?: return@mapNotNullTo null
            // Keeps the IRI's last path segment only if it is Q plus digits, so an IRI ending in
            // /Q42 gives Q42 and any other row is dropped.
            val qid = iri.substringAfterLast('/').takeIf { it.matches(Regex("Q\\d+")) }
                ?: return@mapNotNullTo null
            WikidataEntity(
                ids = CrossIds(
                    wikidata = qid,
                    kinopoisk = b.str("kpV")?.toIntOrNull(),
                    imdb = b.str("imdbV").sanitizeLookupId(),
                    tmdbMovie = b.str("tmdbMV")?.toIntOrNull(),
                    tmdbTv = b.str("tmdbTV")?.toIntOrNull(),
                    tvdb = b.str("tvdbV")?.toIntOrNull(),
                    mal = b.str("malV")?.toIntOrNull(),
                    anilist = b.str("alV")?.toIntOrNull(),
                    kitsu = b.str("kitsuV")?.toIntOrNull()
                ),
                labelRu = b.str("ruL"),
                labelEn = b.str("enL")
            )
        }
    }

    /** Trimmed, non-empty `value` of the binding stored under [key], or null. */
    fun JsonObject.str(key: String): String? =
        ((this[key] as? JsonObject)?.get("value") as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Walks entities, qid, sitelinks, ruwiki and title, and returns null if any step is missing;
     * the title is returned untrimmed.
     */
    fun parseRuwikiTitle(body: String, qid: String): String? =
        (((((ProviderDefaults.json.parseToJsonElement(body).jsonObject["entities"] as? JsonObject)
            ?.get(qid) as? JsonObject)?.get("sitelinks") as? JsonObject)
            ?.get("ruwiki") as? JsonObject)?.get("title") as? JsonPrimitive)?.contentOrNull

    /**
     * Results follow the order of ids, skip ids without a non-blank English label, and drop
     * duplicates while keeping the first.
     */
    fun parseEnglishLabels(body: String, ids: List<String>): List<String> {
        val entities = ProviderDefaults.json.parseToJsonElement(body).jsonObject["entities"] as? JsonObject
            ?: return emptyList()
        return ids.mapNotNull { qid ->
            ((((entities[qid] as? JsonObject)?.get("labels") as? JsonObject)?.get("en") as? JsonObject)
                ?.get("value") as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
        }.distinct()
    }

    /**
     * Takes at most the first four hits, in response order, whose id is Q plus digits and whose
     * description matches novelPattern.
     */
    fun parseAuthorSearchIds(body: String): List<String> {
        val search = ProviderDefaults.json.parseToJsonElement(body).jsonObject["search"] as? JsonArray
            ?: return emptyList()
        return search.mapNotNull { elem ->
            val obj = elem as? JsonObject ?: return@mapNotNull null
            val id = (obj["id"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.matches(Regex("Q\\d+")) }
                ?: return@mapNotNull null
            // A missing description becomes empty text, which never matches, so that hit is
            // dropped.
            val desc = (obj["description"] as? JsonPrimitive)?.contentOrNull.orEmpty()
            if (novelPattern.containsMatchIn(desc)) id else null
        }.take(4)
    }

    /**
     * Returns up to three distinct trimmed labels of hits whose description matches authorPattern;
     * the id is not checked here.
     */
    fun parseAuthorSearchLabels(body: String): List<String> {
        val search = ProviderDefaults.json.parseToJsonElement(body).jsonObject["search"] as? JsonArray
            ?: return emptyList()
        return search.mapNotNull { elem ->
            val obj = elem as? JsonObject ?: return@mapNotNull null
            val desc = (obj["description"] as? JsonPrimitive)?.contentOrNull.orEmpty()
            val label = (obj["label"] as? JsonPrimitive)?.contentOrNull?.trim().orEmpty()
            label.takeIf { it.isNotEmpty() && authorPattern.containsMatchIn(desc) }
        }.distinct().take(3)
    }

    val authorPattern = Regex(
        "(?i)(писател|поэт|автор|драматург|novelist|writer|author|poet|playwright)"
    )

    /**
     * Matches anywhere in the text, so a short word such as play also matches longer words that
     * contain it.
     */
    val novelPattern = Regex(
        "(?i)(роман|повесть|рассказ|книга|поэма|пьеса|сказк|новелл|цикл|сборник|литературн|произведение|novel|book|story|novella|poem|play|fairy|series|collection|literary|written work)"
    )
}
