package app.media.adapter

import anilist.model.Viewer
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter
import util.JsonIds

/**
 * Converts Viewer, whose id is required.
 */
object ViewerIdAdapter : Resolver {
    private val ID_FIELDS = listOf("id")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val viewer = value as Viewer
        writer.name("id")
        Adapters.intAdapter.write(writer, customScalarAdapters, viewer.viewerId)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var id: Int? = null
        while (reader.readInto(ID_FIELDS) == 0) {
            id = Adapters.intAdapter.read(reader, customScalarAdapters)
        }
        // A Viewer object without an id fails the parse instead of building a Viewer.
        return Viewer(viewerId = id ?: JsonIds.missingField(reader, "id"))
    }
}
