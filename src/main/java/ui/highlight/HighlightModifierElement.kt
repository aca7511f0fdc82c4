/*
 * A Compose modifier element that builds a CacheEntry node from a shape and a highlight block. On
 * update it copies both into the existing node, then passes the node to n.i. Equality on shape and
 * block decides whether Compose treats the element as changed.
 */
package ui.highlight

import androidx.compose.ui.node.ModifierNodeElement
import e3.n
import ui.effect.AudioReader

private class HighlightModifierElement(
    val shape: AudioReader,
    val block: () -> Highlight?,
) : ModifierNodeElement<CacheEntry>() {
    override fun create(): CacheEntry {
        return CacheEntry(shape, block)
    }

    /**
     * The node Compose already holds is reused; both fields are set before n.i receives it.
     */
    override fun update(node: CacheEntry) {
        node.also {
            it.shape = shape
            it.block = block
        }
        n.i(node)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightModifierElement) return false

        if (shape != other.shape) return false
        if (block != other.block) return false

        return true
    }

    override fun hashCode(): Int {
        var result = shape.hashCode()
        result = 31 * result + block.hashCode()
        return result
    }
}
