package app.compose.lambdas

import app.composable.ComposableLambda
import app.layout.AlignmentHelpers
import app.modifier.ComposedModifiers
import app.node.ComposeLayoutNode
import app.runtime.Composer
import app.runtime.ComposerKt
import app.ui.Alignment
import app.ui.ModifierCompanion
import app.log.MiscUtils

/**
 * Lays out the given composable block inside a box node.
 */
class ComposableBlockLambda(
    val content: ComposableLambda,
    val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
            val composer = p1 as Composer
            val intValue = (p2 as Number).toInt()
        // The body is skipped when the changed flags show no change ((flags and 3) == 2);
        // otherwise a box node is emitted around the content.
        if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
            val h1 = AlignmentHelpers.measurePolicy(Alignment.topStart, false)
            val l1 = ComposerKt.compositeKeyHash(composer)
            val t1 = composer.currentCompositionContext()
            val o = ComposedModifiers.materialize(ModifierCompanion.instance, composer)
            composer.startNode()
            // A node is created only while inserting; otherwise the current one is reused.
            if (composer.inserting) composer.createNode(ComposeLayoutNode.nodeFactory) else composer.useNode()
            ComposerKt.update(h1, ComposeLayoutNode.setMeasurePolicy, composer)
            ComposerKt.update(t1, ComposeLayoutNode.setCompositionLocalMap, composer)
            // The key hash is written when inserting or when the stored slot no longer matches.
            if (composer.inserting || composer.nextSlot() != l1) {
                MiscUtils.applyKeyHash(l1, composer, l1, ComposeLayoutNode.setCompositeKeyHash)
            }
            ComposerKt.update(o, ComposeLayoutNode.setModifier, composer)
            content.invoke(composer, 0)
            // endNode must pair with startNode, or the composer's node stack goes out of balance.
            composer.endNode(true)
        } else composer.skipToGroupEnd()
    }
}
