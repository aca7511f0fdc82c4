/*
 * Composes an overlay of links over a host View. It builds a full-size box whose modifier carries
 * a ViewOffsetUpdater made from the host View and the current View. A scrim block is driven by
 * sharedState, and once an anchor exists, a WebLinkListContent is placed through an
 * OffsetTransform. The offset state starts as null and is handed to the ViewOffsetUpdater, so the
 * list part is composed only after that state holds a non-null b4.j_2. The scrim and the list
 * share the same sharedState and onDismiss callback.
 */
package app.carousel;

import android.content.Context;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import i0.q2_2;

import app.settings.ui.ItemContentLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import theme.IndicatorMotion;

import o1.t1_2;

import app.episodes.OffsetTransform;
import app.episodes.ViewOffsetUpdater;

import z.y1_2;

public final class OverscrollContent implements Function2 {
    public final View hostView;
    public final a0.y0_2 sharedState;
    public final float startOffset;
    public final float endOffset;
    public final long transformOrigin;
    public final long scrimColor;
    public final Function0 onDismiss;
    public final boolean highlighted;
    public final float cornerRadius;
    public final long containerColor;
    public final List links;
    public final boolean showIcons;
    public final long contentColor;
    public final Context context;
    public final long titleColor;
    public final long subtitleColor;

    public OverscrollContent(View hostView, a0.y0_2 sharedState, float startOffset, float endOffset, long transformOrigin, long scrimColor, Function0 onDismiss, boolean highlighted, float cornerRadius, long containerColor, List links, boolean showIcons, long contentColor, Context context, long titleColor, long subtitleColor) {
        this.hostView = hostView;
        this.sharedState = sharedState;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.transformOrigin = transformOrigin;
        this.scrimColor = scrimColor;
        this.onDismiss = onDismiss;
        this.highlighted = highlighted;
        this.cornerRadius = cornerRadius;
        this.containerColor = containerColor;
        this.links = links;
        this.showIcons = showIcons;
        this.contentColor = contentColor;
        this.context = context;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        int changed = ((Integer) p1).intValue();
        // When composer.S rejects the changed bits, the whole body is skipped through
        // composer.V().
        if (composer.S(changed & 1, (changed & 3) != 2)) {
            View view = (View) composer.j(AndroidCompositionLocals_androidKt.f);
            Object offsetHolder = composer.P();
            o1.d_2 emptyMarker = o1.m.a;
            // A fresh holder that starts at null is stored only when composer.P() returns the
            // o1.m.a marker, so later passes reuse the same offsetState object.
            if (offsetHolder == emptyMarker) {
                offsetHolder = o1.h_2.q(null);
                composer.l0(offsetHolder);
            }
            o1.e1 offsetState = (o1.e1) offsetHolder;
            i0.k0_2 fillModifier = q2_2.c;
            View hostView = this.hostView;
            // The non-short-circuit | makes both composer.h calls run on every pass, so the number
            // of calls never depends on the first result.
            boolean viewsChanged = composer.h(hostView) | composer.h(view);
            Object offsetUpdater = composer.P();
            // A new ViewOffsetUpdater is built when either View differs or nothing has been stored
            // yet; otherwise the stored one is reused.
            if (viewsChanged || offsetUpdater == emptyMarker) {
                offsetUpdater = new ViewOffsetUpdater(hostView, view, offsetState, 1);
                composer.l0(offsetUpdater);
            }
            e2.o_2 positionedModifier = c3.o0_2.j(fillModifier, (Function1) offsetUpdater);
            c3.h1 measurePolicy = i0.q_2.d(e2.b_2.a, false);
            int compoundKeyHash = Long.hashCode(composer.T);
            t1_2 localMap = composer.l();
            e2.o_2 materialized = ko.c_2.H(positionedModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            // composer.S chooses between creating a node from nodeFactory and the o0 path; the
            // five o1.h_2 calls that follow run in both cases.
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer);
            o1.h_2.z(localMap, e3.h_2.e, composer);
            o1.h_2.z(compoundKeyHash, e3.h_2.g, composer);
            o1.h_2.w(composer, e3.h_2.h);
            o1.h_2.z(materialized, e3.h_2.d, composer);
            composer.b0(-1028445679);
            a0.t1_2 standardSpec = IndicatorMotion.standardSpec;
            z.f1 scrimEnter = z.z0_2.e(IndicatorMotion.enterSpec(), 2);
            z.g1 scrimExit = z.z0_2.f(IndicatorMotion.exitSpec(), 2);
            Function0 onDismiss = this.onDismiss;
            y1.n scrimContent = y1.s_2.d(-1611545964, new ItemContentLambda(1, this.scrimColor, onDismiss), composer);
            a0.y0_2 sharedState = this.sharedState;
            y1_2.b(sharedState, null, scrimEnter, scrimExit, null, scrimContent, composer, 196608, 18);
            b4.j_2 anchor = (b4.j_2) offsetState.getValue();
            // Null means no anchor has been written yet, so on this pass only the scrim is
            // emitted.
            if (anchor != null) {
                long offset = anchor.a;
                float startOffset = this.startOffset;
                // The OffsetTransform is rebuilt whenever startOffset, the anchor's offset or
                // endOffset fails its comparison; because of |, all three checks run every time.
                boolean startChanged = composer.c(startOffset) | composer.e(offset);
                float endOffset = this.endOffset;
                boolean endChanged = startChanged | composer.c(endOffset);
                Object offsetTransform = composer.P();
                if (endChanged || offsetTransform == emptyMarker) {
                    offsetTransform = new OffsetTransform(startOffset, endOffset, 1, offset);
                    composer.l0(offsetTransform);
                }
                Function1 transform = (Function1) offsetTransform;
                e2.o_2 offsetModifier = i0.k_2.q(e2.l_2.b, transform);
                a0.t1_2 enterSpec = IndicatorMotion.enterSpec();
                long transformOrigin = this.transformOrigin;
                // Enter combines z.z0_2.g with 0.25F at transformOrigin and the z.z0_2.e spec,
                // while exit combines z.z0_2.i with 0.4F at the same origin and z.z0_2.f. The list
                // content receives onDismiss, so dismissing from inside the list uses the same
                // callback as the scrim.
                y1_2.b(sharedState, offsetModifier, z.z0_2.g(0.25F, transformOrigin, enterSpec).a(z.z0_2.e(IndicatorMotion.enterSpec(), 2)),
                        z.z0_2.i(IndicatorMotion.exitSpec(), 0.4F, transformOrigin).a(z.z0_2.f(IndicatorMotion.exitSpec(), 2)), null,
                        y1.s_2.d(-1827576245, new WebLinkListContent(this.highlighted, this.cornerRadius, this.containerColor, this.links, this.showIcons, this.contentColor, this.context, onDismiss, this.titleColor, this.subtitleColor), composer), composer, 196608, 16);
            }
            composer.p(false);
            composer.p(true);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
