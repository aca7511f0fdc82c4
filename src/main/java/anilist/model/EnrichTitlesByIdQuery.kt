package anilist.model

import app.compat.CompatUtils
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.graphql.HashedFreeSource
import app.graphql.IntParameter
import app.media.adapter.RESPONSE_NAMES_PLACEHOLDER
import com.apollographql.apollo.api.json.JsonWriter

internal data class EnrichTitlesByIdQuery(
    val id: CompatUtils<Int?>,
    val idMal: CompatUtils<Int?>,
) : HashedFreeSource {
    override fun name() = "EnrichTitlesById"

    /**
     * The query accepts either an AniList id or a MyAnimeList id; the caller supplies whichever it
     * has.
     */
    override fun document() =
        "query EnrichTitlesById(\$id: Int, \$idMal: Int) { Media(id: \$id, idMal: \$idMal, type: ANIME) { id idMal title { romaji english native } } }"

    /**
     * Must match the hash of the document above; edit both together.
     */
    override fun id() = "422fa9a77f53b23a0e6093239614d02acc2e892b6c3fad36a1188f328c412da2"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Only variables that are present are written.
        if (id is IntParameter) {
            writer.name("id")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, id)
        }
        if (idMal is IntParameter) {
            writer.name("idMal")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, idMal)
        }
    }

    override fun adapter() = RESPONSE_NAMES_PLACEHOLDER.obj(false)
}
