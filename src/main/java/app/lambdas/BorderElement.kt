/*
 * Describes a border by width, border object and shape, and creates an AnimeCard node from them.
 * On update it copies each changed value onto an existing node and invalidates that node's
 * cacheNode. Equality and hashing use the same three values.
 */
package app.lambdas

import app.modifier.ModifierNode
import app.nodes.NodeElement
import app.nodes.NodeInvalidation
import app.style.Border
import app.style.ShapeSpec
import app.units.Dimension

class BorderElement(
    val width: Float,
    val brush: Border,
    val shape: ShapeSpec,
) : NodeElement() {
    override fun create() = AnimeCard(width, brush, shape)

    /**
     * Expects a node built by create, and the cast fails for any other node type. Each value is
     * compared on its own, so an unchanged width, brush or shape leaves that field and the layout
     * untouched. A changed width or brush invalidates only layout, while a changed shape also
     * invalidates drawing.
     */
    override fun update(node: ModifierNode) {
        val node = node as AnimeCard
        val oldWidth = node.width
        val coordinator = node.cacheNode
        when {
            (!Dimension.isEqual(oldWidth, width)) -> {
                node.width = width
                coordinator.invalidateLayout()
            }

        }
        when {
            (node.brush == brush) -> {
            }
            else -> {
                node.brush = brush
                coordinator.invalidateLayout()
            }
        }
        when {
            (node.shape == shape) -> {
            }
            else -> {
                node.shape = shape
                coordinator.invalidateLayout()
                NodeInvalidation.invalidateDraw(node)
            }
        }
    }

    /**
     * Combines the three value hashes with the usual multiplier of 31, width first.
     */
    override fun hashCode(): Int =
        ((((width.hashCode() * 31) + brush.hashCode()) * 31) + shape.hashCode())

    /**
     * Checks identity, then type, then width through Dimension.isEqual, then brush and shape with
     * ==. The first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean = run {
        when {
            (this === other) -> {
                true
            }

            (other !is BorderElement) -> {
                false
            }

            (!Dimension.isEqual(width, other.width)) -> {
                false
            }

            (brush != other.brush) -> {
                false
            }

            (shape != other.shape) -> {
                false
            }

            else -> {
                true
            }
        }
    }

    override fun toString(): String =
        ((((("BorderModifierNodeElement(width=" + Dimension.asString(width)) + ", brush=") + brush) + ", shape=") + shape)
            .toString() + ")"
}
