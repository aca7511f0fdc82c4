/*
 * Builds a composable overlay attached to anchorView, with two layers animated by scrollState. A
 * state holder starts as null and is handed to AnchorBoundsCallback, together with anchorView and
 * the current View, as the layout callback for a filling box. Inside that box,
 * OverlayBackdropContent is passed to z.y1_2.b with enter and exit transitions built from
 * IndicatorMotion springs. SeasonAnimationContent is composed only once the holder has a non-null
 * value; it is offset by OverlayOffsetCallback, which uses startOffset, endOffset and the stored
 * packed position. The fields are set in the constructor and read again on every invoke.
 */
package app.episodes;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import theme.IndicatorMotion;
import theme.UniformCornerShape;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Function2 whose first argument is the composer and whose second argument is the Integer
 * change-flag word.
 */
public final class AnimatedOverlayContent implements Function2 {

    public final Integer maxLines;

    public final a0.y0_2 scrollState;

    public final View anchorView;

    public final o1.e1 titleState;

    public final o1.e1 subtitleState;

    public final long startColor;

    public final long endColor;

    public final float startOffset;

    public final float endOffset;

    public final boolean isExpanded;

    public final long contentColor;

    public final EpisodeQualityPickerState details;

    public final long backgroundColor;

    public final float cornerRadius;

    public final UniformCornerShape shape;

    public AnimatedOverlayContent(final View anchorView, final a0.y0_2 scrollState2, final float startOffset, final float endOffset, final long startColor, final long endColor, final o1.e1 titleState, final o1.e1 subtitleState, final boolean isExpanded, final float cornerRadius, final long contentColor, final UniformCornerShape shape, final EpisodeQualityPickerState details, final long backgroundColor, final Integer maxLines) {
        this.anchorView = anchorView;
        this.scrollState = scrollState2;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startColor = startColor;
        this.endColor = endColor;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.isExpanded = isExpanded;
        this.cornerRadius = cornerRadius;
        this.contentColor = contentColor;
        this.shape = shape;
        this.details = details;
        this.backgroundColor = backgroundColor;
        this.maxLines = maxLines;
    }


    @Override
    public final Object invoke(final Object o, final Object o2) {
        final o1.j0_2 $composer = (o1.j0_2)o;
        final int $changed = (Integer)o2;
        // The second argument is true unless the low two bits of $changed equal 2. When S returns
        // false, V is called and nothing is built.
        if (!$composer.S($changed & 0x1, ($changed & 0x3) != 2)) {
            $composer.V();
            return Unit.INSTANCE;
        }
        // The View read from composition local f is compared with anchorView below, and both views
        // are passed to the bounds callback.
        final View view = (View)$composer.j(AndroidCompositionLocals_androidKt.f);
        Object value$iv = $composer.P();
        final o1.d_2 empty = o1.m.a;
        // The holder is created with q(null) only when P returns the empty marker, and it is then
        // given to l0. On other calls the object that P returns is used.
        if (value$iv == empty) {
            value$iv = o1.h_2.q(null);
            $composer.l0(value$iv);
        }
        // Anchor position, filled in by the layout callback below
        final o1.e1 dialogState = (o1.e1)value$iv;
        final i0.k0_2 fillModifier = i0.q2_2.c;
        final View anchor = this.anchorView;
        // The non-short-circuit | makes h run for both views on every call, even when the first
        // call already reports a change.
        final boolean viewsChanged = $composer.h(anchor) | $composer.h(view);
        Object boundsCallback = $composer.P();
        // The callback is rebuilt when either view has changed, so it never keeps an old anchor or
        // View.
        if (viewsChanged || boundsCallback == empty) {
            boundsCallback = new AnchorBoundsCallback(anchor, view, dialogState, 0);
            $composer.l0(boundsCallback);
        }
        final e2.o_2 finalModifier = c3.o0_2.j(fillModifier, (Function1)boundsCallback);
        final c3.h1 boxMeasurePolicy = i0.q_2.d(e2.b_2.a, false);
        final int $changed$iv = Long.hashCode($composer.T);
        final o1.t1_2 exception = $composer.l();
        final e2.o_2 finalModifier$iv = ko.c_2.H(finalModifier, $composer);
        final e3.g_2 f = e3.h_2.b;
        // e0 opens the box node. It is created with k(f) when S is true and handled by o0
        // otherwise. The z and w calls that follow set the measure policy, the l() result, the
        // hash of T and the modifier.
        $composer.e0();
        if ($composer.S) {
            $composer.k(f);
        } else {
            $composer.o0();
        }
        o1.h_2.z(boxMeasurePolicy, e3.h_2.f, $composer);
        o1.h_2.z(exception, e3.h_2.e, $composer);
        o1.h_2.z($changed$iv, e3.h_2.g, $composer);
        o1.h_2.w($composer, e3.h_2.h);
        o1.h_2.z(finalModifier$iv, e3.h_2.d, $composer);
        // Both layers are built inside this keyed group, which is closed by p(false) at the end.
        $composer.b0(366229997);
        final a0.t1_2 defaultSpring = IndicatorMotion.defaultSpring;
        final z.f1 enterTransition = z.z0_2.e(IndicatorMotion.floatySpringLow(), 2);
        final z.g1 criticalExit = z.z0_2.f(IndicatorMotion.criticalSpring(), 2);
        // The backdrop gets endColor. startColor is used only in the second layer's g and i
        // transitions.
        final OverlayBackdropContent drawColor = new OverlayBackdropContent(this.endColor, this.titleState, this.subtitleState, this.scrollState);
        z.y1_2.b(this.scrollState, null, enterTransition, criticalExit, null, y1.s_2.d(338800216, drawColor, $composer), $composer, 196608, 18);
        final b4.j_2 progress$iv = (b4.j_2)dialogState.getValue();
        // The second layer stays absent until the holder's value is non-null, and a is the packed
        // position read from that value.
        if (progress$iv != null) {
            final long $changed$iv$iv = progress$iv.a;
            final float float$iv = this.startOffset;
            // All three change checks use |, so each one runs on every call in the same order.
            final boolean offsetChanged = $composer.c(float$iv) | $composer.e($changed$iv$iv);
            final float f2 = this.endOffset;
            final boolean anyChanged = offsetChanged | $composer.c(f2);
            Object offsetTransform = $composer.P();
            if (anyChanged || offsetTransform == empty) {
                // The offset callback is built with mode 0 and both offsets, and it is rebuilt
                // when startOffset, endOffset or the packed position changes.
                offsetTransform = new OverlayOffsetCallback(float$iv, f2, 0, $changed$iv$iv);
                $composer.l0(offsetTransform);
            }
            final e2.o_2 finalModifier$iv$iv = i0.k_2.q(e2.l_2.b, (Function1)offsetTransform);
            final a0.t1_2 spring$00 = IndicatorMotion.floatySpringLow();
            final long color = this.startColor;
            // Enter is g(0.85F, startColor, floatySpringLow) joined by a with the backdrop's e
            // transition. Exit joins i(criticalSpring, 0.85F, startColor) with f.
            z.y1_2.b(this.scrollState, finalModifier$iv$iv, z.z0_2.g(0.85F, color, spring$00).a(z.z0_2.e(IndicatorMotion.floatySpringLow(), 2)), z.z0_2.i(IndicatorMotion.criticalSpring(), 0.85F, color).a(z.z0_2.f(IndicatorMotion.criticalSpring(), 2)), null, y1.s_2.d(821639119, new SeasonAnimationContent(this.isExpanded, this.cornerRadius, this.contentColor, this.shape, this.details, this.backgroundColor, this.maxLines, this.titleState, this.subtitleState, this.scrollState), $composer), $composer, 196608, 16);
        }
        // p(false) closes the b0 group and p(true) closes the node opened by e0, in the reverse of
        // the order they were opened.
        $composer.p(false);
        $composer.p(true);
        return Unit.INSTANCE;
    }
}
