package ui.layout

import modifier.ModifierNode
import node.NodeElement

/** [NodeElement] that creates a [Color2] and has nothing to update. */
internal object EmptyNodeElement : NodeElement() {
    override fun create(): ModifierNode = Color2()

    /**
     * Equality is identity with this single object, so a fixed hash stays consistent with equals.
     */
    override fun hashCode(): Int = -1929324230

    override fun equals(other: Any?): Boolean = other === this

    override fun update(node: ModifierNode) { }
}
