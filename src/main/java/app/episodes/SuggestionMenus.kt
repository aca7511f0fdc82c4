package app.episodes

import app.carousel.ZeroOffsetPositionProvider
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.binders.ComposableRestarter
import app.effects.MenuCloseEffect
import app.theme.BrushTokens
import app.theme.ColorTokens
import theme.SizeTokens
import theme.UniformCornerShape
import app.compose.lambdas.g5_2
import app.compose.lambdas.h5_2

@JvmField
val MENU_WIDTH = 260f

@JvmField
val ITEM_HEIGHT = 62f

@JvmField
val ARROW_WIDTH = 22f

@JvmField
val ARROW_HEIGHT = 11f

@JvmField
val MENU_CORNER_RADIUS = SizeTokens.menuCornerRadius

@JvmField
val ROW_HORIZONTAL_PADDING = 16f

@JvmField
val BADGE_WIDTH = 44f

@JvmField
val BADGE_HEIGHT = 30f

@Suppress("UNCHECKED_CAST")
fun QualityMenu(
    state: QualityMenuState,
    selectedIndex: Int?,
    anchor: k2.c_2,
    expanded: Boolean,
    darkTheme: Boolean,
    onSelect: Function1<*, *>,
    onDismiss: Function0<*>,
    composer: o1.j0_2,
    changed: Int
) {
    // Only the bottom edge of the anchor is read here; the top edge (anchor.b) is read later, only
    // when the menu has to open upward.
    val bottom = anchor.d
    composer.c0(1237069272)
    // Bits of "changed" that the caller left open are filled in from the composer
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.f(state) else composer.h(state)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(selectedIndex)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(anchor)) 256 else 128)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(darkTheme)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onSelect)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onDismiss)) 1048576 else 524288)
    }
    var showBelow = true
    // The body is skipped only when every tracked parameter is reported unchanged; otherwise the
    // menu is laid out again from scratch.
    if (composer.S(dirty and 1, (0x92093 and dirty) != 598162)) {
        val density = composer.j(f3.v1_2.h) as b4.c_2
        val view = composer.j(AndroidCompositionLocals_androidKt.f) as View
        val stateBits = dirty and 0xe
        // The cached transition is rebuilt whenever the state argument changes, so a new state
        // object always starts with a fresh open animation.
        val transitionKeyChanged = stateBits == 4 || ((dirty and 8) != 0 && composer.f(state))
        var transitionValue = composer.P()
        val empty = o1.m.a
        if (transitionKeyChanged || transitionValue === empty) {
            val transition = a0.y0_2(false)
            transitionValue = transition
            // The transition starts at false and targets true at once, so the menu animates in on
            // its first frame instead of appearing already open.
            transition.H(true)
            composer.l0(transitionValue)
        }
        val transitionState = transitionValue as a0.y0_2
        // The pending selection starts at null and, like the transition, is reset whenever the
        // state changes.
        val selectionKeyChanged = stateBits == 4 || ((dirty and 8) != 0 && composer.f(state))
        var selectionValue = composer.P()
        if (selectionKeyChanged || selectionValue === empty) {
            selectionValue = o1.h_2.q(null)
            composer.l0(selectionValue)
        }
        val pendingSelection = selectionValue as o1.e1
        // The closing flag starts false and is reset per state, so a fresh menu is never born in
        // the closing phase.
        val closingKeyChanged = stateBits == 4 || ((dirty and 8) != 0 && composer.f(state))
        var closingValue = composer.P()
        if (closingKeyChanged || closingValue === empty) {
            closingValue = o1.h_2.q(false)
            composer.l0(closingValue)
        }
        val closingState = closingValue as o1.e1
        val closing = closingState.value as Boolean
        // The close effect is rebuilt when either shared state holder changes or when onSelect or
        // onDismiss are reported as changed, so it never calls a stale callback.
        val effectKeysChanged = composer.f(closingState) or composer.f(pendingSelection) or
            ((dirty and 0x70000) == 131072) or ((dirty and 0x380000) == 1048576)
        var effect = composer.P()
        if (effectKeysChanged || effect === empty) {
            effect = MenuCloseEffect(onSelect, onDismiss, closingState, pendingSelection, null)
            composer.l0(effect)
        }
        // The effect is keyed on closing, so it restarts each time the menu flips between open and
        // closing.
        o1.e0_2.g(closing, effect as Function2<*, *, *>, composer)
        val menuWidthPx = density.f0(MENU_WIDTH)
        val itemHeightPx = density.f0(ITEM_HEIGHT)
        val arrowHeightPx = density.f0(ARROW_HEIGHT)
        val marginPx = density.f0(12f)
        val gapPx = density.f0(8f)
        // Height grows linearly with the option count plus one arrow; e.g. 3 options give 3 × 62 +
        // 11 = 197 before density scaling.
        val menuHeightPx = state.options.size * itemHeightPx + arrowHeightPx
        // The upper 32 bits of the packed value hold the anchor's x as float bits.
        val anchorCenterX = java.lang.Float.intBitsToFloat((anchor.b() shr 32).toInt())
        val maxX = view.width - menuWidthPx - marginPx
        // The left edge centres the menu on the anchor but keeps a 12-unit margin; if the view is
        // narrower than menu plus margins, maxX falls below the margin and the menu pins to the
        // left margin.
        val menuX = (anchorCenterX - menuWidthPx / 2.0f).coerceIn(marginPx, if (maxX < marginPx) marginPx else maxX)
        var menuY = bottom + gapPx
        // The menu opens below only if it fits fully, including the bottom margin; otherwise it
        // flips above.
        if (!(menuY + menuHeightPx + marginPx <= view.height)) {
            showBelow = false
        }
        if (!showBelow) {
            // Not enough room below the anchor: place the menu above it
            val above = anchor.b - gapPx - menuHeightPx
            // Above placement is clamped to the top margin, so on very short views the menu may
            // overlap the anchor rather than leave the screen.
            menuY = if (!(above < marginPx)) above else marginPx
        }
        // The arrow position is expressed as a fraction of the menu width and kept within 8%–92%
        // so it never sits on a rounded corner.
        val pivotX = ((anchorCenterX - menuX) / menuWidthPx).coerceIn(0.08f, 0.92f)
        // The scale animation grows from the arrow: top edge when opening below, bottom edge when
        // opening above.
        val transformOrigin = l2.d0_2.i(pivotX, if (showBelow) 0.0f else 1.0f)
        val background: Long
        // Dark themes take a fixed surface colour; the inner darkTheme check below can only take
        // its light branch.
        if (darkTheme) {
            background = ColorTokens.darkMenuSurface
        } else {
            val baseColor: Long
            val baseAlpha: Float
            if (darkTheme) {
                baseColor = l2.w_2.b
                baseAlpha = 0.75f
            } else {
                baseColor = l2.w_2.e
                baseAlpha = 0.85f
            }
            background = l2.w_2.b(baseColor, baseAlpha)
        }
        // The shape has no keys, so it is built once and kept for the life of this call site.
        var shapeValue = composer.P()
        if (shapeValue === empty) {
            shapeValue = UniformCornerShape(MENU_CORNER_RADIUS)
            composer.l0(shapeValue)
        }
        val menuShape = shapeValue as UniformCornerShape
        val borderBase: Long
        val borderAlpha: Float
        if (darkTheme) {
            borderBase = l2.w_2.e
            borderAlpha = 0.1f
        } else {
            borderBase = l2.w_2.b
            borderAlpha = 0.08f
        }
        val border = l2.w_2.b(borderBase, borderAlpha)
        val shadow = l2.w_2.b(l2.w_2.b, if (darkTheme) 0.52f else 0.32f)
        // The position provider is stateless and cached once; the popup itself is placed at zero
        // offset and the content positions itself with menuX and menuY.
        var providerValue = composer.P()
        if (providerValue === empty) {
            providerValue = ZeroOffsetPositionProvider()
            composer.l0(providerValue)
        }
        val positionProvider = providerValue as ZeroOffsetPositionProvider
        // Dismissal must see the same transition and state holders as the content, so it is
        // rebuilt whenever any of them changes.
        val dismissKeysChanged = composer.f(closingState) or composer.f(pendingSelection) or composer.h(transitionState)
        var dismissValue = composer.P()
        if (dismissKeysChanged || dismissValue === empty) {
            dismissValue = MenuDismissAction(transitionState, closingState, pendingSelection, 0)
            composer.l0(dismissValue)
        }
        f4.p_2.a(
            positionProvider, dismissValue as Function0<*>, f4.f0_2(30),
            y1.s_2.d(
                -1872351110,
                MenuContent(
                    view, transitionState, menuX, menuY, transformOrigin, shadow, closingState, pendingSelection,
                    showBelow, pivotX, background, menuShape, state, border, selectedIndex
                ),
                composer
            ),
            composer, 3462, 0
        )
    } else {
        composer.V()
    }
    // Recomposition of this scope re-enters QualityMenu with the original arguments and the
    // caller's changed bits.
    val scope = composer.t()
    if (scope != null) {
        scope.d = QualityMenuRestart(state, selectedIndex, anchor, expanded, darkTheme, onSelect, onDismiss, changed)
    }
}

@Suppress("UNCHECKED_CAST")
fun MenuArrow(pivotX: Float, changed: Int, color: Long, composer: o1.j0_2, pointsUp: Boolean) {
    composer.c0(878957700)
    // Only pivotX and color are compared; pointsUp is passed through without being tracked.
    val dirty = (if (composer.c(pivotX)) 32 else 16) or changed or (if (composer.e(color)) 256 else 128)
    if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
        // The arrow is offset in unscaled units so its centre lands at pivotX of the menu width;
        // e.g. pivotX 0.5 gives 130 − 11 = 119.
        val offsetX = MENU_WIDTH * pivotX
        val arrowWidth = ARROW_WIDTH
        val modifier = i0.q2_2.n(i0.k_2.s(e2.l_2.b, offsetX - arrowWidth / 2, 0.0f, 2), arrowWidth, ARROW_HEIGHT)
        // The cached drawer is rebuilt only when the colour changes.
        val colorChanged = (dirty and 0x380) == 256
        var drawValue = composer.P()
        if (colorChanged || drawValue === o1.m.a) {
            drawValue = TriangleDrawer(0, color, pointsUp)
            composer.l0(drawValue)
        }
        c0.p_2.b(modifier, drawValue as Function1<*, *>, composer, 0)
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = ArrowRestartLambda(pointsUp, pivotX, color, changed, 0)
    }
}

fun QualityOptionRow(
    option: QualityOption,
    selected: Boolean,
    enabled: Boolean,
    onClick: Function0<*>,
    composer: o1.j0_2,
    changed: Int
) {
    composer.c0(1276688992)
    val dirty = changed or (if (composer.f(option)) 4 else 2) or (if (composer.g(selected)) 32 else 16) or
        (if (composer.g(enabled)) 256 else 128) or (if (composer.h(onClick)) 2048 else 1024)
    // The row is redrawn when any of option, selected, enabled or onClick is reported changed.
    if (composer.S(dirty and 1, (dirty and 0x493) != 1170)) {
        val modifierCompanion = e2.l_2.b
        val rowSize = i0.q2_2.g(i0.q2_2.e(modifierCompanion, 1.0f), ITEM_HEIGHT)
        val interactionValue = composer.P()
        val rowModifier = i0.k_2.x(
            c0.b0_2.b(
                rowSize,
                (if (interactionValue === o1.m.a) a0.u0_2.d(composer) else interactionValue) as g0.i_2,
                null, enabled, null, onClick, 24
            ),
            ROW_HORIZONTAL_PADDING, 0.0f, 2
        )
        val verticalAlignment = e2.b_2.k
        val rowPolicy = i0.k2_2.a(i0.i_2.a, verticalAlignment, composer, 48)
        val rowHash = composer.T.hashCode()
        val rowLocals = composer.l()
        val rowMaterialized = ko.c_2.H(rowModifier, composer)
        val nodeFactory = e3.h_2.b
        composer.e0()
        // Inserting creates a new layout node; otherwise the existing node is reused and only its
        // properties are updated.
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        val setMeasurePolicy = e3.h_2.f
        o1.h_2.z(rowPolicy, setMeasurePolicy, composer)
        val setLocals = e3.h_2.e
        o1.h_2.z(rowLocals, setLocals, composer)
        val setHash = e3.h_2.g
        o1.h_2.z(rowHash, setHash, composer)
        val setCompositeKey = e3.h_2.h
        o1.h_2.w(composer, setCompositeKey)
        val setModifier = e3.h_2.d
        o1.h_2.z(rowMaterialized, setModifier, composer)
        val badgeModifier = c0.p_2.e(
            i2.i_2.a(
                i0.q2_2.n(modifierCompanion, BADGE_WIDTH, BADGE_HEIGHT),
                UniformCornerShape(SizeTokens.badgeCornerRadius)
            ),
            BrushTokens.badge, l2.d0_2.b
        )
        val boxPolicy = i0.q_2.d(e2.b_2.e, false)
        val boxHash = composer.T.hashCode()
        val boxLocals = composer.l()
        val boxMaterialized = ko.c_2.H(badgeModifier, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
        o1.h_2.z(boxLocals, setLocals, composer)
        // The box node receives its composite hash the same way as the row above, so that saved
        // state is matched to the right node.
        a0.u0_2.v(boxHash, composer, setHash, composer, setCompositeKey)
        o1.h_2.z(boxMaterialized, setModifier, composer)
        val typography = h5_2.a
        val badgeBaseStyle = (composer.j(typography) as g5_2).m
        val badgeWeight = t3.t_2.y
        val badgeFontSize = ga.t_2.x(14)
        val fontFamily = t3.i_2.h
        val badgeStyle = p3.o0_2.a(
            badgeBaseStyle, 0L, badgeFontSize, badgeWeight, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777177
        )
        k1.q4_2.b(
            "HD", null, l2.w_2.e, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, badgeStyle, composer, 390, 0,
            131066
        )
        // Closes the badge box so the spacer and label are placed in the row, not inside the
        // badge.
        composer.p(true)
        i0.k_2.e(i0.q2_2.q(modifierCompanion, 14f), composer)
        // The label is the resolution with a "p" suffix.
        val label = a0.u0_2.g(option.resolution, "p")
        if (!(1.0f > 0.0)) {
            j0.a_2.a("invalid weight; must be greater than zero")
        }
        // The label fills the remaining width, pushing the check icon to the row's end.
        val weight = i0.s1_2(1.0f, true)
        val labelBaseStyle = (composer.j(typography) as g5_2).h
        val labelWeight = t3.t_2.x
        val labelStyle = p3.o0_2.a(
            labelBaseStyle, 0L, ga.t_2.x(18), labelWeight, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777177
        )
        val colorScheme = k1.i0_2.a
        k1.q4_2.b(
            label, weight, (composer.j(colorScheme) as k1.h0_2).q, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
            null, labelStyle, composer, 0, 0, 131064
        )
        // The two groups keep distinct keys so switching selection swaps the icon in and out
        // without disturbing sibling slots.
        if (selected) {
            composer.b0(-317786878)
            val checkIcon = android.support.v4.media.session.b_2.h()
            val tint = (composer.j(colorScheme) as k1.h0_2).a
            k1.a1_2.b(checkIcon, null, i0.q2_2.m(modifierCompanion, 23f), tint, composer, 432, 0)
            composer.p(false)
        } else {
            composer.b0(-317565538)
            composer.p(false)
        }
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = ComposableRestarter(option, selected, enabled, onClick, changed, 2)
    }
}
