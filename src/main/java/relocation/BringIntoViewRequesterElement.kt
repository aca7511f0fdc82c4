/*
 * Modifier element that creates BringIntoViewRequesterNode instances bound to one requester and
 * compares equal by that requester alone.
 */
package relocation

import node.NodeElement

internal class BringIntoViewRequesterElement(
    val requester: BringIntoViewRequesterImpl,
) : NodeElement<BringIntoViewRequesterNode>() {
    override fun create(): BringIntoViewRequesterNode {
        val node = BringIntoViewRequesterNode()
        node.requester = requester
        return node
    }

    /**
     * The node leaves its old requester's pending list before joining the new one, so it never
     * stays registered with both.
     */
    override fun update(node: BringIntoViewRequesterNode) {
        node.requester?.pendingRequests?.remove(node)
        requester.pendingRequests.add(node)
        node.requester = requester
    }

    override fun hashCode(): Int {
        return requester.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BringIntoViewRequesterElement &&
            requester == other.requester
    }
}
