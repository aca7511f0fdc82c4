/*
 * Converts TitleRomajiEnglish2 to and from an object with two optional strings, romaji and
 * english, both through NullableStringAdapter. Either may be null or missing. toJson still writes
 * both keys, so a null becomes an explicit JSON null.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.TitleRomajiEnglish2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RomajiEnglishTitleAdapter: Adapter<TitleRomajiEnglish2>{
    /**
     * Index 0 is romaji and index 1 is english, matching the when branches in fromJson.
     */
    val  RESPONSE_NAMES = listOf("romaji", "english")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleRomajiEnglish2) {
        value as TitleRomajiEnglish2
        writer.name("romaji")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.english)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleRomajiEnglish2 {
        var romaji: String? = null
        var english: String? = null
        // For {"english":"X"} the loop reads index 1 and then returns TitleRomajiEnglish2(romaji =
        // null, english = "X") at the end of the object.
        while (true){
            when(reader.selectName(RESPONSE_NAMES)){

                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return TitleRomajiEnglish2(
                    romaji = romaji,
                    english = english

                )
            }
        }
    }
}
