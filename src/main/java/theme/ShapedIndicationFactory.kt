/*
 * Creates indication nodes that draw with a fixed colour and shape. Equality and hashing use
 * exactly those two values, so two factories with the same colour and shape compare equal.
 */
package theme

import graphics.OutlineShape
import indication.IndicationFactory
import interaction.InteractionEvents
import node.UiNode

class ShapedIndicationFactory(
    val color: Long,
    val shape: OutlineShape,
) : IndicationFactory {
    override fun create(interactionSource: InteractionEvents): UiNode = ShapedIndicationNode(interactionSource, color, shape)

    override fun equals(other: Any?): Boolean = other is ShapedIndicationFactory && other.color == color && other.shape == shape

    /**
     * hashCode uses the same two fields as equals, so equal factories always hash alike.
     */
    override fun hashCode(): Int = (shape.hashCode() + color.hashCode() * 31) * 31 + 180
}
