/*
 * Trailer fields requested by TitleEnrichmentQuery; each may be null.
 */
package anilist.model

public data class Trailer(
    public val id: String?,
    public val site: String?,
    public val thumbnail: String?
)
