/*
 * Converts a MediaRef that wraps one optional MediaDetails under the Media key, using
 * MediaDetailsAdapter for the nested object.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.MediaDetails
import anilist.model.MediaRef

object MediaRefAdapter : Adapter<MediaRef<MediaDetails>> {
  val RESPONSE_NAMES: List<String> = listOf("Media")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MediaRef<MediaDetails> {
    var media: MediaDetails? = null
    // An absent Media key or a JSON null leaves media null; a repeated key keeps the last value
    // read.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> media =
            MediaDetailsAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaDetails?
        else -> break@loop
      }
    }
    return MediaRef(media)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: MediaRef<MediaDetails>
  ) {
    // The nested object is written through obj and nullable, so a null media becomes JSON null.
    writer.name("Media")
    MediaDetailsAdapter.obj(false).nullable().toJson(writer, custom, value.media)
  }
}
