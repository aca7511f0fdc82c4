/*
 * Converts a title object with romaji and english strings to and from TitleNames. Both fields are
 * optional, and on read they may come in any order.
 */
package app.media.adapter

import anilist.model.TitleNames
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object ShortTitleAdapter : Adapter<TitleNames> {

    private val RESPONSE_NAMES = listOf("romaji", "english")

    /**
     * Fields not found stay null, so an object with only english gives TitleNames(null, english).
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleNames {
        var romaji: String? = null
        var english: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return TitleNames(romaji, english)
    }

    /**
     * Writes romaji then english, null values included, and leaves the object braces to an obj()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleNames) {
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)

    }
}
