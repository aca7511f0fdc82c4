/*
 * Passes the cross ids to findAnimeSource and returns its result untyped.
 */
package app.wikidata

private suspend fun SaveCrossIdsLambda(resolver: MetadataAggregator, result: CrossIds): Any? = resolver.findAnimeSource(result)
