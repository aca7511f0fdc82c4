package app.media.adapter

import anilist.model.Viewer
import anilist.model.ViewerQueryData
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts ViewerQueryData, whose only field is the top-level "Viewer" object.
 */
object ViewerAdapter : Resolver {
    private val VIEWER_FIELDS = listOf("Viewer")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val viewerQueryData = value as ViewerQueryData
        writer.name("Viewer")
        Adapters.nullable(Adapters.resolve(ViewerIdAdapter, false)).write(writer, customScalarAdapters, viewerQueryData.viewer)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var viewer: Viewer? = null
        // Loops while the next key is "Viewer"; if it is absent, viewer stays null without error.
        while (reader.readInto(VIEWER_FIELDS) == 0) {
            viewer = Adapters.nullable(Adapters.resolve(ViewerIdAdapter, false)).read(reader, customScalarAdapters)
        }
        return ViewerQueryData(viewer)
    }
}
