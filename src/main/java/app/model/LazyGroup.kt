/*
 * Defines a tree parent node whose lazyValue is built once, on first read, from
 * AnimationSpec2(this, 6), with no synchronization.
 */
package app.model

import location.LocationPathController
import specs.AnimationSpec2
import ui.layout.tree.ParentNode
import ui.layout.tree.TreeNode
import java.util.ArrayList

class LazyGroup(type: LocationPathController, children: ArrayList<TreeNode>?) : ParentNode(type, children) {
    public val lazyValue by kotlin.lazy(kotlin.LazyThreadSafetyMode.NONE, AnimationSpec2(this, 6))
}
