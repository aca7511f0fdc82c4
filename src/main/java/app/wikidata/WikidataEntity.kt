/*
 * Holds one Wikidata item's ids on other services plus optional Russian and English labels.
 */
package app.wikidata

data class WikidataEntity(
    val ids: CrossIds,
    val labelRu: String?,
    val labelEn: String?
)
