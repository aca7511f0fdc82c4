/*
 * Wraps the TitleEnrichment query for Apollo. document() gives the text, serializeVariables()
 * writes the single id variable, and adapter() reads the reply into MediaRef<Media> through
 * MediaRefAdapter2.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import app.media.adapter.MediaRefAdapter2
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Looks up one anime's ids, airing status, episode count and length, next airing episode and
 * trailer.
 */
public data class TitleEnrichmentQuery(
    public val id: Optional.Present<Int?>
) : Query<MediaRef<Media>> {
    public override fun adapter(): Adapter<MediaRef<Media>> = MediaRefAdapter2.obj(false)

    public override fun id(): String =
            "1bd9cfb7d8dd98a7fb99e8fa4b79d6db9c4e42817d5468cf212b36551c98a9d5"

    /**
     * Because the query filters by type ANIME, an id that belongs to another media type does not
     * match it.
     */
    public override fun document(): String = """query TitleEnrichment(${'$'}id: Int) { Media(id: ${'$'}id, type: ANIME) { id idMal status episodes duration nextAiringEpisode { episode airingAt } trailer { id site thumbnail } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        // id is always Optional.Present, so the key is always written; a null id is sent as JSON
        // null.
        writer.name("id")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, id)
    }

    /**
     * Responses are read from the data field, typed as the schema's Query.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    public override fun name(): String = "TitleEnrichment"
}
