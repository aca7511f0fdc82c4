/*
 * Converts a query result holding one optional Media field, delegating the nested object to
 * MediaIdAdapter in both directions.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.MediaQuery
import anilist.model.MediaIdentity

object MediaQueryAdapter : Adapter<MediaQuery> {
  val RESPONSE_NAMES: List<String> = listOf("Media")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MediaQuery {
    var media: MediaIdentity? = null
    // Stops at the first name outside the list; a missing or null Media gives a MediaQuery with
    // null media.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> media =
            MediaIdAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaIdentity?
        else -> break@loop
      }
    }
    return MediaQuery(media)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: MediaQuery
  ) {
    // Only the Media entry is written; the caller opens and closes the object.
    writer.name("Media")
    MediaIdAdapter.obj(false).nullable().toJson(writer, custom, value.media)
  }
}
