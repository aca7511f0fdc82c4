/*
 * Result type that carries an English title; equality and hash depend only on english, so two
 * instances with the same string compare equal.
 */
package ai.translate

internal class EnrichedTitle(val english: String) : EnrichmentResult {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnrichedTitle) return false
        if (this.english != other.english) return false
        return true
    }
    override fun hashCode(): Int = english.hashCode()
    override fun toString(): String = "Enriched(english=$english)"
}
