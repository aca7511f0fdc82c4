/*
 * Picks the lookup by variant: 0 runs searchWikidataTitles, and any other value runs
 * findPoiskKinoMatch.
 */
package app.wikidata

private suspend fun ResolveIdsLambda(resolver: MetadataAggregator, request: ResolveQuery, variant: Int): Any? = when (variant) {
    0 -> resolver.searchWikidataTitles(request)
    else -> resolver.findPoiskKinoMatch(request)
}
