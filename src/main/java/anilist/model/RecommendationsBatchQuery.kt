/*
 * Builds one query that fetches rated recommendations for several seed anime at once. Both
 * variables are Optional.Present, so serializeVariables always writes ids and then perSeed, and
 * either may be null.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import app.media.adapter.PageWrapperAdapter
import com.apollographql.apollo.api.json.JsonWriter

public data class RecommendationsBatchQuery(
    public val ids: Optional.Present<List<Int?>?>,
    public val perSeed: Optional.Present<Int?>
) : Query<PageWrapper> {
    public override fun adapter(): Adapter<PageWrapper> = PageWrapperAdapter.obj(false)

    public override fun id(): String =
            "af047d7c7e327c204928c90ce0549b01774184db144e9c020ae4df442556a644"

    /**
     * Page is fixed at page 1 with 25 per page, so one call returns at most 25 of the seed media.
     * For ids=[1,2,3] and perSeed=5, the reply holds up to three media, each with up to five
     * recommendations ordered by rating, highest first.
     */
    public override fun document(): String = """query RecommendationsBatch(${'$'}ids: [Int], ${'$'}perSeed: Int) { Page(page: 1, perPage: 25) { media(id_in: ${'$'}ids) { id recommendations(sort: [RATING_DESC], perPage: ${'$'}perSeed) { nodes { rating mediaRecommendation { id title { romaji english } description type status episodes coverImage { large } averageScore genres } } } } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        writer.name("ids")
        // The adapter chain accepts a null list as well as null entries inside it, and writes each
        // as JSON null.
        NullableIntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, ids)
        writer.name("perSeed")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, perSeed)
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    public override fun name(): String = "RecommendationsBatch"
}
