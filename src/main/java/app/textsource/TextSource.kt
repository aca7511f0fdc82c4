/*
 * A text provider first searches candidates for an item, then fetches details for one candidate.
 */
package app.textsource

interface TextSource {
    val id: String
    fun sourceName(): String
    suspend fun searchCandidates(item: SourceItem): List<TextCandidate>
    suspend fun fetchDetails(candidate: TextCandidate): SourceDetails
}
