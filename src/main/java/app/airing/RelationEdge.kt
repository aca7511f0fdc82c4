package app.airing

import app.empty.RelationType

/**
 * Every field is nullable, so an edge can hold neither a relation type nor a node.
 */
data class RelationEdge(val relationType: RelationType?, val node: MediaNode?) {
    // Printed under the short model name "Edge"
    override fun toString(): String = "Edge(relationType=$relationType, node=$node)"
}
