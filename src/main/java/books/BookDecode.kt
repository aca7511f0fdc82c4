/*
 * Turns Open Library JSON bodies into the app's book models: a search answer into works, each with
 * the edition the search matched, and a work record into its description and subjects. Every field
 * is read through the three private helpers at the end, which give null or an empty list for a
 * field that is missing, of the wrong JSON type or blank instead of throwing. Only a body that is
 * not JSON, or whose root is not an object, throws.
 */
package books

import app.media2.BookEdition
import app.media2.BookWork
import app.media2.BookWorkDetails
import app.media2.ProviderDefaults
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/** Open Library JSON readers. */
object BookDecode {
    /**
     * search.json docs as works; docs without a key or title are skipped. The first nested
     * edition (the one Open Library matched to the query) becomes [BookWork.matchedEdition].
     */
    fun parseSearchDocs(body: String): List<BookWork> {
        // A missing "docs" key, or one that is not an array, gives an empty list rather than an
        // error.
        val docs = ProviderDefaults.json.parseToJsonElement(body).jsonObject["docs"] as? JsonArray
            ?: return emptyList()
        return docs.mapNotNull { element ->
            val doc = element as? JsonObject ?: return@mapNotNull null
            // The return@mapNotNull inside the key and title arguments drops the whole doc before
            // a work is built; the other fields fall back to null, 0 or an empty list.
            BookWork(
                key = doc.text("key") ?: return@mapNotNull null,
                title = doc.text("title") ?: return@mapNotNull null,
                authors = doc.texts("author_name"),
                firstPublishYear = doc.int("first_publish_year"),
                editionCount = doc.int("edition_count") ?: 0,
                coverId = doc.int("cover_i"),
                subjects = doc.texts("subject"),
                languages = doc.texts("language"),
                matchedEdition = ((doc["editions"] as? JsonObject)?.get("docs") as? JsonArray)
                    ?.firstOrNull()?.let { it as? JsonObject }?.let(::edition),
            )
        }
    }

    /** A work's description (plain or {"type","value"}) and subjects. */
    fun parseWorkDescription(body: String): BookWorkDetails {
        val work = ProviderDefaults.json.parseToJsonElement(body).jsonObject
        // Open Library sends the description either as a bare string or as an object holding it
        // under "value"; a whitespace-only text ends up as null.
        val description = when (val d = work["description"]) {
            is JsonPrimitive -> d.contentOrNull
            is JsonObject -> d.text("value")
            else -> null
        }?.trim()?.takeIf { it.isNotEmpty() }
        return BookWorkDetails(description, work.texts("subjects"))
    }

    /**
     * Null without a key, so the work then has no matched edition; a missing title becomes an
     * empty string.
     */
    private fun edition(doc: JsonObject): BookEdition? {
        // ISBNs are split by length alone: a list such as "1234567890123", "1234567890" and
        // "12345" gives one 13-digit and one 10-digit entry, and the third is dropped. The publish
        // date takes the first entry when the field is an array, otherwise the field as a plain
        // string.
        val isbns = doc.texts("isbn")
        return BookEdition(
            key = doc.text("key") ?: return null,
            title = doc.text("title").orEmpty(),
            isbn13 = isbns.filterTo(ArrayList()) { it.length == 13 },
            isbn10 = isbns.filterTo(ArrayList()) { it.length == 10 },
            languages = doc.texts("language"),
            publishers = doc.texts("publisher"),
            publishDate = doc.texts("publish_date").firstOrNull() ?: doc.text("publish_date"),
            coverIds = listOfNotNull(doc.int("cover_i")),
        )
    }

    /**
     * Only JSON strings count, so a number or a JSON null under the key reads as null.
     */
    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

    /**
     * Unlike text, entries here are not checked for being strings, so a number inside the array is
     * kept as its content; null and blank entries are dropped.
     */
    private fun JsonObject.texts(key: String): List<String> =
        (this[key] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.takeIf(String::isNotBlank) }
}
