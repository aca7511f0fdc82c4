/*
 * Maps CoverData to and from a JSON object holding one nullable string, "large". A JSON null and
 * an absent key both leave large null.
 */
package app.media.adapter

import anilist.model.CoverData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CoverAdapter : Adapter<CoverData> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CoverData) {
        writer.name("large")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.large)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CoverData {
        var large: String? = null
        // The loop runs only while the next name is "large" (index 0) and stops on any other
        // result, so a repeated key keeps its last value.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            large = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        }
        return CoverData(large)
    }
}
