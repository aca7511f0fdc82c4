/*
 * Composable content lambda that draws a label or title from one AnimeDetails, with kind choosing
 * which. Kinds 0 to 3 each emit a single Text with a label field. Any other kind builds a centered
 * box node around a styled title. Every branch reads the composer and change flags from the second
 * and third arguments, ignores the first, and returns Unit.
 */
package app.draw

import app.composition.materializeModifier
import app.library.model.AnimeDetails
import app.layout.boxMeasurePolicy
import app.layout.fillMaxWidth
import app.layout.padding
import app.material.ColorScheme
import app.compose.lambdas.LocalColors
import app.material.LocalTypography
import app.compose.lambdas.Text
import app.material.Typography
import app.modifier.Alignment
import app.modifier.ModifierCompanion
import app.node.NodeOperations
import app.runtime.Composer
import app.runtime.Updater
import app.text.TextAlign

class ButtonSlotRenderer(
    val content: AnimeDetails,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    /**
     * p2 must be a Composer and p3 an Int, or the casts throw ClassCastException; p1 is never
     * read.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        return when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // Draws only when skipping returns true. Its second argument is false exactly when
                // bits 0x11 equal 16: changed 16 gives false, and changed 17 or 1 gives true.
                if (composer.skipping(changed and 1, (changed and 0x11) != 16)) {
                    // Every argument except the label and the composer is the fixed value shown,
                    // so only buttonLabel varies here.
                    Text(
                        content.buttonLabel, null, 0L, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            1 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.skipping(changed and 1, (changed and 0x11) != 16)) {
                    Text(
                        content.textButtonLabel, null, 0L, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Kinds 2 and 3 render the same secondaryLabel text.
            2 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.skipping(changed and 1, (changed and 0x11) != 16)) {
                    Text(
                        content.secondaryLabel, null, 0L, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            3 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.skipping(changed and 1, (changed and 0x11) != 16)) {
                    Text(
                        content.secondaryLabel, null, 0L, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.skipping(changed and 1, (changed and 0x11) != 16)) {
                    // Fills the full width before padding by 16 and 24, then centers the single
                    // child through a box measure policy.
                    val modifier = padding(fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), 16, 24)
                    val measurePolicy = boxMeasurePolicy(Alignment.Center, false)
                    // Key hash and composition locals are read before startReusableNode, so they
                    // are taken at the position where this node is emitted.
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentCompositionLocalMap()
                    val materialized = materializeModifier(modifier, composer)
                    val factory = NodeOperations.CONSTRUCTOR
                    // Emit the layout node that holds the item's title
                    composer.startReusableNode()
                    // A new node is created only while inserting; otherwise the existing node is
                    // reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Properties are applied in this order, measure policy, locals, key hash and
                    // then modifier, before the child text is emitted.
                    Updater.set(measurePolicy, NodeOperations.SET_MEASURE_POLICY, composer)
                    Updater.set(locals, NodeOperations.SET_LOCALS, composer)
                    Updater.set(keyHash, NodeOperations.SET_KEY_HASH, composer)
                    Updater.setKeyHash(composer, NodeOperations.APPLY_KEY_HASH)
                    Updater.set(materialized, NodeOperations.SET_MODIFIER, composer)
                    val title = content.title
                    // Both composition locals are cast to their expected types, and a different
                    // value throws ClassCastException.
                    val style = (composer.consume(LocalTypography) as Typography).bodyStyle
                    // Unlike the label branches, this Text gets the theme text color, TextAlign(3)
                    // and the body style.
                    Text(
                        title, null, (composer.consume(LocalColors) as ColorScheme).textColor, 0L, null, null, 0L,
                        TextAlign(3), 0L, 0, false, 0, 0, null, style, composer, 0, 0, 130042
                    )
                    // Closes the box node opened by startReusableNode, so the title must be
                    // emitted before this call.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
