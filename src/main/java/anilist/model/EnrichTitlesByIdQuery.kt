/*
 * Builds an AniList GraphQL query that looks up one anime by its AniList id, its MyAnimeList id,
 * or both. The reply carries the anime's ids and its romaji, English and native titles. Apollo
 * writes the variables through serializeVariables, sends document() or the id() identifier, and
 * parses the reply with adapter().
 */
package anilist.model

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.MediaQueryAdapter
import com.apollographql.apollo.api.json.JsonWriter

internal data class EnrichTitlesByIdQuery(
    val id: Optional<Int?>,
    val idMal: Optional<Int?>,
) : Query<MediaQuery> {
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name() = "EnrichTitlesById"

    /**
     * Both variables are nullable in the query text, so either one may be left out; type ANIME is
     * fixed in the text.
     */
    override fun document() =
        "query EnrichTitlesById(\$id: Int, \$idMal: Int) { Media(id: \$id, idMal: \$idMal, type: ANIME) { id idMal title { romaji english native } } }"

    override fun id() = "422fa9a77f53b23a0e6093239614d02acc2e892b6c3fad36a1188f328c412da2"

    /**
     * Example: id=Present(21) with idMal=Absent writes only "id":21, while Present(null) writes an
     * explicit null; withDefaultValues is not read.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Only variables that are present are written.
        if (id is Optional.Present) {
            writer.name("id")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, id)
        }
        if (idMal is Optional.Present) {
            writer.name("idMal")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, idMal)
        }
    }

    /**
     * The reply is parsed by MediaQueryAdapter wrapped as an object, with buffering off (false).
     */
    override fun adapter() = MediaQueryAdapter.obj(false)
}
