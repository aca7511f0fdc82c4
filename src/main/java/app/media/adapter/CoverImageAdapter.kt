/*
 * Converts the cover image object between JSON and CoverImage, both of its string fields being
 * optional.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.CoverImage

object CoverImageAdapter : Adapter<CoverImage> {
  val RESPONSE_NAMES: List<String> = listOf("extraLarge", "large")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CoverImage {
    var extraLarge: String? = null
    var large: String? = null
    // Reads fields until selectName returns an index outside the list; an absent key leaves its
    // field null and a repeated key keeps the last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> extraLarge = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        1 -> large = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return CoverImage(extraLarge, large)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: CoverImage
  ) {
    // Writes only the two fields in list order; opening and closing the JSON object is left to the
    // caller.
    writer.name("extraLarge")
    val stringAdapter: NullableAdapter<String> = NullableStringAdapter
    stringAdapter.toJson(writer, custom, value.extraLarge)
    writer.name("large")
    stringAdapter.toJson(writer, custom, value.large)
  }
}
