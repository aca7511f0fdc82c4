/*
 * Converts an object with one nodes array into PageNodes and back, reading and writing each node
 * through NameAdapter2.
 */
package app.media.adapter

import anilist.model.PageNodes
import anilist.model.NamedNode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object PageNodesAdapter : Adapter<PageNodes> {

    private val RESPONSE_NAMES = listOf("nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageNodes {
        var nodes: List<NamedNode?>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nodes array and each node in it may be null. obj() opens each node object
                // before NameAdapter2 reads its fields, and an empty array gives an empty list.
                0 -> nodes = NameAdapter2.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return PageNodes(nodes)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageNodes) {
        writer.name("nodes")
        NameAdapter2.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)

    }
}
