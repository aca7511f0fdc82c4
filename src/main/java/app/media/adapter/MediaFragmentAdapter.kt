/*
 * Reads and writes a media entry whose single JSON object holds "__typename" next to fields
 * handled by EpisodeCheckFieldsAdapter, so the two are flattened into one level. Reading passes
 * over the same object twice: once for the typename and once, after rewinding, for the fragment
 * fields. The rewind needs a buffered reader, which is why MediaPageAdapter wraps this adapter
 * with obj(true).
 */
package app.media.adapter

import anilist.model.MediumWithEpisodeCheck
import app.airing.EpisodeCheckFieldsAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaFragmentAdapter : Adapter<MediumWithEpisodeCheck> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediumWithEpisodeCheck) {
        val medium = value as MediumWithEpisodeCheck
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, medium.typename)
        EpisodeCheckFieldsAdapter.RESPONSE_NAMES
        // The fragment fields are written into the same object as "__typename", matching the
        // flattened layout that fromJson reads.
        EpisodeCheckFieldsAdapter.write(writer, customScalarAdapters, medium.episodeCheckFields)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediumWithEpisodeCheck {
        var typename: String? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            typename = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        }
        // Goes back to the start of the object after the typename loop, then reads the
        // episode-check fields from the same reader.
        reader.rewind()
        val episodeCheckFields = EpisodeCheckFieldsAdapter.read(reader, customScalarAdapters)
        // The typename check runs only after the fragment fields are read, so an entry with no
        // "__typename" still fails with missingField.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return MediumWithEpisodeCheck(typename, episodeCheckFields)
    }
}
