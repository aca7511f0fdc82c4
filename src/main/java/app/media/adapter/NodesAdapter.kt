/*
 * Converts NodesWrapper to and from an object with one key, nodes. It holds a nullable list whose
 * elements are nullable Node2 objects, each handled by NameAdapter through obj().
 */
package app.media.adapter

import com.apollographql.apollo.api.obj
import anilist.model.Node2
import anilist.model.NodesWrapper
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NodesAdapter : Adapter<NodesWrapper> {
    val RESPONSE_NAMES = listOf("nodes")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NodesWrapper) {
        value as NodesWrapper
        writer.name("nodes")
        // Writing and reading use the same composed adapter, so a null list and null entries pass
        // through a round trip unchanged.
        NameAdapter.obj().nullable().list()
            .nullable().toJson(writer, customScalarAdapters, value.nodes)
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): NodesWrapper {

        // Stays null when the key is missing, which gives NodesWrapper(nodes = null).
        var nodes: List<Node2?>? = null


        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> nodes = NameAdapter.obj().nullable().list()
                    .nullable().fromJson(reader, customScalarAdapters)

                else -> return NodesWrapper(
                    nodes = nodes
                )
            }
        }
    }
}
