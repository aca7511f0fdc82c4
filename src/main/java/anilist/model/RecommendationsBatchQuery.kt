package anilist.model

import com.apollographql.apollo.api.CustomScalarAdapters
import app.graphql.IntParameter
import app.graphql.ReadOnlySource
import app.graphql.compileDocument
import app.graphql.intAdapter
import app.graphql.list
import app.graphql.notNull
import app.graphql.nullable
import app.media.adapter.PageWrapperAdapter
import app.ui.util.CompiledDocument
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Fetches recommendations for several seed titles in one request, each seed's list sorted by
 * rating with at most perSeed nodes.
 */
public data class RecommendationsBatchQuery(
    public val ids: IntParameter,
    public val perSeed: IntParameter
) : ReadOnlySource {
    public override fun document(): CompiledDocument = compileDocument(PageWrapperAdapter, false)

    public override fun operationId(): String =
            "af047d7c7e327c204928c90ce0549b01774184db144e9c020ae4df442556a644"

    /**
     * The outer Page is fixed at page 1 with 25 per page, so only the first 25 matching seed ids
     * return results; longer id lists need splitting.
     */
    public override fun operationString(): String = """query RecommendationsBatch(${'$'}ids: [Int], ${'$'}perSeed: Int) { Page(page: 1, perPage: 25) { media(id_in: ${'$'}ids) { id recommendations(sort: [RATING_DESC], perPage: ${'$'}perSeed) { nodes { rating mediaRecommendation { id title { romaji english } description type status episodes coverImage { large } averageScore genres } } } } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        writer.name("ids")
        // The list adapter is wrapped nullable then notNull, so the ids key is always written,
        // even when the list itself is null.
        notNull(nullable(list(intAdapter))).toJson(writer, customScalarAdapters, ids)
        writer.name("perSeed")
        notNull(intAdapter).toJson(writer, customScalarAdapters, perSeed)
    }

    public override fun name(): String = "RecommendationsBatch"
}
