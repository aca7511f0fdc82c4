/*
 * Bundles a title, language and manga flag with optional ids and a content type; every extra field
 * has a default.
 */
package app.anilist

data class DetailsLookupRequest(
    val title: String,
    val language: Language,
    val isManga: Boolean,
    val remangaId: Int? = null,
    val malId: Int? = null,
    val anilistId: Int? = null,
    val titleEn: String? = null,
    val shikimoriId: Int? = null,
    val externalIds: ExternalIds = ExternalIds(),
    val appContentType: ContentType? = null
)
