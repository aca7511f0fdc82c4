/*
 * Handles a response whose only field is Viewer, passing the nested object to ViewerIdAdapter and
 * returning ViewerQueryData.
 */
package app.media.adapter

import anilist.model.Viewer
import anilist.model.ViewerQueryData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object ViewerAdapter : Adapter<ViewerQueryData> {
    private val VIEWER_FIELDS = listOf("Viewer")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ViewerQueryData) {
        val viewerQueryData = value as ViewerQueryData
        writer.name("Viewer")
        // A null viewer is written as "Viewer": null through the nullable wrapper.
        ViewerIdAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, viewerQueryData.viewer)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ViewerQueryData {
        var viewer: Viewer? = null
        // The loop reads Viewer while it is the next listed name. When it is absent, the result
        // holds null instead of failing.
        while (reader.selectName(VIEWER_FIELDS) == 0) {
            viewer = ViewerIdAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        }
        return ViewerQueryData(viewer)
    }
}
