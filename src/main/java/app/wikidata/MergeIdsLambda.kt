/*
 * Hands the request's kind and the resolved ids to fetchTmdbDetails and returns its result
 * untyped.
 */
package app.wikidata

private suspend fun MergeIdsLambda(resolver: MetadataAggregator, request: ResolveQuery, result: CrossIds): Any? = resolver.fetchTmdbDetails(request.kind, result)
