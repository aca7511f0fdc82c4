/*
 * Converts a title object with romaji, english and native strings to and from TitleWithNative2.
 * All three are optional, and missing ones stay null.
 */
package app.media.adapter

import anilist.model.TitleWithNative2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleNamesAdapter : Adapter<TitleWithNative2> {

    private val RESPONSE_NAMES = listOf("romaji", "english", "native")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleWithNative2 {
        var romaji: String? = null
        var english: String? = null
        var native_: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> native_ = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // The value read from the JSON field native is passed third to TitleWithNative2; toJson
        // reads it back from nativeTitle.
        return TitleWithNative2(romaji, english, native_)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleWithNative2) {
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("native")
        // The property is nativeTitle but the JSON name is native, so a round trip writes it back
        // under native.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.nativeTitle)


    }
}
