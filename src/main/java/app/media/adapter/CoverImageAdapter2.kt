/*
 * Converts a cover-image JSON object that holds one nullable "large" string to and from
 * CoverImage2; MediaAdapter2 nests it under "coverImage" through obj and nullable, which add the
 * braces and accept a JSON null for the whole object.
 */
package app.media.adapter

import anilist.model.CoverImage2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CoverImageAdapter2 : Adapter<CoverImage2> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CoverImage2) {
        writer.name("large")
        NullableStringAdapter.toJson(writer, customScalarAdapters, (value as CoverImage2).large)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CoverImage2 {
        var large: String? = null
        // With one listed name, selectName gives 0 for "large" and another value when the object
        // ends, so the loop stops there; a repeated "large" key keeps the last value read.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            large = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        }
        // No key is required, so an empty object yields CoverImage2(null).
        return CoverImage2(large)
    }
}
