/*
 * Reads and writes one media object made of a __typename string plus the fields owned by
 * EpisodeCheckFieldsAdapter, all within the same JSON object. Reading passes over that object
 * twice, so the reader must support rewind. PageDataAdapter2 provides this by wrapping this
 * adapter with obj(true).
 */
package app.media.adapter

import anilist.model.MediumEpisodeCheckData
import app.airing.EpisodeCheckFieldsAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object MediaNodeAdapter : Adapter<MediumEpisodeCheckData> {
    private val TYPENAME_FIELDS = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediumEpisodeCheckData) {
        val data = value as MediumEpisodeCheckData
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, data.typename)
        // The fragment fields are written straight after __typename with no nested object, so both
        // sets share one JSON object.
        EpisodeCheckFieldsAdapter.write(writer, customScalarAdapters, data.episodeCheckFields)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediumEpisodeCheckData {
        var typename: String? = null
        // This first pass looks for __typename only, and the loop stops at the first result other
        // than 0.
        while (reader.selectName(TYPENAME_FIELDS) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        // Go back to the start of the object so the fragment fields are read from it too
        reader.rewind()
        val episodeCheckFields = EpisodeCheckFieldsAdapter.read(reader, customScalarAdapters)

        // __typename is required: if the first pass found none, missingField throws here, even
        // though the fragment fields have already been read.
        return MediumEpisodeCheckData(
            typename = typename ?: missingField(reader, "__typename"),
            episodeCheckFields = episodeCheckFields
        )
    }
}
