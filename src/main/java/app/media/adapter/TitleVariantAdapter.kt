/*
 * Applies the same romaji and english mapping as TitleAdapter4 but produces TitleRomajiEnglish, so
 * each of the two model types has its own adapter with identical field handling.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.TitleRomajiEnglish
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TitleVariantAdapter : Adapter<TitleRomajiEnglish> {
    /**
     * The field order fixes the branch indices below: 0 is romaji and 1 is english.
     */
    private val TITLE_VARIANT_FIELDS = listOf("romaji", "english")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TitleRomajiEnglish) {
        val title = value as TitleRomajiEnglish
        writer.name("romaji")
        // Both strings go through NullableStringAdapter, so a null title part is still written as
        // a name with a JSON null value.
        NullableStringAdapter.toJson(writer, customScalarAdapters, title.romaji)
        writer.name("english")
        NullableStringAdapter.toJson(writer, customScalarAdapters, title.english)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TitleRomajiEnglish {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            // Reading stops at the first index other than 0 or 1, so an empty object gives
            // TitleRomajiEnglish(null, null).
            when (reader.selectName(TITLE_VARIANT_FIELDS)) {
                0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return TitleRomajiEnglish(romaji, english)
            }
        }
    }
}
