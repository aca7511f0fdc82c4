/*
 * Converts a trailer object with three optional strings, "id", "site" and "thumbnail", to and from
 * Trailer. Unlike the media and schedule adapters, it requires no key, so it never calls
 * missingField.
 */
package app.media.adapter

import anilist.model.Trailer
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TrailerAdapter : Adapter<Trailer> {
    val RESPONSE_NAMES: List<String> = listOf("id", "site", "thumbnail")

    /**
     * All three keys are written in a fixed order, and absent values appear as JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Trailer) {
        writer.name("id")
        NullableStringAdapter.toJson(writer, customScalarAdapters, (value as Trailer).id)
        writer.name("site")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.site)
        writer.name("thumbnail")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.thumbnail)
    }

    /**
     * Fields fill in whatever order the keys arrive, and a repeated key overwrites the earlier
     * value. Keys that never appear leave their fields null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Trailer {
        var id: String? = null
        var site: String? = null
        var thumbnail: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Branch indices follow RESPONSE_NAMES: 0 is id, 1 is site and 2 is thumbnail. Any
                // other result ends reading, so {"site":"s"} returns Trailer(null, "s", null).
                0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                1 -> site = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                2 -> thumbnail = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                else -> return Trailer(id, site, thumbnail)
            }
        }
    }
}
