package app.airing

import adapters.ScalarEnumAdapter
import app.empty.RelationType
import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

/**
 * Reads and writes one relation edge; both fields go through nullable adapters, so JSON nulls
 * become Kotlin nulls.
 */
object RelationEdgeAdapter : a_2<RelationEdge> {
    private val RESPONSE_NAMES: List<String> = listOf("relationType", "node")

    override fun g(reader: e_2, customScalarAdapters: h_2): RelationEdge {
        var relationType_: RelationType? = null
        var node_: MediaNode? = null
        while (true) {
            // The index returned matches the position in RESPONSE_NAMES, so reordering that list
            // without the branches would swap fields.
            when (reader.N(RESPONSE_NAMES)) {
                // The relation type enum uses the one-index scalar adapter, distinct from the ones
                // used for type, format and status.
                0 -> relationType_ = c_2.b(ScalarEnumAdapter.oneIndexAdapter).g(reader, customScalarAdapters)
                1 -> node_ = c_2.b(c_2.c(MediaNodeAdapter, false)).g(reader, customScalarAdapters)
                else -> break
            }
        }
        // No field is required, so an empty object still yields an edge with both values null.
        return RelationEdge(relationType_, node_)
    }

    /**
     * Writes both keys, including nulls, in the same order the reader expects.
     */
    override fun f(writer: f_2, customScalarAdapters: h_2, value: RelationEdge) {
        writer.U("relationType")
        c_2.b(ScalarEnumAdapter.oneIndexAdapter).f(writer, customScalarAdapters, value.relationType)
        writer.U("node")
        c_2.b(c_2.c(MediaNodeAdapter, false)).f(writer, customScalarAdapters, value.node)
    }
}
