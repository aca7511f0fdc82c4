/*
 * Converts TitleWithNative to and from an object with romaji, english and native keys, each an
 * optional string read and written by NullableStringAdapter. The JSON key "native" is carried in
 * the model's nativeTitle property, both when writing and when building the result.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.TitleWithNative
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleAdapter2: Adapter<TitleWithNative>{
    /**
     * Positions 0 to 2 decide which local each value lands in. Keep them aligned with the when
     * branches and with the write order in toJson.
     */
    val RESPONSE_NAMES = listOf("romaji", "english", "native")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleWithNative) {
        value as TitleWithNative
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("native")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nativeTitle)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleWithNative {
        var romaji: String? = null
        var english: String? = null
        var nativeTitle: String? = null


        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Index 2 is "native", so {"native":"N"} alone yields TitleWithNative(null, null,
                // "N").
                2 -> nativeTitle = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return TitleWithNative(
                    romaji = romaji,
                    english = english,
                    nativeTitle = nativeTitle
                )
            }
        }
    }
}
