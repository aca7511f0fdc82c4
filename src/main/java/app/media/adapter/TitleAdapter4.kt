/*
 * Converts a title object with romaji and english strings to TitleRomajiEnglishCopy and back;
 * MediaAdapter3 uses it for its title field. Both fields are nullable, and neither is required.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.TitleRomajiEnglishCopy
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleAdapter4 : Adapter<TitleRomajiEnglishCopy> {
    /**
     * Index 0 is romaji and index 1 is english, and the when branches in fromJson follow this
     * order.
     */
    private val TITLE_FIELDS = listOf("romaji", "english")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleRomajiEnglishCopy) {
        val title = value as TitleRomajiEnglishCopy
        writer.name("romaji")
        // Both names are written every time, with JSON null standing in for a missing string.
        NullableStringAdapter.toJson(writer, customScalarAdapters, title.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, title.english)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleRomajiEnglishCopy {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            // Names can arrive in either order, and the object ends at any other index. For
            // example, {"english":"X"} gives romaji null and english X.
            when (reader.selectName(TITLE_FIELDS)) {
                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return TitleRomajiEnglishCopy(romaji, english)
            }
        }
    }
}
