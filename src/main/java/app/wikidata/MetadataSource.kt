package app.wikidata

/**
 * A source that adds ids and metadata to a title the aggregator has resolved; null when it has
 * nothing new.
 */
interface MetadataSource {
    suspend fun resolveMetadata(query: ResolveQuery, resolved: ResolvedTitle): TitleContribution?
}
