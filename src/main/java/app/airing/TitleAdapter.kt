/*
 * Converts Title to and from JSON with two optional string fields; EpisodeCheckFieldsAdapter wraps
 * it in obj(false).nullable() for the braces and a null title.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleAdapter : Adapter<Title> {
    private val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Title {
        var romaji_: String? = null
        var english_: String? = null
        while (true) {
            // Index 0 is romaji and 1 is english, following RESPONSE_NAMES; any other result ends
            // the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> romaji_ = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english_ = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Nothing is required, so an object missing either name leaves that title form null.
        return Title(romaji_, english_)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Title) {
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)
    }
}
