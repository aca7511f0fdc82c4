/*
 * Converts a cover-image JSON object with a single nullable "large" string to and from
 * CoverImageLarge, and needs its caller to add the object braces, as the obj wrapper does for the
 * other adapters here.
 */
package app.media.adapter

import anilist.model.CoverImageLarge
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CoverImageLargeAdapter : Adapter<CoverImageLarge> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CoverImageLarge) {
        writer.name("large")
        NullableStringAdapter.toJson(
            writer,
            customScalarAdapters,
            (value as CoverImageLarge).large
        )
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CoverImageLarge {
        var large: String? = null
        // selectName returns 0 only for "large", so the loop keeps reading values while that key
        // appears and stops when the object ends.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            large = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        }
        // A missing or null "large" is not an error; the result then holds null.
        return CoverImageLarge(large)
    }
}
