package app.airing

import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

object RelationConnectionAdapter : a_2<RelationConnection> {
    private val RESPONSE_NAMES: List<String> = listOf("edges")

    /**
     * edges is a nullable list of nullable edges, so both a null list and null entries inside it
     * are kept as-is.
     */
    override fun g(reader: e_2, customScalarAdapters: h_2): RelationConnection {
        var edges_: List<RelationEdge?>? = null
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                // The outer b allows a null list and the inner b allows null elements; removing
                // either rejects such responses.
                0 -> edges_ = c_2.b(c_2.a(c_2.b(c_2.c(RelationEdgeAdapter, false)))).g(reader, customScalarAdapters)
                else -> break
            }
        }
        return RelationConnection(edges_)
    }

    override fun f(writer: f_2, customScalarAdapters: h_2, value: RelationConnection) {
        writer.U("edges")
        c_2.b(c_2.a(c_2.b(c_2.c(RelationEdgeAdapter, false)))).f(writer, customScalarAdapters, value.edges)
    }
}
