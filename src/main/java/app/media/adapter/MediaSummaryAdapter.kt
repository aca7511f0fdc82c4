/*
 * Converts MediumSummary to and from an object with id, idMal and title. id is required: toJson
 * writes it with IntAdapter, and fromJson calls missingField when the object ends without it.
 * idMal and title may be null or absent. MediaListAdapter reads the elements of its media list
 * through this adapter.
 */
package app.media.adapter

import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.NullableIntAdapter
import anilist.model.MediumSummary
import anilist.model.TitleWithNative2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaSummaryAdapter: Adapter<MediumSummary>{
    /**
     * Positions 0, 1 and 2 are the selectName results handled by the when branches in fromJson.
     */
    val RESPONSE_NAMES = listOf("id", "idMal", "title")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediumSummary) {
        value as MediumSummary
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("idMal")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
        writer.name("title")
        TitleNamesAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.title)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediumSummary {
        var id: Int? = null
        var idMal: Int? = null
        // Filled by TitleNamesAdapter wrapped in obj() and nullable(), and passed to the
        // constructor as title.
        var titleWithNative:TitleWithNative2? = null
        while (true){

            when(reader.selectName(RESPONSE_NAMES)){
                // IntAdapter has no null case, so a JSON null for id is rejected while reading
                // rather than left for the missingField check.
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> titleWithNative = TitleNamesAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)


                else -> return MediumSummary(
                    id = id ?: missingField(reader, "id"),
                    idMal = idMal,
                    title = titleWithNative
                )

            }
        }
    }
}
