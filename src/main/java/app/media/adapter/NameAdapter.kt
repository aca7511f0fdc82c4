/*
 * Converts a single-field object whose name string is required in both directions.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.Node2

object NameAdapter : Adapter<Node2> {
  val RESPONSE_NAMES: List<String> = listOf("name")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      Node2 {
    var name: String? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter is the non-null string adapter, so name is read as a required value.
        0 -> name = StringAdapter.fromJson(reader, customScalarAdapters) as String?
        else -> break@loop
      }
    }
    // A missing name key reaches missingField, which throws, so Node2 is only built with a
    // non-null name.
    if (name == null) {
      missingField(reader, "name")
    }
    return Node2(name)
  }

  override fun toJson(
    writer: JsonWriter,
    custom: CustomScalarAdapters,
    value: Node2
  ) {
    // Writes only the name entry; the enclosing object is opened and closed by the caller.
    writer.name("name")
    StringAdapter.toJson(writer, custom, value.name)
  }
}
