/*
 * Converts a title object with optional "romaji" and "english" strings to and from TitlePair. The
 * read loop accepts the keys in either order, and either key may be missing or null.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.TitlePair
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleAdapter3 : Adapter<TitlePair> {
    val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

    /**
     * Both keys are always written, with JSON null standing in for an absent string, so the output
     * shape does not depend on which titles exist.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitlePair) {
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, (value as TitlePair).romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)
    }

    /**
     * Each selectName result maps to an index in RESPONSE_NAMES: 0 is romaji and 1 is english. Any
     * other result ends the object and returns the pair, e.g. {"english":"X"} gives
     * TitlePair(null, "X").
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitlePair {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> romaji = NullableStringAdapter.fromJson(
                    reader,
                    customScalarAdapters
                ) as String?
                1 -> english = NullableStringAdapter.fromJson(
                    reader,
                    customScalarAdapters
                ) as String?
                else -> return TitlePair(romaji, english)
            }
        }
    }
}
