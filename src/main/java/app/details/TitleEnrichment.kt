/*
 * Groups media, ratings, dub names and next-release enrichment for one title with a per-field
 * actuality map.
 */
package app.details

import app.media2.ChapterRef
import app.media2.ImageRef
import app.media2.OmdbRatings

/** Агрегат обогащения деталей и карта актуальности полей. */
data class TitleEnrichment(
    val logo: ImageRef?,
    val backdrop: ImageRef?,
    val trailer: ChapterRef?,
    val ratings: OmdbRatings?,
    val nextRelease: NextRelease?,
    val russianDubs: List<String>,
    val provenance: Map<FieldKind, Actuality>,
    val incomplete: Boolean,
) {
    /**
     * Ignores russianDubs, provenance and incomplete, so a value carrying only dubs still counts
     * as empty.
     */
    val isEmpty: Boolean
        get() = logo == null && backdrop == null && trailer == null && ratings == null && nextRelease == null
}
