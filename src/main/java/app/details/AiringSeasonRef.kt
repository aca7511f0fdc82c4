/*
 * Holds optional AniList and MAL identifiers for one airing season.
 */
package app.details

data class AiringSeasonRef(val anilistId: Int?, val malId: Int?)
