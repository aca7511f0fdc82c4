/*
 * One phrase template paired with the kind of substitution it takes.
 */
package app.stats2

data class StatsPhraseLine(
    val template: String,
    val substitutionKind: SubstitutionKind,
)
