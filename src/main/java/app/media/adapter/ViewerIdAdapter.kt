/*
 * Reads and writes a viewer object holding only an id, which maps to the viewerId property of
 * Viewer.
 */
package app.media.adapter

import anilist.model.Viewer
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ViewerIdAdapter : Adapter<Viewer> {
    private val ID_FIELDS = listOf("id")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Viewer) {
        val viewer = value as Viewer
        writer.name("id")
        // IntAdapter is not nullable, so viewerId is always written as a number.
        IntAdapter.toJson(writer, customScalarAdapters, viewer.viewerId)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Viewer {
        var id: Int? = null
        while (reader.selectName(ID_FIELDS) == 0) {
            id = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        // id is required: if the object had no id field, missingField throws instead of returning
        // a Viewer. For example, {} fails, while {"id":7} gives Viewer(7).
        return Viewer(id ?: missingField(reader, "id"))
    }
}
