package relocation

import geometry.Cache
import scroll.scopedLegacy
import vector.ArrayVector

public class BringIntoViewRequesterImpl {
    /**
     * Starts with room for 16 nodes. Nodes add and remove themselves as they attach and detach.
     */
    val pendingRequests = ArrayVector(arrayOfNulls<BringIntoViewRequesterNode>(16))

    // Asks every registered node, in order, to bring the given rect into view
    suspend fun bringIntoView(rect: Cache?) {
        val content = pendingRequests.content
        // Size is read once, so nodes added while the loop runs are not visited.
        val size = pendingRequests.size
        for (index in 0 until size) {
            val node = content[index] as BringIntoViewRequesterNode
            scopedLegacy(node) { rect }
        }
    }
}
