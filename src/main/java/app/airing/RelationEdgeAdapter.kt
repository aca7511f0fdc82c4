/*
 * Converts RelationEdge to and from JSON, pairing a nullable relationType enum with a nullable
 * MediaNode decoded by MediaNodeAdapter. RelationConnectionAdapter calls it once for each element
 * of its edges array.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import adapters.ScalarEnumAdapter
import app.empty.RelationType
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RelationEdgeAdapter : Adapter<RelationEdge> {
    /**
     * Positions must match the when branches: relationType is 0 and node is 1.
     */
    private val RESPONSE_NAMES: List<String> = listOf("relationType", "node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelationEdge {
        var relationType_: RelationType? = null
        var node_: MediaNode? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The enum result is cast to RelationType and throws if the shared adapter returns
                // another type.
                0 -> relationType_ = ScalarEnumAdapter.oneIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as RelationType?
                1 -> node_ = MediaNodeAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Neither field is required, so an empty object yields an edge with both values null.
        return RelationEdge(relationType_, node_)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelationEdge) {
        writer.name("relationType")
        ScalarEnumAdapter.oneIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.relationType)
        writer.name("node")
        MediaNodeAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.node)
    }
}
