/*
 * Builds the EpisodeArtwork GraphQL query, which fetches one anime's cover image and streaming
 * episode list by its id, its idMal, or both. Apollo calls document() for the query text and
 * serializeVariables() for the JSON variables, then reads the reply through adapter() into
 * MediaData.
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
import app.media.adapter.MediaWrapperAdapter
import com.apollographql.apollo.api.json.JsonWriter

public data class EpisodeArtworkQuery(
    public val id: Optional<Int?>,
    public val idMal: Optional<Int?>
) : Query<MediaData> {
    /**
     * Reads the response object without buffering it first, and leaves the field parsing to
     * MediaWrapperAdapter.
     */
    public override fun adapter(): Adapter<MediaData> = MediaWrapperAdapter.obj(false)

    public override fun id(): String =
            "e1d52c0aa49be222d075dc3e179a8a978e75cc97e500798eb166ca9d8a8d6223"

    public override fun document(): String =
            """query EpisodeArtwork(${'$'}id: Int, ${'$'}idMal: Int) { Media(id: ${'$'}id, idMal: ${'$'}idMal, type: ANIME) { id coverImage { extraLarge large } streamingEpisodes { title thumbnail url site } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        // Each variable is written only when it is Present: Optional.Absent leaves the key out of
        // the variables object, while Present(null) writes an explicit null.
        if (id is Optional.Present) {
            writer.name("id")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, id)
        }
        if (idMal is Optional.Present) {
            writer.name("idMal")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, idMal)
        }
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    public override fun name(): String = "EpisodeArtwork"
}
