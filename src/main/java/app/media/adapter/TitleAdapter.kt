/*
 * Converts a title object with optional romaji and english strings between JSON and MediaTitle.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.MediaTitle

object TitleAdapter : Adapter<MediaTitle> {
  val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MediaTitle {
    var romaji: String? = null
    var english: String? = null
    // Reads names until one falls outside the list; an absent or null title stays null, and a
    // repeated key keeps the last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> romaji = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        1 -> english = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return MediaTitle(romaji, english)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: MediaTitle
  ) {
    // Writes both entries in list order, null values included, without opening or closing the
    // object.
    writer.name("romaji")
    val stringAdapter: NullableAdapter<String> = NullableStringAdapter
    stringAdapter.toJson(writer, custom, value.romaji)
    writer.name("english")
    stringAdapter.toJson(writer, custom, value.english)
  }
}
