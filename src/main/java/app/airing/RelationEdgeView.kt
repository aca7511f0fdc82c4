package app.airing

import app.empty.RelationType

/**
 * A lighter edge whose node carries only ids and type, without airing data.
 */
data class RelationEdgeView(
    val relationType: RelationType?,
    val node: MediaSummaryNode?,
) {
    // Printed under the short model name "Edge"
    override fun toString(): String = "Edge(relationType=$relationType, node=$node)"
}
