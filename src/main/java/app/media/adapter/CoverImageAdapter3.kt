/*
 * Reads and writes CoverImage4 as a JSON object with a single nullable "large" string. This is the
 * cover form that MediaAdapter4 nests under "coverImage".
 */
package app.media.adapter

import anilist.model.CoverImage4
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CoverImageAdapter3 : Adapter<CoverImage4> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CoverImage4) {
        writer.name("large")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.large)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CoverImage4 {
        var large: String? = null
        // Index 0 is "large", and any other selectName result ends the loop. If the key never
        // appears, large stays null and CoverImage4 is built with null.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            large = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        }
        return CoverImage4(large)
    }

}
