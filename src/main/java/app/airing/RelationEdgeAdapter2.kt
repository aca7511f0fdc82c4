package app.airing

import adapters.ScalarEnumAdapter
import app.empty.RelationType
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

object RelationEdgeAdapter2 : Resolver {
    val RESPONSE_NAMES = listOf("relationType", "node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: Response2): Any {
        var relationType: RelationType? = null
        var node: MediaSummaryNode? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                // The index matches the position in RESPONSE_NAMES, so reordering that list
                // changes which branch reads which field.
                0 -> relationType = Adapters.notNull(ScalarEnumAdapter.oneIndexAdapter).fromJson(reader, customScalarAdapters) as RelationType
                1 -> node = Adapters.notNull(Adapters.obj(MediaNodeAdapter2, false)).fromJson(reader, customScalarAdapters) as MediaSummaryNode
                else -> break
            }
        }
        // Either field stays null if its key never appeared; only present values go through the
        // notNull adapters.
        return RelationEdgeView(relationType, node)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: Response2, value: Any) {
        val v = value as RelationEdgeView
        // Fields are written in RESPONSE_NAMES order, with no enclosing object start or end
        // emitted here.
        writer.name("relationType"); Adapters.notNull(ScalarEnumAdapter.oneIndexAdapter).toJson(writer, customScalarAdapters, v.relationType)
        writer.name("node"); Adapters.notNull(Adapters.obj(MediaNodeAdapter2, false)).toJson(writer, customScalarAdapters, v.node)
    }
}
