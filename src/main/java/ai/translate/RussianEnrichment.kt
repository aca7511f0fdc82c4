/*
 * A Status variant holding a Russian title, printed as Enriched(russian=...).
 */
package ai.translate

data class RussianEnrichment(val russian: String) : Status {
    override fun toString(): String = "Enriched(russian=$russian)"
}
