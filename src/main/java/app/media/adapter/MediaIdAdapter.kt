/*
 * Converts a media identity object between JSON and MediaIdentity: id is required, while idMal and
 * the nested title may be null.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.MediaIdentity
import anilist.model.TitleWithNative

object MediaIdAdapter : Adapter<MediaIdentity> {
  val RESPONSE_NAMES: List<String> = listOf("id", "idMal", "title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MediaIdentity {
    var id: Int? = null
    var idMal: Int? = null
    var title: TitleWithNative? = null
    // Reads names until selectName returns an index outside the list; absent keys stay null and a
    // repeated key keeps the last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = IntAdapter.fromJson(reader, customScalarAdapters) as Int?
        1 -> idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
        2 -> title =
            TitleAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters) as TitleWithNative?
        else -> break
      }
    }
    // missingField throws, so an object without id never yields a MediaIdentity.
    if (id == null) {
      missingField(reader, "id")
    }
    return MediaIdentity(id, idMal, title)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: MediaIdentity
  ) {
    // Writes the three fields in list order without opening or closing the object, which the
    // caller does.
    writer.name("id")
    val intAdapter: Adapter<Int> = IntAdapter
    // Writes the id and then the "idMal" name.
    intAdapter.toJson(writer, custom, value.id); writer.name("idMal")
    NullableIntAdapter.toJson(writer, custom, value.idMal)
    writer.name("title")
    // The title goes through TitleAdapter2 wrapped with obj, and nullable allows a null title.
    TitleAdapter2.obj(false).nullable().toJson(writer, custom, value.title)
  }
}
