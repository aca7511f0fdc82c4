/*
 * Base tree node with a type, index span, parent link and children.
 */
package ui.layout.tree

import ui.nodetype.ApiClient

internal abstract class TreeNode(
    val type: ApiClient,
    val startIndex: Int,
    val endIndex: Int,
) {
    var parent: ParentNode? = null
    abstract val children: List<TreeNode>
}
