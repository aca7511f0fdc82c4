/*
 * Describes a title for matching; unless given, level is WORK when kind is BOOK_WORK and
 * CATALOG_ENTRY for every other kind.
 */
package app.binaryformat

data class TitleIdentity(
    val titles: List<String>,
    val kind: MediaType2,
    val ids: Set<TitleExternalId> = emptySet(),
    val year: Int? = null,
    val author: String? = null,
    val level: EntityLevel =
        if (kind == MediaType2.BOOK_WORK) EntityLevel.WORK else EntityLevel.CATALOG_ENTRY,
)
