package app.airing

import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

object RelationConnectionAdapter2 : Resolver {
    val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: Response2): Any {
        var edges: List<RelationEdgeView>? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                // Neither the list nor any edge in it may be null, and each edge is parsed by
                // RelationEdgeAdapter2.
                0 -> edges = Adapters.notNull(Adapters.list(Adapters.notNull(Adapters.obj(RelationEdgeAdapter2, false)))).fromJson(reader, customScalarAdapters) as List<RelationEdgeView>
                else -> return FranchiseConnection(edges)
            }
        }
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: Response2, value: Any) {
        val v = value as FranchiseConnection
        writer.name("edges"); Adapters.notNull(Adapters.list(Adapters.notNull(Adapters.obj(RelationEdgeAdapter2, false)))).toJson(writer, customScalarAdapters, v.edges)
    }
}
