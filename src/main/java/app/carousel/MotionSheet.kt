/*
 * Composes an animated bottom sheet over a dimming scrim, with one transition built from
 * visibleState driving both. The body folds the changed and defaults masks into dirty flags and
 * resolves omitted arguments. It then derives two float animations from the transition, one for
 * sheet progress and one for scrim progress, each with its own spec. A remembered offset
 * animatable, the measured sheet size and a dismiss state feed SheetLayerBlock, and onDismiss is
 * handed to the scrim. Three nested layout nodes wrap the content, and a restart lambda replays
 * the call with the resolved arguments.
 */
@file:JvmName("MotionSheet")

package app.carousel

import theme.ColorTokens
import theme.MotionTokens
import theme.ShapeTokens
import theme.SizeTokens
import theme.SpacingScale
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.platform.LocalContext
import app.net.body.SurfaceModifiers
import kotlinx.coroutines.CoroutineScope
import app.util.DismissHandlers
import qn.VisibilityEffects
import u8.RecommendationsState

@JvmField
val SheetRadius = 24f

fun AnimatedSheet(
    visibleState: a0.y0_2,
    onDismiss: Function0<*>,
    isDark: Boolean,
    modifier: e2.o_2?,
    sheetModifier: e2.o_2,
    scrimModifier: e2.o_2?,
    recommendations: RecommendationsState?,
    scrimAlpha: Float,
    cornerRadius: Float,
    containerColor: Long,
    content: y1.n,
    composer: o1.j0_2,
    changed: Int,
    defaults: Int
) {
    var scrimAlpha = scrimAlpha
    var cornerRadius = cornerRadius
    var containerColor = containerColor
    val targetState = visibleState.m
    composer.c0(2134877588)
    // Collect which parameters changed since the last composition
    var dirty: Int
    // Each parameter owns a three-bit slot in the dirty mask. When the caller left a slot empty,
    // the composer call picks the higher value (here 4) or the lower one (here 2), and bits the
    // caller provided pass through unchanged.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.f(visibleState) else composer.h(visibleState)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.h(onDismiss)) 32 else 16
    }
    // isDark takes 256 or 128, and 0xc00 fills the modifier slot without consulting the composer.
    var dirty2 = (if ((changed and 0x180) == 0) dirty or (if (composer.g(isDark)) 256 else 128) else dirty) or 0xc00
    if ((changed and 0x6000) == 0) {
        dirty2 = dirty2 or if (composer.f(sheetModifier)) 16384 else 8192
    }
    // Bit 0x20 of defaults marks scrimModifier as omitted, which forces its slot to 0x30000; the
    // value is swapped for the empty modifier during default resolution.
    val scrimDefault = defaults and 0x20
    var scrim: e2.o_2?
    if (scrimDefault != 0) {
        dirty2 = dirty2 or 0x30000
        scrim = scrimModifier
    } else if ((0x30000 and changed) == 0) {
        scrim = scrimModifier
        dirty2 = dirty2 or if (composer.f(scrimModifier)) 131072 else 65536
    } else {
        scrim = scrimModifier
    }
    val recommendationsDefault = defaults and 0x40
    // 1572864 is 0x180000, the full recommendations slot used when recommendations is omitted;
    // otherwise the composer call picks 1048576 or 524288.
    var recommendationsBits = 1572864
    if (recommendationsDefault == 0) {
        if ((0x180000 and changed) == 0) {
            recommendationsBits = if (if ((0x200000 and changed) == 0) composer.f(recommendations) else composer.h(recommendations)) 1048576 else 524288
            dirty2 = dirty2 or recommendationsBits
        }
    } else {
        dirty2 = dirty2 or recommendationsBits
    }
    if ((0xc00000 and changed) == 0) {
        // scrimAlpha (defaults bit 0x80) and containerColor (bit 0x200) are compared only when
        // supplied, so an omitted value always takes the lower bit of its slot.
        dirty2 = dirty2 or if ((defaults and 0x80) == 0 && composer.c(scrimAlpha)) 8388608 else 4194304
    }
    // The cornerRadius slot gets 0x2000000 without any comparison.
    if ((changed and 0x6000000) == 0) {
        dirty2 = dirty2 or 0x2000000
    }
    if ((changed and 0x30000000) == 0) {
        val colorBits: Int
        if ((defaults and 0x200) == 0 && composer.e(containerColor)) {
            colorBits = 536870912
        } else {
            colorBits = 268435456
        }
        dirty2 = dirty2 or colorBits
    }
    val resultRecommendations: RecommendationsState?
    val resultModifier: e2.o_2?
    if (composer.S(dirty2 and 1, (dirty2 and 0x12492493) != 306783378)) {
        composer.X()
        val empty: e2.o_2 = e2.l_2.b
        var dirty3: Int
        // On this path the caller's values are kept. 0xfe3fffff clears the scrimAlpha slot (bits
        // 22–24), 0xf1ffffff clears the cornerRadius slot (bits 25–27), and 0x81ffffff also clears
        // the containerColor slot.
        if ((changed and 1) != 0 && !composer.B()) {
            composer.V()
            if ((defaults and 0x80) != 0) {
                dirty2 = dirty2 and 0xfe3fffff.toInt()
            }
            dirty3 = if ((defaults and 0x200) != 0) dirty2 and 0x81ffffff.toInt() else dirty2 and 0xf1ffffff.toInt()
            resultModifier = modifier
            resultRecommendations = recommendations
        } else {
            // Default resolution turns an omitted scrim into the empty modifier, omitted
            // recommendations into null and an omitted scrimAlpha into 0.6 on dark or 0.35 on
            // light. cornerRadius is always taken from SizeTokens.cardRadius on this path.
            if (scrimDefault != 0) {
                scrim = empty
            }
            resultRecommendations = if (recommendationsDefault != 0) null else recommendations
            if ((defaults and 0x80) != 0) {
                val spacing = SpacingScale.large
                if (isDark) {
                    scrimAlpha = 0.6f
                } else {
                    scrimAlpha = 0.35f
                }
                dirty2 = dirty2 and 0xfe3fffff.toInt()
            }
            cornerRadius = SizeTokens.cardRadius
            dirty3 = dirty2 and 0xf1ffffff.toInt()
            // An omitted containerColor becomes a fixed dark constant or
            // ColorTokens.backgroundColor, and dirty3 is recomputed from dirty2 with the wider
            // 0x81ffffff mask.
            if ((defaults and 0x200) != 0) {
                if (isDark) {
                    containerColor = l2.d0_2.e(4279308561L)
                } else {
                    containerColor = ColorTokens.backgroundColor
                }
                dirty3 = dirty2 and 0x81ffffff.toInt()
            }
            // On this path the modifier argument is not used, and the box starts from the empty
            // modifier.
            resultModifier = empty
        }
        composer.q()
        // The flag passed is true while either visibleState.h or the target state reads true, so
        // it clears only when both are false.
        VisibilityEffects.onVisibilityChanged(0, composer, visibleState.h.getValue() as Boolean || targetState.getValue() as Boolean)
        val context = composer.j(LocalContext) as Context
        val contextChanged = composer.f(context)
        // The reduce-motion flag is cached in a composer slot and recomputed only when the Context
        // changes or the slot still holds the empty marker.
        var animationsOff: Any? = composer.P()
        val emptyMarker: o1.d_2 = o1.m.a
        if (contextChanged || animationsOff === emptyMarker) {
            // Animations count as disabled when the system animator scale is zero
            animationsOff = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) == 0.0f
            composer.l0(animationsOff)
        }
        val reduceMotion = animationsOff as Boolean
        val stateBits = dirty3 and 0xe
        // The transition is keyed by visibleState with the label "motionSheet"; stateBits forwards
        // visibleState's dirty slot.
        val transition: a0.p2_2 = a0.e_2.m(visibleState, "motionSheet", composer, 0x30 or stateBits, 0)
        val converter: a0.b3_2 = a0.e_2.j
        val isSeeking = transition.h()
        val transitionState: a0.z2_2 = transition.a
        var currentVisible: Any?
        if (!isSeeking) {
            composer.b0(1666573488)
            val transitionChanged = composer.f(transition)
            currentVisible = composer.P()
            if (transitionChanged || currentVisible === emptyMarker) {
                val snapshot = c2.b0_2.c()
                val readObserver = if (snapshot != null) snapshot.e() else null
                val previous = c2.b0_2.d(snapshot)
                try {
                    currentVisible = transitionState.q()
                } finally {
                    c2.b0_2.f(snapshot, previous, readObserver)
                }
                composer.l0(currentVisible)
            }
            composer.p(false)
        } else {
            composer.b0(1666827533)
            composer.p(false)
            currentVisible = transitionState.q()
        }
        val currentFlag = currentVisible as Boolean
        composer.b0(1822207463)
        // Visibility maps to 1f or 0f, so showing runs sheet progress from 0 to 1 and hiding runs
        // it from 1 to 0.
        val sheetStart = if (currentFlag) 1.0f else 0.0f
        composer.p(false)
        val targetChanged = composer.f(transition)
        var targetFlagState = composer.P()
        if (targetChanged || targetFlagState === emptyMarker) {
            // Target and segment are derived states built from TransitionLambda keys 12 and 13 (14
            // and 15 for the scrim), each remembered per transition instance.
            targetFlagState = o1.h_2.h(app.ui.compose.TransitionLambda(transition, 12))
            composer.l0(targetFlagState)
        }
        val targetFlag = (targetFlagState as o1.c3_2).getValue() as Boolean
        composer.b0(1822207463)
        val sheetEnd = if (targetFlag) 1.0f else 0.0f
        composer.p(false)
        val segmentChanged = composer.f(transition)
        var segmentState = composer.P()
        if (segmentChanged || segmentState === emptyMarker) {
            segmentState = o1.h_2.h(app.ui.compose.TransitionLambda(transition, 13))
            composer.l0(segmentState)
        }
        val segment = (segmentState as o1.c3_2).getValue() as a0.j2_2
        composer.b0(2007157868)
        val sheetSpec: a0.e0_2
        // Reduce motion always selects a0.e_2.n(). Otherwise segment.c() chooses between
        // MotionTokens.enterSpec() and the a0.e_2.o spec built from 1.0f and 438.6f.
        if (reduceMotion) {
            sheetSpec = a0.e_2.n()
        } else if (segment.c() as Boolean) {
            val easing: a0.t1_2 = MotionTokens.standardEasing
            sheetSpec = MotionTokens.enterSpec()
        } else {
            val easing: a0.t1_2 = MotionTokens.standardEasing
            sheetSpec = a0.e_2.o(1.0f, 438.6f, 4, null)
        }
        composer.p(false)
        val sheetProgress: a0.l2_2 = a0.e_2.j(transition, sheetStart, sheetEnd, sheetSpec, converter, composer, 196608)
        // The scrim repeats the sheet's pipeline on the same transition with its own segment and
        // spec, so both share start and end states but can use different specs.
        var currentScrimVisible: Any?
        if (!transition.h()) {
            composer.b0(1666573488)
            val transitionChanged = composer.f(transition)
            currentScrimVisible = composer.P()
            if (transitionChanged || currentScrimVisible === emptyMarker) {
                val snapshot = c2.b0_2.c()
                val readObserver = if (snapshot != null) snapshot.e() else null
                val previous = c2.b0_2.d(snapshot)
                try {
                    currentScrimVisible = transitionState.q()
                } finally {
                    c2.b0_2.f(snapshot, previous, readObserver)
                }
                composer.l0(currentScrimVisible)
            }
            composer.p(false)
        } else {
            composer.b0(1666827533)
            composer.p(false)
            currentScrimVisible = transitionState.q()
        }
        val currentScrimFlag = currentScrimVisible as Boolean
        composer.b0(-1164926191)
        val scrimStart = if (currentScrimFlag) 1.0f else 0.0f
        composer.p(false)
        val scrimTargetChanged = composer.f(transition)
        var scrimTargetState = composer.P()
        if (scrimTargetChanged || scrimTargetState === emptyMarker) {
            scrimTargetState = o1.h_2.h(app.ui.compose.TransitionLambda(transition, 14))
            composer.l0(scrimTargetState)
        }
        val scrimTargetFlag = (scrimTargetState as o1.c3_2).getValue() as Boolean
        composer.b0(-1164926191)
        val scrimEnd = if (scrimTargetFlag) 1.0f else 0.0f
        composer.p(false)
        val scrimSegmentChanged = composer.f(transition)
        var scrimSegmentState = composer.P()
        if (scrimSegmentChanged || scrimSegmentState === emptyMarker) {
            scrimSegmentState = o1.h_2.h(app.ui.compose.TransitionLambda(transition, 15))
            composer.l0(scrimSegmentState)
        }
        val scrimSegment = (scrimSegmentState as o1.c3_2).getValue() as a0.j2_2
        composer.b0(-979975786)
        // When scrimSegment.c() is true the spec uses 250 with MotionTokens.enterEasing, otherwise
        // 160 with MotionTokens.exitEasing.
        val scrimSpec: a0.a3 = if (scrimSegment.c() as Boolean) a0.e_2.p(250, 0, MotionTokens.enterEasing, 2)
                else a0.e_2.p(160, 0, MotionTokens.exitEasing, 2)
        composer.p(false)
        val scrimProgress: a0.l2_2 = a0.e_2.j(transition, scrimStart, scrimEnd, scrimSpec, converter, composer, 196608)
        // The offset animatable is remembered without keys and starts at 0, so one instance is
        // shared by the effect, SheetLayerBlock and the inner offset layer for the life of this
        // call site.
        var offsetValue = composer.P()
        if (offsetValue === emptyMarker) {
            offsetValue = a0.e_2.a(0.0f)
            composer.l0(offsetValue)
        }
        val offset = offsetValue as a0.d_2
        val target = targetState.getValue()
        // The effect is rebuilt when visibleState is flagged as changed or when the sheet progress
        // or offset instance differs. It is passed to o1.e0_2.g together with the current target
        // value.
        val effectChanged = (stateBits == 4 || (dirty3 and 8) != 0 && composer.h(visibleState)) or composer.f(sheetProgress) or composer.h(offset)
        var effect = composer.P()
        if (effectChanged || effect === emptyMarker) {
            effect = app.dbresults.SuspendTask(visibleState, offset, sheetProgress, null, 10)
            composer.l0(effect)
        }
        o1.e0_2.g(target, effect as Function2<*, *, *>, composer)
        // sheetSize starts at 0, is written by the size callback on the sheet and is read by
        // SheetLayerBlock. Because it is remembered without keys its instance never changes, which
        // is why it is not among the layer's change keys.
        var sheetSizeValue = composer.P()
        if (sheetSizeValue === emptyMarker) {
            sheetSizeValue = o1.j1_2(0.0f)
            composer.l0(sheetSizeValue)
        }
        val sheetSize = sheetSizeValue as o1.j1_2
        // dirty3 and 0x70 forwards onDismiss's dirty slot.
        val dismissState: app.nav.transition.DismissState = DismissHandlers.rememberDismissState(targetState.getValue() as Boolean, onDismiss, composer, dirty3 and 0x70)
        val fillMax: i0.k0_2 = i0.q2_2.c
        val boxModifier = resultModifier!!.e(fillMax)
        val boxPolicy: c3.h1 = i0.q_2.d(e2.b_2.a, false)
        val boxKeyHash = composer.T.hashCode()
        val boxLocals: o1.t1_2 = composer.l()
        val boxMaterialized = ko.c_2.H(boxModifier, composer)
        val nodeFactory: e3.g_2 = e3.h_2.b
        // This is the outer full-size box: its node is created or reused, then the policy, locals,
        // key hash and materialized modifier are applied in that order. Both columns below repeat
        // this sequence with the same setters.
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        val setMeasurePolicy: e3.f_2 = e3.h_2.f
        o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
        val setLocals: e3.f_2 = e3.h_2.e
        o1.h_2.z(boxLocals, setLocals, composer)
        val setKeyHash: e3.f_2 = e3.h_2.g
        o1.h_2.z(boxKeyHash, setKeyHash, composer)
        val applyKeyHash: e3.e_2 = e3.h_2.h
        o1.h_2.w(composer, applyKeyHash)
        val setModifier: e3.f_2 = e3.h_2.d
        o1.h_2.z(boxMaterialized, setModifier, composer)
        val scrimChanged = composer.f(scrimProgress)
        var scrimLayer = composer.P()
        if (scrimChanged || scrimLayer === emptyMarker) {
            scrimLayer = app.ui.compose.AnimationStateLambda(scrimProgress, 19)
            composer.l0(scrimLayer)
        }
        // The scrim alpha is scaled by 0.75, so the dark default 0.6 gives 0.45 and the light
        // default 0.35 gives 0.2625. The scrim layer itself is built from scrimProgress.
        val scrimBox = c0.p_2.e(l2.d0_2.u(fillMax, scrimLayer as Function1<*, *>), l2.w_2.b(l2.w_2.b, 0.75f * scrimAlpha), l2.d0_2.b).e(scrim)
        val interactionSource = composer.P()
        // onDismiss is passed as the scrim's action. A new interaction source is made only when
        // the slot holds the empty marker.
        i0.q_2.a(c0.b0_2.b(scrimBox, (if (interactionSource === emptyMarker) a0.u0_2.d(composer) else interactionSource) as g0.i_2, null, false, null, onDismiss, 28), composer,
                0)
        val shape: q0.f_2 = q0.g_2.b(ShapeTokens.cornerRadius)
        val bottomCenter: e2.g_2 = e2.b_2.h
        // The sheet is aligned at the bottom center of the box, and then sheetModifier, the size
        // callback and the recommendations modifier are chained on.
        val sheetBase = android.support.v4.media.session.b_2.H(i0.w_2.a.a(empty, bottomCenter)).e(sheetModifier)
        var sizeCallback = composer.P()
        if (sizeCallback === emptyMarker) {
            sizeCallback = app.animation2.FloatStateLambda(sheetSize, 6)
            composer.l0(sizeCallback)
        }
        val measuredSheet = c3.o0_2.k(sheetBase, sizeCallback as Function1<*, *>)
        // A null recommendations state or a null value falls back to the empty modifier.
        val extraModifier: e2.o_2 = (resultRecommendations?.value as e2.o_2?) ?: empty
        val sheetWithExtra = measuredSheet.e(extraModifier)
        val layerChanged = composer.g(reduceMotion) or composer.h(offset) or composer.f(sheetProgress) or composer.h(dismissState) or composer.c(cornerRadius)
        var sheetLayer = composer.P()
        if (layerChanged || sheetLayer === emptyMarker) {
            sheetLayer = SheetLayerBlock(reduceMotion, offset, sheetProgress, dismissState, cornerRadius, sheetSize)
            composer.l0(sheetLayer)
        }
        // The clip shape comes from ShapeTokens.cornerRadius, while the cornerRadius argument
        // reaches only SheetLayerBlock.
        val sheetSurface = SurfaceModifiers.surface(l2.d0_2.u(sheetWithExtra, sheetLayer as Function1<*, *>), shape, isDark, containerColor)
        val columnArrangement: i0.c_2 = i0.i_2.c
        val columnAlignment: e2.e_2 = e2.b_2.m
        val columnPolicy: i0.c0_2 = i0.a0_2.a(columnArrangement, columnAlignment, composer, 0)
        val columnKeyHash = composer.T.hashCode()
        val columnLocals: o1.t1_2 = composer.l()
        val columnMaterialized = ko.c_2.H(sheetSurface, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
        o1.h_2.z(columnLocals, setLocals, composer)
        a0.u0_2.v(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
        o1.h_2.z(columnMaterialized, setModifier, composer)
        val offsetChanged = composer.h(offset)
        var offsetLayer = composer.P()
        if (offsetChanged || offsetLayer === emptyMarker) {
            // The inner column gets its own layer built from the offset and keyed on the offset
            // instance, separate from the sheet's layer.
            offsetLayer = app.splash.AnimatableLambda(offset, 8)
            composer.l0(offsetLayer)
        }
        val innerModifier = l2.d0_2.u(empty, offsetLayer as Function1<*, *>)
        val innerPolicy: i0.c0_2 = i0.a0_2.a(columnArrangement, columnAlignment, composer, 0)
        val innerKeyHash = composer.T.hashCode()
        val innerLocals: o1.t1_2 = composer.l()
        val innerMaterialized = ko.c_2.H(innerModifier, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(innerPolicy, setMeasurePolicy, composer)
        o1.h_2.z(innerLocals, setLocals, composer)
        a0.u0_2.v(innerKeyHash, composer, setKeyHash, composer, applyKeyHash)
        o1.h_2.z(innerMaterialized, setModifier, composer)
        SheetHelpers.sheetContent(y1.s_2.d(1396670771, theme.ContentLambda(content, 15, 0.toByte()), composer), composer, 6)
        // These three closing calls pair with the node openings for the box, the sheet column and
        // the inner column, innermost first.
        composer.p(true)
        composer.p(true)
        composer.p(true)
    } else {
        // A skipped composition keeps the caller's modifier and recommendations for the restart
        // lambda.
        composer.V()
        resultModifier = modifier
        resultRecommendations = recommendations
    }
    // The restart lambda replays the call with the resolved scrim, alpha, radius and color but
    // with the original changed and defaults masks.
    val restartScope: o1.z1_2? = composer.t()
    if (restartScope != null) {
        restartScope.d = AnimatedSheetRestart(visibleState, onDismiss, isDark, resultModifier, sheetModifier, scrim, resultRecommendations, scrimAlpha, cornerRadius, containerColor, content, changed, defaults)
    }
}
