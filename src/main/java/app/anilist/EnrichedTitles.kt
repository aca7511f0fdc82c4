/*
 * Holds one title's known IDs and name variants. The Shikimori ID and Russian name are filled in
 * later through a copy that leaves the original unchanged, and the getters drop blank names.
 */
package app.anilist

data class EnrichedTitles(
    val anilistId: Int? = null,
    val malId: Int?,
    val shikimoriId: Int? = null,
    val romaji: String?,
    val english: String? = null,
    val native: String? = null,
    val russian: String? = null
) {

    fun withShikimoriAndRussian(shikimoriId: Int?, russian: String?): EnrichedTitles {
        return copy(
            shikimoriId = shikimoriId,
            russian = russian
        )
    }

    fun getTrimmedEnglish() = english?.trim()?.takeIf(String::isNotEmpty)

    fun getTrimmedRussian() = russian?.trim()?.takeIf(String::isNotEmpty)

    fun getNonEmptyTitles(): ArrayList<String> {
        // Names keep the order English, romaji, native, Russian; nulls are dropped before trimming
        // and blanks after, so "  " never appears.
        val out = listOfNotNull(english, romaji, native, russian).map { it.trim() }
        return ArrayList(out.filter { it.isNotEmpty() })
    }
}
