/*
 * Exposes the given insertion-ordered map of seeds by id through a read-only type, along with an
 * enabled flag.
 */
package app.seasons

class NodeGraph(
    nodes: LinkedHashMap<Int, NodeSeeds>,
    val enabled: Boolean
) {
    val nodes: Map<Int, NodeSeeds> = nodes
}
