/*
 * Converts RelationConnection to and from JSON as an object whose one field, edges, is a nullable
 * list of nullable RelationEdge objects handled by RelationEdgeAdapter.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RelationConnectionAdapter : Adapter<RelationConnection> {
    private val RESPONSE_NAMES: List<String> = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelationConnection {
        var edges_: List<RelationEdge?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Wrappers apply innermost first: obj for each edge's braces, nullable for a null
                // edge, list for the array, then nullable for a null edges value.
                0 -> edges_ = RelationEdgeAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing edges field is not an error; the connection then holds null edges.
        return RelationConnection(edges_)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelationConnection) {
        writer.name("edges")
        RelationEdgeAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.edges)
    }
}
