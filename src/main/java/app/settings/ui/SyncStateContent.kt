/*
 * Draws a 22-unit marker for a sync phase inside animated content, branching on the phase's
 * ordinal. Ordinal 0 draws an empty ring, 1 draws a loading indicator whose progress is
 * indicatorSize, and 2 draws a completed-color circle with a white 14-unit icon in the centre; any
 * other ordinal throws. Each branch opens and closes its own replace group, so a phase change
 * swaps one group for another. The phase ordinal also feeds the skip check.
 */
package app.settings.ui

import animation.AnimatedContentScope
import draw.Clipping
import errors.ComposeErrors
import foundation.Decorations
import graphics.BasicShapes
import graphics.Colors
import icons.AppIcons
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function4
import layout.Boxes
import layout.Sizing
import material.ColorScheme
import material.Icon
import material.LoadingIndicator
import material.ThemeLocals
import modifiers.ModifierMaterializer
import node.NodeSetters
import runtime.Composer
import runtime.ComposerConstants
import runtime.ComposerKt
import shapes.Shapes
import theme.AppColors
import ui.Alignments
import ui.EmptyModifier

class SyncStateContent(
    val indicatorSize: Float,
) : Function4<AnimatedContentScope, SyncPhase, Composer, Int, Unit> {
    override fun invoke(animatedContentScope: AnimatedContentScope, syncPhase: SyncPhase, composer: Composer, changed: Int) {
        var flags = changed
        // When the caller leaves the phase's bits unknown, the ordinal's change fills them in as
        // 32 (changed) or 16 (same). The later test is false only at 144: flags 128 with the same
        // phase give 144, so the body is skipped, while a changed phase gives 160 and masks to
        // 128, so the body is drawn.
        if ((flags and 0x30) == 0) {
            flags = flags or if (composer.changedInt(syncPhase.ordinal)) 32 else 16
        }
        if (composer.shouldExecute(flags and 1, (flags and 0x91) != 144)) {
            val modifier = EmptyModifier.INSTANCE
            when (syncPhase.ordinal) {
                0 -> {
                    composer.startReplaceGroup(-1312662131)
                    // The ring is a 1.5-wide circular border in onSurface at 25% alpha, with
                    // nothing inside it.
                    Boxes.box(Decorations.border(Sizing.size(modifier, 22f), 1.5f, Colors.withAlpha((composer.consume(ThemeLocals.COLOR_SCHEME) as ColorScheme).onSurface, 0.25f), Shapes.CIRCLE), composer, 0)
                    composer.endReplaceGroup(false)
                }
                1 -> {
                    composer.startReplaceGroup(-2038166975)
                    val size = Sizing.size(modifier, 22f)
                    val color = AppColors.PRIMARY
                    val trackColor = Colors.withAlpha((composer.consume(ThemeLocals.COLOR_SCHEME) as ColorScheme).onSurface, 0.12f)
                    val strokeWidth = 2.5f
                    val progress = indicatorSize
                    val progressChanged = composer.changedFloat(progress)
                    // The progress lambda is rebuilt only when indicatorSize changed or nothing
                    // has been remembered yet. Otherwise the indicator keeps receiving the same
                    // lambda instance.
                    var progressLambda = composer.rememberedValue()
                    if (progressChanged || progressLambda === ComposerConstants.EMPTY) {
                        progressLambda = { progress }
                        composer.updateRememberedValue(progressLambda)
                    }
                    LoadingIndicator(progressLambda as Function0<Float>, size, color, strokeWidth, trackColor, 0, 0.0f, composer, 3120)
                    composer.endReplaceGroup(false)
                }
                2 -> {
                    composer.startReplaceGroup(-1312684420)
                    // The box is clipped to a circle before its background is painted, so the
                    // completed color fills only the circle.
                    val boxModifier = Decorations.background(Clipping.clip(Sizing.size(modifier, 22f), Shapes.CIRCLE), AppColors.COMPLETED, BasicShapes.RECTANGLE)
                    val measurePolicy = Boxes.boxMeasurePolicy(Alignments.CENTER, false)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentCompositionLocalMap()
                    val materialized = ModifierMaterializer.materialize(boxModifier, composer)
                    val constructor = NodeSetters.CONSTRUCTOR
                    // Emits the box node by hand: it creates a node while inserting and reuses the
                    // existing one otherwise, then sets its measure policy, locals, key hash and
                    // modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(measurePolicy, NodeSetters.SET_MEASURE_POLICY, composer)
                    ComposerKt.set(locals, NodeSetters.SET_LOCALS, composer)
                    ComposerKt.set(keyHash, NodeSetters.SET_KEY_HASH, composer)
                    ComposerKt.reconcile(composer, NodeSetters.VERIFY_NODE)
                    ComposerKt.set(materialized, NodeSetters.SET_MODIFIER, composer)
                    val icon = AppIcons.completedIcon()
                    val tint = Colors.WHITE
                    Icon(icon, null, Sizing.size(modifier, 14f), tint, composer, 3504, 0)
                    // The first end closes the box node opened at startReusableNode, and the
                    // second closes the branch's group.
                    composer.endReplaceGroup(true)
                    composer.endReplaceGroup(false)
                }
                else -> {
                    // An ordinal other than 0, 1 or 2 throws instead of drawing.
                    throw ComposeErrors.invalidBranch(-1312685212, composer, false)
                }
            }
        } else {
            // When skipping, the previously drawn marker stays as it is.
            composer.skipToGroupEnd()
        }
    }
}
