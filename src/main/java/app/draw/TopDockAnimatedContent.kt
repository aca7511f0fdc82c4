/*
 * Composable content for an animated top dock. It keeps a remembered coroutine block keyed to the
 * transition, then emits a row holding an optional header and a box whose surface is either a
 * glass effect or a bordered frost effect. The row, outer box and inner box are nested nodes
 * opened in that order and closed in reverse. DockBar is placed in the outer box after the inner
 * box closes. The constructor fields carry the colors, items and callbacks that flow straight into
 * these modifiers and into DockBar.
 */
package app.draw

import app.animation.AnimatedVisibilityScope
import app.backdrop.TextFieldState
import app.color.ColorValue
import app.common.updateKeyHash
import app.composition.materializeModifier
import app.library.model.AnimeDetails
import app.dock.DockBar
import app.dock.Effect
import app.detection.ActionCoroutine
import app.foundation.border
import app.glass.ApiFactory
import app.glass.GlassStyle
import app.glass.frostEffect
import app.glass.glassEffect
import app.graphics.clip
import app.graphics.drawBehind
import app.layout.BoxScopeImpl
import app.layout.Spacer
import app.layout.boxMeasurePolicy
import app.layout.padding
import app.layout.rowMeasurePolicy
import app.layout.spacedBy
import app.modifier.Alignment
import app.modifier.ModifierCompanion
import app.node.NodeOperations
import app.runtime.Composer
import app.runtime.ComposerDefaults
import app.runtime.LaunchedEffect
import app.runtime.SyncPanelState
import app.runtime.Updater
import app.semantics.testTag
import app.shape.CornerRadius

class TopDockAnimatedContent(
    val onDismiss: Function0<*>,
    val header: Function2<Any?, Any?, Any?>?,
    val cornerRadius: CornerRadius,
    val expanded: Boolean,
    val dockState: TextFieldState,
    val leadingSlot: GlassStyle,
    val trailingSlot: ApiFactory,
    val slotContent: AnimeDetails,
    val items: List<*>,
    val extraItems: List<*>,
    val onFirst: Function0<*>,
    val onSecond: Function0<*>,
    val onThird: Function0<*>,
    val onAction: Effect,
    val showDivider: Function0<*>,
    val tint: Boolean,
    val leftColorState: SyncPanelState,
    val rightColorState: SyncPanelState,
    val elevationState: Long,
    val itemState: SyncPanelState
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // p1 must be the AnimatedVisibilityScope, p2 the Composer and p3 the Int change flags.
        val scope = p1 as AnimatedVisibilityScope
        val composer = p2 as Composer
        var flags = p3 as Int
        // When bits 0b110 are both clear, the scope's change is worked out here: 0b100 if changed,
        // else 0b10. It uses changedScope instead of changed when bit 0b1000 is set.
        if (flags and 0b110 == 0) {
            flags = flags or if (flags and 0b1000 == 0) {
                if (composer.changed(scope)) 0b100 else 0b10
            } else {
                if (composer.changedScope(scope)) 0b100 else 0b10
            }
        }
        // check is false only when bits 0b10011 equal 0b10010. For example, flags 0 with an
        // unchanged scope become 0b10, so check is true.
        val check = flags and 0b10011 != 0b10010
        val i = flags and 1
        val applier = composer.applier
        if (composer.skipping(i, check)) {
            val current = scope.transition().transitionState.currentState()
            val prev = scope.transition().targetState.value
            val isTransitioning = scope.transition().isRunning()
            // key1 is true when the scope was flagged as changed, either through bit 0b100 or
            // through changedScope under bit 0b1000.
            val key1 = flags and 0b1110 == 0b100 || (flags and 0b1000 != 0 && composer.changedScope(scope))
            val dismiss = onDismiss
            val key2 = composer.changed(dismiss)
            var rememberedValue42 = composer.rememberedValue()
            val empty = ComposerDefaults.Empty
            // The ActionCoroutine is rebuilt when the scope or onDismiss changes, or when nothing
            // is remembered yet; otherwise the stored one is reused.
            if (key1 || key2 || rememberedValue42 == empty) {
                rememberedValue42 = ActionCoroutine(scope, dismiss, null, 2)
                composer.updateRememberedValue(rememberedValue42)
            }
            // Receives the transition's current state, target state and running flag together with
            // the remembered block.
            LaunchedEffect(current, prev, isTransitioning, rememberedValue42 as Function2<*, *, *>, composer)

            // Row holding the optional header
            val rowPolicy = rowMeasurePolicy(spacedBy(10), Alignment.CenterVertically, composer, 54)
            // Key hash, locals and modifier are read before startReusableNode, the same way as for
            // each node below.
            val rowKeyHash = composer.compoundKeyHash.hashCode()
            val rowLocals = composer.currentCompositionLocalMap()
            val modifierCompanion = ModifierCompanion.INSTANCE
            val rowModifier = materializeModifier(modifierCompanion, composer)
            val factory = NodeOperations.CONSTRUCTOR
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeOperations.SET_MEASURE_POLICY
            Updater.set(rowPolicy, setMeasurePolicy, composer)
            val setLocals = NodeOperations.SET_LOCALS
            Updater.set(rowLocals, setLocals, composer)
            val setKeyHash = NodeOperations.SET_KEY_HASH
            Updater.set(rowKeyHash, setKeyHash, composer)
            val applyKeyHash = NodeOperations.APPLY_KEY_HASH
            Updater.setKeyHash(composer, applyKeyHash)
            val setModifier = NodeOperations.SET_MODIFIER
            Updater.set(rowModifier, setModifier, composer)
            val headerContent = header
            // Null and non-null headers open groups with different keys, and a present header is
            // called with the composer and 0.
            if (headerContent == null) {
                composer.startReplaceableGroup(1869608860)
            } else {
                composer.startReplaceableGroup(1999972613)
                headerContent.invoke(composer, 0)
            }
            // This single end call closes whichever of the two groups was opened.
            composer.endReplaceableGroup(false)

            // Outer box around the dock surface
            val topStart = Alignment.TopStart
            val outerPolicy = boxMeasurePolicy(topStart, false)
            val outerKeyHash = composer.compoundKeyHash.hashCode()
            val outerLocals = composer.currentCompositionLocalMap()
            val outerModifier = materializeModifier(modifierCompanion, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.set(outerPolicy, setMeasurePolicy, composer)
            Updater.set(outerLocals, setLocals, composer)
            // updateKeyHash takes the key hash together with both key-hash operations that the row
            // applied one by one.
            updateKeyHash(outerKeyHash, composer, setKeyHash, composer, applyKeyHash)
            Updater.set(outerModifier, setModifier, composer)
            val boxScope = BoxScopeImpl.INSTANCE
            val shape = cornerRadius
            // The surface fills the box, is clipped to cornerRadius and carries the test tag
            // top_dock_surface.
            val surfaceModifier = testTag(clip(boxScope.matchParentSize(), shape), "top_dock_surface")
            // expanded picks the effect: glass with leadingSlot, or frost with trailingSlot plus a
            // 0.5 border in leftColorState's color, which must be a ColorValue.
            val effectModifier = if (expanded) {
                composer.startReplaceableGroup(543020995)
                val glass = glassEffect(modifierCompanion, dockState, shape, leadingSlot, composer, 6)
                composer.endReplaceableGroup(false)
                glass
            } else {
                composer.startReplaceableGroup(543330251)
                val frost = border(
                    frostEffect(modifierCompanion, dockState, shape, trailingSlot, composer, 6),
                    0.5f,
                    (leftColorState.value as ColorValue).value,
                    shape
                )
                composer.endReplaceableGroup(false)
                frost
            }

            // Inner box carrying the surface effect
            val surface = surfaceModifier.then(effectModifier)
            val innerPolicy = boxMeasurePolicy(topStart, false)
            val innerKeyHash = composer.compoundKeyHash.hashCode()
            val innerLocals = composer.currentCompositionLocalMap()
            val innerModifier = materializeModifier(surface, composer)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.set(innerPolicy, setMeasurePolicy, composer)
            Updater.set(innerLocals, setLocals, composer)
            updateKeyHash(innerKeyHash, composer, setKeyHash, composer, applyKeyHash)
            Updater.set(innerModifier, setModifier, composer)
            // Only the collapsed dock gets the drawBehind spacer. The expanded branch opens an
            // empty group, so both paths keep a group here.
            if (!expanded) {
                composer.startReplaceableGroup(1004499277)
                val fillModifier = boxScope.matchParentSize()
                val colorState = rightColorState
                val elevation = elevationState
                // Uses or rather than ||, so both changed checks run every time. The draw block is
                // rebuilt when either the color state or the elevation changes.
                val drawChanged = composer.changed(colorState) or composer.changedLong(elevation)
                var drawBlock = composer.rememberedValue()
                if (drawChanged || drawBlock == empty) {
                    drawBlock = DrawBehindBlock(colorState, elevation, 0)
                    composer.updateRememberedValue(drawBlock)
                }
                Spacer(drawBehind(fillModifier, drawBlock as Function1<*, *>), composer)
                composer.endReplaceableGroup(false)
            } else {
                composer.startReplaceableGroup(1006009969)
                composer.endReplaceableGroup(false)
            }
            // Closes the inner box, so the following DockBar is emitted inside the outer box.
            composer.endReplaceableGroup(true)
            // Only the count of extraItems reaches DockBar, while items is passed whole.
            val size = extraItems.size
            val itemColor = (itemState.value as ColorValue).value
            val barModifier = padding(modifierCompanion, 12, 6)
            DockBar(
                slotContent, items, size, onFirst, onSecond, onThird, itemColor, true, barModifier,
                onAction, showDivider, tint, composer, 113246208
            )
            // These two calls close the outer box and then the row.
            composer.endReplaceableGroup(true)
            composer.endReplaceableGroup(true)
        } else {
            // When skipping returns false, nothing is emitted and the group is skipped to its end.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
