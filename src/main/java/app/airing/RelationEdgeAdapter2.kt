/*
 * Decodes and encodes one relation edge made of an optional relationType and an optional node, the
 * node being a media summary handled by MediaNodeAdapter2. Unlike the other adapters here, no
 * field is required, so an empty object still yields an edge with both values null.
 */
package app.airing

import com.apollographql.apollo.api.nullable
import adapters.ScalarEnumAdapter
import app.empty.RelationType
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RelationEdgeAdapter2 : Adapter<RelationEdgeView> {
    /**
     * Index 0 selects relationType and index 1 selects node in fromJson.
     */
    val RESPONSE_NAMES = listOf("relationType", "node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelationEdgeView {
        var relationType: RelationType? = null
        var node: MediaSummaryNode? = null
        while (true) {
            // Unlisted results break out of the loop instead of returning, so the single return
            // below builds the edge from whatever was read.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> relationType = ScalarEnumAdapter.oneIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as RelationType?
                1 -> node = MediaNodeAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaSummaryNode?
                else -> break
            }
        }
        // Either field stays null if its key never appeared or holds null.
        return RelationEdgeView(relationType, node)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelationEdgeView) {
        val v = value as RelationEdgeView
        writer.name("relationType"); ScalarEnumAdapter.oneIndexAdapter.nullable().toJson(writer, customScalarAdapters, v.relationType)
        writer.name("node"); MediaNodeAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, v.node)
    }
}
