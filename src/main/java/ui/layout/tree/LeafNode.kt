/*
 * A tree node without children, returning one shared empty list for every leaf.
 */
package ui.layout.tree

import ui.nodetype.ApiClient

internal class LeafNode(
    type: ApiClient,
    startIndex: Int,
    endIndex: Int,
) : TreeNode(type, startIndex, endIndex) {
    override val children: List<TreeNode>
        get() = EMPTY

    companion object {
        private val EMPTY = ArrayList<TreeNode>(0)
    }
}
