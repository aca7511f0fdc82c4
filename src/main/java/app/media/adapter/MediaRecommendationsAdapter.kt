/*
 * Converts a media item's id and its recommendations between JSON and MediumRecommendations. The
 * recommendations object is handled by NodeListAdapter, wrapped with obj(false) and nullable, so
 * it may be absent or null. The id is required, and reading fails through missingField without it.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.MediaRecommendationsConnection
import anilist.model.MediumRecommendations
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaRecommendationsAdapter : Adapter<MediumRecommendations> {
    val RESPONSE_NAMES: List<String> = listOf("id", "recommendations")

    /**
     * id is written with the non-null IntAdapter, then "recommendations" as a nested object or
     * null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediumRecommendations) {
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, (value as MediumRecommendations).id); writer.name("recommendations")
        NodeListAdapter.obj(false)
            .nullable().toJson(writer, customScalarAdapters, value.recommendations)
    }

    /**
     * The loop takes the keys in whatever order they arrive and builds the result when selectName
     * reports no further known names.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediumRecommendations {
        var id: Int? = null
        var recommendations: MediaRecommendationsConnection? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                1 -> recommendations = NodeListAdapter.obj(false)
                    .nullable().fromJson(reader, customScalarAdapters) as MediaRecommendationsConnection?
                else -> {
                    // missingField throws, which lets id be passed as a non-null Int. For example,
                    // {"recommendations":null} alone fails here, while {"id":7} gives
                    // MediumRecommendations(7, null).
                    if (id == null) missingField(reader, "id")
                    return MediumRecommendations(id, recommendations)
                }
            }
        }
    }
}
