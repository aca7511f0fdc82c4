package app.carousel

import app.lambdas.e2_2
import app.remote.mapping.d3_2
import f3.v1_2
import i0.q2_2
import app.home.u1_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import u8.g5_2

/**
 * Fixed height of the drag-handle strip; the handle bar itself is 5 tall with 8 of top padding,
 * leaving room below it.
 */
@JvmField
val SheetHandleAreaHeight: Float = 22f

/**
 * Draws the sheet's drag handle, a centred bar whose colour follows the active flag; restarts
 * itself with the same arguments on recomposition.
 */
fun SheetHandle(
    active: Boolean,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
    defaults: Int
) {
    composer.c0(-265151483)
    // Two bits per parameter: 4 means the value changed since last composition, 2 means unchanged;
    // an already-set caller bit is kept as is.
    val dirtyVisible = if ((changed and 6) == 0) (if (composer.g(active)) 4 else 2) or changed else changed
    val modifierDefault = defaults and 2
    val dirty: Int
    var modifierValue = modifier
    if (modifierDefault != 0) {
        // A defaulted modifier is marked as both bits so it never counts as changed.
        dirty = dirtyVisible or 0x30
    } else {
        dirty = dirtyVisible or (if (composer.f(modifier)) 32 else 16)
    }
    // Skips the body only when nothing changed and the forced bit 1 is clear; otherwise falls back
    // to skipping children.
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val base = e2.l_2.b
        if (modifierDefault != 0) {
            modifierValue = base
        }
        val areaModifier = q2_2.g(q2_2.e(oa.f_2.k0(modifierValue!!, 1f), 1f), SheetHandleAreaHeight)
        val measurePolicy = i0.q_2.d(e2.b_2.b, false)
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val materialized = ko.c_2.H(areaModifier, composer)
        val constructor = e3.h_2.b
        // The node must be created on first composition and reused afterwards; the setters below
        // must run in this order after that choice.
        composer.e0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.o0()
        }
        o1.h_2.z(measurePolicy, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        // The 36x5 handle bar, tinted by the active flag
        i0.q_2.a(
            c0.p_2.e(
                i2.i_2.a(q2_2.n(i0.k_2.z(base, 0f, 8f, 0f, 0f, 13), 36f, 5f), ah.f0_2(2.5f, 0.3f)),
                l2.w_2.b(if (active) l2.w_2.e else l2.w_2.b, 0.28f),
                l2.d0_2.b
            ),
            composer,
            0
        )
        composer.p(true)
    } else {
        composer.V()
    }
    // The restart lambda passes changed or 1 so the next run always re-executes instead of
    // skipping.
    composer.t()?.d = { restartComposer: o1.j0_2, _: Int ->
        SheetHandle(active, modifierValue, restartComposer, changed or 1, defaults)
    }
}

/**
 * Modal bottom sheet: tracks an open progress animation, a measured sheet height and a drag
 * offset, and shrinks while a back gesture is active.
 */
fun ModalSheet(
    visible: Boolean,
    onDismiss: Function0<Unit>,
    modifier: e2.o_2?,
    heightFraction: Float?,
    cornerRadius: Float,
    draggable: Boolean,
    dismissible: Boolean,
    brush: l2.s_2?,
    painter: o2.c_2?,
    content: y1.n?,
    overlayContent: y1.n?,
    composer: o1.j0_2,
    changed: Int,
    changed1: Int,
    defaults: Int
) {
    composer.c0(-1804503697)
    var dirty = if ((changed and 6) == 0) (if (composer.g(visible)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(onDismiss)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    var modifierValue = modifier
    if (modifierDefault != 0) {
        // Defaulted parameters get both dirty bits set so they read as stable.
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 256 else 128)
    }
    val fractionDefault = defaults and 8
    var fractionValue = heightFraction
    if (fractionDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(heightFraction)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or 0x2000
    }
    // Parameters without their own check are marked unchanged up front via this fixed mask.
    var dirtyAll = 0xdb0000 or dirty
    val dismissibleDefault = defaults and 0x100
    if (dismissibleDefault != 0) {
        dirtyAll = 0x6db0000 or dirty
    } else if ((0x6000000 and changed) == 0) {
        dirtyAll = dirtyAll or (if (composer.g(dismissible)) 67108864 else 33554432)
    }
    if ((defaults and 0x200) != 0) {
        dirtyAll = dirtyAll or 0x30000000
    } else if ((changed and 0x30000000) == 0) {
        dirtyAll = dirtyAll or (if (composer.f(null)) 536870912 else 268435456)
    }
    val brushDefault = defaults and 0x400
    var brushValue = brush
    val dirtyBrush = if (brushDefault != 0) {
        changed1 or 6
    } else {
        changed1 or (if (composer.f(brush)) 4 else 2)
    }
    val painterDefault = defaults and 0x800
    val dirtyPainter = if (painterDefault != 0) {
        dirtyBrush or 0x30
    } else {
        dirtyBrush or (if (if ((changed1 and 0x40) == 0) composer.f(painter) else composer.h(painter)) 32 else 16)
    }
    var cornerValue = cornerRadius
    var draggableValue = draggable
    var dismissibleValue = dismissible
    val painterResult: o2.c_2?
    val brushResult: l2.s_2?
    if (composer.S(dirtyAll and 1, (dirtyAll and 0x12492493) != 306783378 || (dirtyPainter and 0x493) != 1170)) {
        composer.X()
        val dirtyResolved: Int
        val painterValue: o2.c_2?
        if ((changed and 1) != 0 && !composer.B()) {
            composer.V()
            dirtyResolved = dirtyAll and 0xe000.inv()
            painterValue = painter
        } else {
            if (modifierDefault != 0) {
                modifierValue = e2.l_2.b
            }
            if (fractionDefault != 0) {
                // Default sheet height is 92% of the available height.
                fractionValue = 0.92f
            }
            cornerValue = ah.d_2.e
            dirtyResolved = 0xe000.inv() and dirtyAll
            dismissibleValue = if (dismissibleDefault != 0) true else dismissibleValue
            // The draggable and corner arguments are replaced on every fresh evaluation, not only
            // when defaulted.
            draggableValue = true
            brushValue = if (brushDefault != 0) null else brushValue
            painterValue = if (painterDefault != 0) null else painter
        }
        composer.q()
        val wideLayout = ah.i0_2.b(composer)
        val visibleDirty = dirtyResolved and 0xe
        qn.a_2.d(visibleDirty, composer, visible)
        val density = composer.j(v1_2.h) as b4.c_2
        var scopeValue = composer.P()
        val empty = o1.m.a
        // Each remembered slot is created once and stored; later compositions read it back from
        // the same slot position, so the order of these blocks must not change.
        if (scopeValue == empty) {
            scopeValue = o1.e0_2.j(EmptyCoroutineContext, composer)
            composer.l0(scopeValue)
        }
        val scope = scopeValue as CoroutineScope
        var progressValue = composer.P()
        if (progressValue == empty) {
            progressValue = a0.e_2.a(0f)
            composer.l0(progressValue)
        }
        val progress = progressValue as a0.d_2
        var heightValue = composer.P()
        if (heightValue == empty) {
            heightValue = o1.j1_2(0f)
            composer.l0(heightValue)
        }
        val sheetHeight = heightValue as o1.j1_2
        var dragValue = composer.P()
        if (dragValue == empty) {
            dragValue = o1.j1_2(0f)
            composer.l0(dragValue)
        }
        val dragOffset = dragValue as o1.j1_2
        // A non-null result means a predictive back gesture is in progress.
        val backProgress = qi.o0_2.G(visible, onDismiss, composer, dirtyResolved and 0x7e)
        // Keeps the latest dismiss callback so the long-lived scroll connection never calls a
        // stale one.
        val currentOnDismiss = o1.h_2.y(onDismiss, composer)
        var connectionValue = composer.P()
        if (connectionValue == empty) {
            connectionValue = SheetNestedScrollConnection(
                gg.e_2(sheetHeight, 3),
                gg.f_2(sheetHeight, 5),
                a1.a_2(density, scope, sheetHeight, dragOffset, currentOnDismiss, 12)
            )
            composer.l0(connectionValue)
        }
        val connection = connectionValue as SheetNestedScrollConnection
        val backInProgress = backProgress != null
        // Visible bits equal to 4 mean visibility changed, which forces a new effect block.
        val effectChanged = (visibleDirty == 4) or composer.h(progress)
        var effect = composer.P()
        if (effectChanged || effect == empty) {
            effect = u1_2(visible, progress, sheetHeight, null)
            composer.l0(effect)
        }
        // Relaunches the open/close effect whenever visible changes.
        o1.e0_2.g(visible, effect as suspend CoroutineScope.() -> Unit, composer)
        // Shrink the sheet slightly while a back gesture is in progress
        val scale = if (backInProgress) 0.93f else 1f
        val scaled = scale < 1f
        val fillMax = q2_2.c
        val filled = modifierValue!!.e(fillMax)
        val drawChanged = composer.g(scaled) or composer.g(backInProgress) or composer.h(progress)
        var drawBlock = composer.P()
        if (drawChanged || drawBlock == empty) {
            drawBlock = c1.c_2(scaled, backInProgress, progress)
            composer.l0(drawBlock)
        }
        val layered = i2.i_2.c(filled, drawBlock as (Any?) -> Unit)
        val measurePolicy = i0.q_2.d(e2.b_2.a, false)
        val keyHash = composer.T.hashCode()
        val locals = composer.l()
        val materialized = ko.c_2.H(layered, composer)
        val constructor = e3.h_2.b
        composer.e0()
        if (composer.S) {
            composer.k(constructor)
        } else {
            composer.o0()
        }
        o1.h_2.z(measurePolicy, e3.h_2.f, composer)
        o1.h_2.z(locals, e3.h_2.e, composer)
        o1.h_2.z(keyHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(materialized, e3.h_2.d, composer)
        painterResult = painterValue
        brushResult = brushValue
        i0.k_2.a(
            fillMax,
            null,
            y1.s_2.d(
                546386251,
                ModalSheetChrome(
                    density, wideLayout, backInProgress, painterResult, brushResult, fractionValue, progress,
                    scale, backProgress, scaled, cornerValue, onDismiss, draggableValue, connection, dragOffset,
                    sheetHeight, content, dismissibleValue, scope, overlayContent
                ),
                composer
            ),
            composer,
            3078,
            6
        )
        composer.p(true)
    } else {
        composer.V()
        painterResult = painter
        brushResult = brushValue
    }
    // painterResult and brushResult hold the resolved values so a restart reuses them rather than
    // the raw arguments.
    composer.t()?.d = { restartComposer: o1.j0_2, _: Int ->
        ModalSheet(
            visible, onDismiss, modifierValue, fractionValue, cornerValue, draggableValue, dismissibleValue,
            brushResult, painterResult, content, overlayContent, restartComposer, changed or 1, changed1, defaults
        )
    }
}

/**
 * Returns how much of the scrim is visible: (1 - sheetHeight/height) scaled by progress, clamped
 * to 0..1. Example: height 1000, sheet 250, progress 0.8 gives 0.75*0.8 = 0.6.
 */
fun fractionVisible(
    progress: a0.d_2,
    screenHeightPx: Float,
    containerHeightPx: Float?,
    containerHeightState: o1.j1_2,
    sheetHeightState: o1.j1_2
): Float {
    val height = if (containerHeightState.h() > 0f) {
        containerHeightState.h()
    } else {
        // Before the container is measured, falls back to the screen height times the given
        // fraction, or 0.9 when it is null.
        screenHeightPx * (containerHeightPx ?: 0.9f)
    }
    // A zero height yields a ratio of 0, so the result is just the progress.
    return ((1f - (if (height > 0f) (sheetHeightState.h() / height).coerceIn(0f, 1f) else 0f)) *
        (progress.d() as Number).toFloat()).coerceIn(0f, 1f)
}

fun setOffset(state: o1.j1_2, value: Float) {
    state.i(value)
}

fun SheetContainer(content: y1.n?, composer: o1.j0_2, changed: Int) {
    composer.c0(-354142984)
    // Skips recomposition when the content argument is unchanged and not forced.
    if (composer.S(changed and 1, (changed and 3) != 2)) {
        o1.h_2.a(e2_2.a.a(null), y1.s_2.d(706460088, ah.h0_2(content, 12, 0.toByte()), composer), composer, 48)
    } else {
        composer.V()
    }
    composer.t()?.d = ah.h0_2(content, changed, 13)
}

// Dismisses when dragged past the threshold or flung fast enough, otherwise animates back
fun settleOrDismiss(
    progress: a0.d_2,
    dismissThresholdPx: Float,
    density: b4.c_2,
    scope: CoroutineScope,
    dismissStateHolder: o1.e1,
    minFlingVelocity: Float
) {
    // Springs back unless the offset passed the threshold or the velocity, converted to dp by the
    // density, exceeds 900.
    if (!((progress.d() as Number).toFloat() > dismissThresholdPx) && !(minFlingVelocity / density.a() > 900f)) {
        scope.launch(block = hc.q0_2(6, progress, null))
        return
    }
    (dismissStateHolder.value as Function0<*>).invoke()
}

fun nestedScrollModifier(): e2.o_2 {
    val callback = cg.h_2(23)
    return c3.o0_2.i(e2.l_2.b, callback)
}

/**
 * Builds the sheet and drag modifiers sharing one offset animation, so nested scrolls and direct
 * drags move the sheet identically.
 */
fun rememberSheetState(onDismiss: Function0<Unit>, composer: o1.j0_2, changed: Int): g5_2 {
    var scopeValue = composer.P()
    val empty = o1.m.a
    if (scopeValue == empty) {
        scopeValue = o1.e0_2.j(EmptyCoroutineContext, composer)
        composer.l0(scopeValue)
    }
    val scope = scopeValue as CoroutineScope
    var offsetValue = composer.P()
    if (offsetValue == empty) {
        offsetValue = a0.e_2.a(0f)
        composer.l0(offsetValue)
    }
    val offset = offsetValue as a0.d_2
    val density = composer.j(v1_2.h) as b4.c_2
    val currentOnDismiss = o1.h_2.y(onDismiss, composer)
    val deltaChanged = composer.h(scope) or composer.h(offset)
    var onDelta = composer.P()
    if (deltaChanged || onDelta == empty) {
        onDelta = SheetOffsetUpdater(scope, offset, 0)
        composer.l0(onDelta)
    }
    val draggableState = e0.v1_2.b(onDelta as (Float) -> Unit, composer, 0)
    // Dragging more than 130 dp down dismisses on release.
    val dismissThreshold = density.f0(130f)
    var connectionValue = composer.P()
    if (connectionValue == empty) {
        connectionValue = SheetNestedScrollConnection(
            bh.o_2(offset, 7),
            SheetOffsetUpdater(scope, offset, 1),
            SheetFlingSettler(offset, dismissThreshold, density, scope, currentOnDismiss)
        )
        composer.l0(connectionValue)
    }
    val connection = connectionValue as SheetNestedScrollConnection
    val layerChanged = composer.h(offset)
    var layerBlock = composer.P()
    if (layerChanged || layerBlock == empty) {
        layerBlock = bh.q_2(offset, 6)
        composer.l0(layerBlock)
    }
    val layer = layerBlock as (Any?) -> Unit
    val base = e2.l_2.b
    val sheetModifier = x2.f_2.a(l2.d0_2.u(base, layer), connection, null)
    val orientation = d3_2.Vertical
    // The stop handler is rebuilt when any captured value changes, so it never uses an old
    // threshold or callback.
    val stopChanged = composer.h(offset) or composer.c(dismissThreshold) or composer.f(density) or
        composer.f(currentOnDismiss) or composer.h(scope)
    var onDragStopped = composer.P()
    if (stopChanged || onDragStopped == empty) {
        val handler = SheetDragStopHandler(offset, dismissThreshold, density, scope, currentOnDismiss, null)
        composer.l0(handler)
        onDragStopped = handler
    }
    val dragModifier = e0.v1_2.a(
        base, draggableState, orientation, false, false, null,
        onDragStopped as suspend CoroutineScope.(Float) -> Unit, 188
    )
    return g5_2(sheetModifier, dragModifier)
}
