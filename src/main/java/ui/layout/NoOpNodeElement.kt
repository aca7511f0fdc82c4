package ui.layout

import modifier.ModifierNode
import node.NodeElement

/** [NodeElement] that creates a [LibraryRepository] and has nothing to update. */
internal object NoOpNodeElement : NodeElement() {
    override fun create(): ModifierNode = LibraryRepository()

    /**
     * Identity equality with the single object keeps this fixed hash consistent.
     */
    override fun hashCode(): Int = 1019320052

    override fun equals(other: Any?): Boolean = other === this

    override fun update(node: ModifierNode) {}
}
