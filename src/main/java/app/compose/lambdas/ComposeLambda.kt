/*
 * Runs one of five composable bodies picked by kind; each takes a Composer and a change mask and
 * skips its group when shouldExecute returns false. Kind 0 calls a three-argument block with a
 * plain scope. Kinds 1 to 3 each emit a single layout node through the same sequence: measure
 * policy, composition context, key hash and modifier updates, then child content composed inside
 * the node. Any other kind renders content as a String through EpisodeItemState.text. Because
 * content is cast to a different type in each branch, its type must match kind.
 */
package app.compose.lambdas

import app.extension.DispatchLambda
import app.audio.codec.Formatter
import app.composable.ComposableLambda
import app.dialog.ContentSlot
import app.layout.AlignmentHelpers
import app.layout.Arrangement
import app.layout.ColumnLayout
import app.layout.ColumnScope
import app.layout.ComposableScope
import app.layout.SizeModifiers
import app.material.StringResources
import app.modifier.ComposedModifiers
import app.node.ComposeLayoutNode
import app.runtime.Composer
import app.runtime.ComposerDefaults
import app.runtime.ComposerKt
import app.runtime.MutableState
import app.runtime.State
import app.semantics.ClickableModifiers
import app.ui.Alignment
import app.ui.Modifier2
import app.ui.ModifierCompanion
import app.log.MiscUtils
import com.phnem.vetro.R

/**
 * Dispatches a composable lambda by its kind.
 */
class ComposeLambda(
    val content: Any?,
    val kind: Int,
) : Function2<Any?, Any?, Unit> {
    /**
     * A content value whose runtime type does not fit the branch chosen by kind fails at that
     * branch's cast when it runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                // The second argument is true unless the two low mask bits are exactly 2, so a
                // mask of 2 or 6 gives false and 0, 1 or 3 give true; the same test gates every
                // branch.
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val block = content as Function3<Any?, Any?, Any?, Any?>
                    block.invoke(ComposableScope.instance, composer, 0)
                } else composer.skipToGroupEnd()
            }
            1 -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val content = content as ComposableLambda
                    // The column policy uses top arrangement and start alignment. It, the key
                    // hash, the context and the materialized modifier are all read before
                    // startNode and applied right after the node is created or reused.
                    val boxMeasurePolicy = ColumnLayout.measurePolicy(Arrangement.top, Alignment.start, composer, 0)
                    val materializedModifier = ComposerKt.compositeKeyHash(composer)
                    val compositionContext = composer.currentCompositionContext()
                    val modifier = ComposedModifiers.materialize(ModifierCompanion.instance, composer)
                    composer.startNode()
                    if (composer.inserting) composer.createNode(ComposeLayoutNode.nodeFactory) else composer.useNode()
                    ComposerKt.update(boxMeasurePolicy, ComposeLayoutNode.setMeasurePolicy, composer)
                    ComposerKt.update(compositionContext, ComposeLayoutNode.setCompositionLocalMap, composer)
                    // applyKeyHash runs only when the node is new or the slot holds a hash other
                    // than the current one.
                    if (composer.inserting || composer.nextSlot() != materializedModifier) {
                        MiscUtils.applyKeyHash(materializedModifier, composer, materializedModifier, ComposeLayoutNode.setCompositeKeyHash)
                    }
                    ComposerKt.update(modifier, ComposeLayoutNode.setModifier, composer)
                    // The children become children of this node because they are composed between
                    // startNode and endNode(true).
                    content.invoke(ColumnScope.instance, composer, 6)
                    composer.endNode(true)
                } else composer.skipToGroupEnd()
            }
            2 -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                val content = content as ContentSlot
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val dialogAccessibilityLabel = StringResources.stringResource(R.string.m3c_dialog, composer)
                    val modifier2 = SizeModifiers.sizeIn(content.modifier as Modifier2, Animatable.minWidth, 0.0f, Animatable.maxWidth, 10)
                    // The semantics lambda is rebuilt only when the dialog label changed or the
                    // slot is still empty. Otherwise the DispatchLambda cached in the slot is
                    // reused, which keeps the semantics modifier stable across recompositions.
                    val saver = composer.changed(dialogAccessibilityLabel)
                    var value = composer.nextSlot()
                    if (saver || value === ComposerDefaults.empty) {
                        value = DispatchLambda(dialogAccessibilityLabel, 8)
                        composer.updateValue(value)
                    }
                    // The semantics modifier is chained after the size constraint, so it applies
                    // to the already constrained box.
                    val m2 = modifier2.then(ClickableModifiers.semantics(ModifierCompanion.instance, false, value as Function1<Any?, Unit>))
                    val maxDimensionsRule = AlignmentHelpers.measurePolicy(Alignment.topStart, true)
                    val materializedModifier = ComposerKt.compositeKeyHash(composer)
                    val compositionContext = composer.currentCompositionContext()
                    val modifier = ComposedModifiers.materialize(m2, composer)
                    composer.startNode()
                    if (composer.inserting) composer.createNode(ComposeLayoutNode.nodeFactory) else composer.useNode()
                    ComposerKt.update(maxDimensionsRule, ComposeLayoutNode.setMeasurePolicy, composer)
                    ComposerKt.update(compositionContext, ComposeLayoutNode.setCompositionLocalMap, composer)
                    if (composer.inserting || composer.nextSlot() != materializedModifier) {
                        MiscUtils.applyKeyHash(materializedModifier, composer, materializedModifier, ComposeLayoutNode.setCompositeKeyHash)
                    }
                    ComposerKt.update(modifier, ComposeLayoutNode.setModifier, composer)
                    (content.content as ComposableLambda).invoke(composer, 0)
                    composer.endNode(true)
                } else composer.skipToGroupEnd()
            }
            3 -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // Unlike kind 2, no input is checked with changed, so the Formatter is stored
                    // on first composition and never replaced.
                    var value = composer.nextSlot()
                    if (value === ComposerDefaults.empty) {
                        value = Formatter(18)
                        composer.updateValue(value)
                    }
                    val m2 = ClickableModifiers.semantics(ModifierCompanion.instance, false, value as Function1<Any?, Unit>)
                    val content: State = content as MutableState
                    val sizeRule = AlignmentHelpers.measurePolicy(Alignment.topStart, false)
                    val materializedModifier = ComposerKt.compositeKeyHash(composer)
                    val compositionContext = composer.currentCompositionContext()
                    val modifier = ComposedModifiers.materialize(m2, composer)
                    composer.startNode()
                    if (composer.inserting) composer.createNode(ComposeLayoutNode.nodeFactory) else composer.useNode()
                    ComposerKt.update(sizeRule, ComposeLayoutNode.setMeasurePolicy, composer)
                    ComposerKt.update(compositionContext, ComposeLayoutNode.setCompositionLocalMap, composer)
                    if (composer.inserting || composer.nextSlot() != materializedModifier) {
                        MiscUtils.applyKeyHash(materializedModifier, composer, materializedModifier, ComposeLayoutNode.setCompositeKeyHash)
                    }
                    ComposerKt.update(modifier, ComposeLayoutNode.setModifier, composer)
                    (content.getValue() as Function2<Any?, Any?, Any?>).invoke(composer, 0)
                    composer.endNode(true)
                } else composer.skipToGroupEnd()
            }
            else -> {
                val composer = p1 as Composer
                val intValue = (p2 as Number).toInt()
                if (composer.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // Only content, as a String, varies here; every other argument is a fixed
                    // constant.
                    EpisodeItemState.text(content as String, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else composer.skipToGroupEnd()
            }
        }
    }
}
