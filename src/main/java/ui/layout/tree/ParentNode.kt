/*
 * A node spanning its first child's start to its last child's end, or 0 to 0 when childless, that
 * sets itself as each child's parent.
 */
package ui.layout.tree

import ui.nodetype.ApiClient

internal open class ParentNode(
    type: ApiClient,
    override val children: List<TreeNode>,
) : TreeNode(
    type = type,
    startIndex = children.firstOrNull()?.startIndex ?: 0,
    endIndex = children.lastOrNull()?.endIndex ?: 0,
) {
    init {
        for (child in children) {
            child.parent = this
        }
    }
}
