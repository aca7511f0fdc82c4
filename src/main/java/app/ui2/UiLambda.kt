/*
 * Bundles four composer-driven lambdas into one Function3, chosen by kind. The captured values sit
 * in first to fourth, and each call passes a scope or modifier, the RuntimeComposer and an Int of
 * change bits. Kinds 0, 1 and 3 follow one pattern: they fill in missing change bits, ask
 * shouldExecute whether to run the body, and otherwise skip to the group end. Kind 2 always runs
 * and returns a UiModifier, built from a CaretDraw when its conditions hold. Objects built during
 * a pass are kept in the composer's remembered slots and rebuilt only when their inputs changed or
 * the slot holds EMPTY.
 */
package app.ui2

import android.view.View
import app.ui.actions.ActionTask
import app.animation.VisibilityScope
import app.backdrop.BlinkState
import app.backdrop.CaretDraw
import app.cards.AnimeCard
import app.checks.Checks
import app.clickable.Clickables
import app.home.AnimeComponents
import app.composed.ModifierMaterializer
import app.control.ControllerCallback
import app.dock.DockEntry
import app.draw.DrawModifiers
import app.background.tasks.PlayerState
import app.foundation.EffectBlock
import app.glass.GlassDefaults
import app.glass.SourceComparator
import app.graphics.EncryptedPayload
import app.ui.util.UiHelpers
import app.icons.ArrowIcons
import app.input.AnimeRepository2
import app.input.EditState
import app.layout.BoxPolicies
import app.layout.SizeModifiers
import app.material.IconViews
import app.material.Palette
import app.material.PaletteLocals
import app.material.RateLimiter
import app.modifier.Alignments
import app.modifier.UiModifier
import app.modifier.UiModifierRoot
import app.node.NodeSetters
import app.platform.CompositionLocals
import app.platform.WindowStatusImpl
import app.runtime.Effects
import app.runtime.NodeUpdater
import app.runtime.Remembered
import app.runtime.RuntimeComposer
import app.shapes.Corners
import app.settings.ui.SourceScreensKt
import app.sources.StatusKind
import app.status.Holder
import app.status.UpdateState
import app.text.SpanRange
import kotlinx.coroutines.CoroutineScope

class UiLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : @JvmSuppressWildcards Function3<Any?, Any?, Any?, Any?> {
    /**
     * Builds a kind 3 instance. The arguments are reshuffled so that scope lands in second, the
     * UpdateState in third and the line callback in fourth, matching the casts in the last branch.
     */
    @JvmSuppressWildcards
    constructor(
        modifier: Holder,
        line: Function0<Unit>,
        dockEntry: CoroutineScope,
        dockUpdater: UpdateState,
    ) : this(
        3, modifier, dockEntry, dockUpdater, line,
    )

    /**
     * Builds a kind 0 instance, with its arguments stored in declaration order.
     */
    @JvmSuppressWildcards
    constructor(
        name: Function2<RuntimeComposer, Int, String>,
        builder: CacheEntry,
        subtitle: Function3<*, *, *, *>,
        cacheEntry: Function0<Unit>,
    ) : this(
        0, name, builder, subtitle, cacheEntry,
    )

    @JvmSuppressWildcards
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any kind other than 0, 1 or 2 takes the last branch, which expects the layout that the
        // Holder constructor produces.
        when (kind) {
            0 -> {
                val labelProvider = first as Function2<RuntimeComposer, Int, String>
                val entry = second as CacheEntry?
                val trailing = third as Function3<*, *, *, *>
                val onClick = fourth as Function0<*>
                val scope = p1 as LabelScope
                val composer = p2 as RuntimeComposer
                var changed = p3 as Int
                // When both bits of mask 6 are clear, no change info was supplied for scope, so it
                // is worked out here: 4 if the composer reports scope changed, else 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // The second argument is false only when the bits under 0x13 equal exactly 18.
                // That is the only case that lets shouldExecute decline the body.
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    val label = labelProvider.invoke(composer, 0)
                    // A blank label, such as one made only of spaces, is passed to
                    // Checks.illegalArgument before anything is drawn.
                    if (label.isBlank()) {
                        Checks.illegalArgument("Label must not be blank")
                    }
                    entry!!
                    // The shift by 9 and the 0x1c00 mask keep only bits 1 to 3 of changed. For
                    // example, changed 4 becomes 2048, while changed 1 becomes 0.
                    Labels.posterDetails.invoke(
                        UiModifierRoot.INSTANCE,
                        label,
                        true,
                        scope,
                        trailing,
                        onClick,
                        composer,
                        (changed shl 9) and 0x1c00,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val decor = first as View
                val scope = second as CoroutineScope
                val controller = third as ControllerCallback
                val dockEntry = fourth as DockEntry
                p1 as VisibilityScope
                val composer = p2 as RuntimeComposer
                val changed = p3 as Int
                // Unlike kinds 0 and 3, no bits are merged for p1 here, and the guard tests mask
                // 0x11 against 16.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The non-short-circuit or evaluates every check on each pass, even after an
                    // earlier one has already returned true.
                    val invalid = composer.changedInstance(decor) or composer.changedInstance(scope) or
                            composer.changed(controller)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Remembered.EMPTY) {
                        // The back action is rebuilt only when decor, scope or controller differ
                        // from the last pass, or when the slot still holds EMPTY on first
                        // composition.
                        remembered = ActionTask(decor, scope, controller, 13)
                        composer.updateRememberedValue(remembered)
                    }
                    val back = remembered as Function0<Unit>
                    val glassEnabled = composer.consume(GlassDefaults.localGlassEnabled) as Boolean
                    val root = UiModifierRoot.INSTANCE
                    // Each branch opens its own keyed replace group and closes it before the
                    // branch ends, so both outcomes leave the group nesting balanced.
                    if (glassEnabled) {
                        composer.startReplaceGroup(541223867)
                        val sized = SizeModifiers.size(root, 44)
                        val shape = Corners.Default
                        // The glass modifier wraps a 44-sized modifier clipped to the default
                        // corners, and the clickable wraps that, so the click area shares the same
                        // size and clip.
                        val clickable = Clickables.clickable(
                            SourceComparator.glass(
                                DrawModifiers.clip(sized, shape),
                                dockEntry,
                                shape,
                                UiHelpers.colors(composer),
                                composer,
                                0,
                            ),
                            false,
                            null,
                            null,
                            back,
                            15,
                        )
                        val policy = BoxPolicies.boxPolicy(Alignments.origin, false)
                        val keyHash = composer.compoundKey.hashCode()
                        val locals = composer.localMap()
                        val materialized = ModifierMaterializer.materialize(clickable, composer)
                        val factory = NodeSetters.factory
                        // emit the box node that hosts the icon
                        composer.startReusableNode()
                        // A node is created only while inserting; on later passes the existing
                        // node is reused, and only the setters below update it.
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        // The setters run in a fixed order: measure policy, composition locals,
                        // key hash, the keyHashUpdate hook, and finally the materialized modifier.
                        NodeUpdater.set(policy, NodeSetters.setMeasure, composer)
                        NodeUpdater.set(locals, NodeSetters.setLocals, composer)
                        NodeUpdater.set(keyHash, NodeSetters.setKeyHash, composer)
                        NodeUpdater.update(composer, NodeSetters.keyHashUpdate)
                        NodeUpdater.set(materialized, NodeSetters.setModifier, composer)
                        IconViews.icon(
                            ArrowIcons.upArrow(),
                            "Up",
                            null,
                            (composer.consume(PaletteLocals.local) as Palette).iconTint,
                            composer,
                            48,
                            4,
                        )
                        // end(true) closes the reusable node and end(false) closes the replace
                        // group, matching the two starts above.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(542146334)
                        val shape = Corners.Default
                        // Without glass, a frosted card with the same 44 size, corners and back
                        // action is used, and no icon is emitted.
                        AnimeCard.frosted(
                            dockEntry,
                            Clickables.clickable(SizeModifiers.size(root, 44), false, null, null, back, 15),
                            shape,
                            AnimeComponents.defaultStyle,
                            composer,
                            3072,
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val brush = first as EncryptedPayload
                val state = second as PlayerState
                val value = third as EditState
                val selection = value.selection
                val mapping = fourth as AnimeRepository2
                val modifier = p1 as UiModifier
                val composer = p2 as RuntimeComposer
                p3 as Int
                // This branch ignores the change bits entirely. It always runs, and it closes this
                // outer group just before returning the modifier.
                composer.startReplaceGroup(-84507373)
                val animate = composer.consume(CompositionLocals.animatorsEnabled) as Boolean
                val animateChanged = composer.changedBoolean(animate)
                var remembered = composer.rememberedValue()
                val empty = Remembered.EMPTY
                // BlinkState is recreated whenever the animatorsEnabled value differs from the
                // previous pass, so it always matches the current setting.
                if (animateChanged || remembered === empty) {
                    remembered = BlinkState(animate)
                    composer.updateRememberedValue(remembered)
                }
                val blinkState = remembered as BlinkState
                // 16L marks a brush without a colour
                val brushSpecified = brush.color != 16L
                val result: UiModifier
                // A caret draw is built only when all four conditions hold: the window is focused,
                // state reports focus, the selection is collapsed, and the brush colour is
                // specified. Otherwise the bare root modifier is returned, not the modifier passed
                // in.
                if ((composer.consume(CompositionLocals.visible) as WindowStatusImpl).focused.value as Boolean &&
                    state.isFocused() &&
                    SpanRange.isCollapsed(selection) &&
                    brushSpecified
                ) {
                    composer.startReplaceGroup(-707487962)
                    val text = value.text
                    val range = SpanRange(selection)
                    val blinkChanged = composer.changedInstance(blinkState)
                    var effect = composer.rememberedValue()
                    if (blinkChanged || effect === empty) {
                        effect = EffectBlock(blinkState, null, 25)
                        composer.updateRememberedValue(effect)
                    }
                    // The text and the collapsed range are passed along with the remembered block,
                    // so the effect is tied to both values.
                    Effects.launchedEffect(text, range, effect as Function2<Any?, Any?, Any?>, composer)
                    val invalid = composer.changedInstance(blinkState) or composer.changedInstance(mapping) or
                            composer.changed(value) or composer.changedInstance(state) or composer.changed(brush)
                    var draw = composer.rememberedValue()
                    if (invalid || draw === empty) {
                        // The draw lambda captures all five inputs and is rebuilt whenever any of
                        // them changed since the last pass.
                        draw = CaretDraw(blinkState, mapping, value, state, brush)
                        composer.updateRememberedValue(draw)
                    }
                    result = DrawModifiers.drawWithContent(modifier, draw as Function1<Any?, Unit>)
                    composer.end(false)
                } else {
                    // The empty group means each outcome emits exactly one replace group.
                    composer.startReplaceGroup(-705473241)
                    composer.end(false)
                    result = UiModifierRoot.INSTANCE
                }
                composer.end(false)
                return result
            }
            else -> {
                val holder = first as Holder
                val line = fourth as Function0<Unit>
                val scope = second as CoroutineScope
                val updateState = third as UpdateState
                val status = p1 as StatusKind
                val composer = p2 as RuntimeComposer
                var changed = p3 as Int
                // This is the same merge as kind 0, but it compares status.ordinal as an Int, so
                // two passes with the same ordinal count as unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInt(status.ordinal)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    val invalid = composer.changedInstance(scope) or composer.changedInstance(updateState) or
                            composer.changed(line)
                    var retry = composer.rememberedValue()
                    val empty = Remembered.EMPTY
                    if (invalid || retry === empty) {
                        // The retry action captures scope, updateState and line, and is rebuilt
                        // when any of the three changes.
                        retry = ActionTask(scope, updateState, line, 28)
                        composer.updateRememberedValue(retry)
                    }
                    val onRetry = retry as Function0<Unit>
                    val stateChanged = composer.changedInstance(updateState)
                    var icon = composer.rememberedValue()
                    // The icon callback depends only on updateState, so it survives changes to
                    // scope or line.
                    if (stateChanged || icon === empty) {
                        icon = RateLimiter(updateState, 26)
                        composer.updateRememberedValue(icon)
                    }
                    // Masking with 0xe drops bit 0 before forwarding. For example, changed 5
                    // passes 4, and 11 passes 10.
                    SourceScreensKt.statusLine(
                        status,
                        holder,
                        line,
                        onRetry,
                        icon as Function0<*>,
                        composer,
                        changed and 0xe,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
