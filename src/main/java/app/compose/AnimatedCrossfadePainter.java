/*
 * Cross-fades between two drawables over a fixed duration, with the clock started at the first
 * draw. The constructor fixes an intrinsic size that is the larger of the two sizes on each axis.
 * Each call to i() turns elapsed time into two alphas and passes each drawable to
 * drawPainterAlpha, which sizes it with contentScale and centers it on the canvas. The alpha and
 * color filter set through b() and e() apply to both layers. The fields startMark, finished and to
 * carry the animation from one frame to the next.
 */
package app.compose;

import c3.o0_2;
import c3.t_2;

import k2.e_2;

import kotlin.ranges.RangesKt;
import kotlin.time.Duration;
import kotlin.time.TimeMark;
import kotlin.time.TimeSource;

import l2.o_2;

import app.motion.i_2;

import n2.d_2;

import o1.k1_2;

import q2.b_2;

public final class AnimatedCrossfadePainter extends b_2 {
    public final b_2 from;
    public final t_2 contentScale;
    public final long duration;
    public final TimeSource timeSource;
    public final boolean reverse;
    /**
     * Holds a counter that starts at 0 and is increased by one on each frame drawn before the
     * animation finishes.
     */
    public final k1_2 invalidateState;
    /**
     * Painted first in every unfinished frame, with the steady or fading alpha, and set to null
     * once the animation finishes, so later frames draw only from.
     */
    public b_2 to;
    public float alpha;
    /**
     * Stays null until the first draw, so the duration is timed from the first frame rather than
     * from construction.
     */
    public TimeMark startMark;
    public boolean finished;
    public o_2 colorFilter;
    public final long intrinsicSize;

    public AnimatedCrossfadePainter(b_2 to, b_2 from, t_2 contentScale, long duration, boolean reverse) {
        super();
        TimeSource timeSource = TimeSource.Monotonic.INSTANCE;
        this.from = from;
        this.contentScale = contentScale;
        this.duration = duration;
        this.timeSource = timeSource;
        this.reverse = reverse;
        this.invalidateState = new k1_2(0);
        this.alpha = 1.0f;
        this.to = to;

        // A null drawable counts as size 0L, which is not the unspecified value, so its zero width
        // and height still take part in the maximum below.
        long size1 = 0L;
        long size2 = this.to != null ? this.to.h() : size1;
        if (this.from != null) {
            size1 = this.from.h();
        }
        // 9205357640488583168L is the packed "unspecified" size.
        long finalSize = 9205357640488583168L;
        boolean bothValid = false;
        if (size2 != 9205357640488583168L && size1 != 9205357640488583168L) {
            bothValid = true;
        }
        // Example: to at 100x50 and from at 80x120 give 100x120, with width in the high 32 bits
        // and height in the low 32 bits; if either size is unspecified, the result stays
        // unspecified.
        if (bothValid) {
            float width = Math.max(Float.intBitsToFloat((int) (size2 >> 32)), Float.intBitsToFloat((int) (size1 >> 32)));
            float height = Math.max(Float.intBitsToFloat((int) (size2 & 4294967295L)), Float.intBitsToFloat((int) (size1 & 4294967295L)));
            finalSize = ((long) Float.floatToRawIntBits(width)) << 32 | ((long) Float.floatToRawIntBits(height) & 4294967295L);
        }
        this.intrinsicSize = finalSize;
    }

    @Override
    public final void i(d_2 drawScope) {
        // After completion only from is drawn, at the full alpha set through b().
        if (this.finished) {
            this.drawPainterAlpha(drawScope, this.from, this.alpha);
            return;
        }
        TimeMark startMarkTime = this.startMark;
        if (startMarkTime == null) {
            startMarkTime = this.timeSource.markNow();
            this.startMark = startMarkTime;
        }
        float elapsedMs = Duration.getInWholeMilliseconds_impl(startMarkTime.elapsedNow_UwyO8pc());
        float durationMs = Duration.getInWholeMilliseconds_impl(this.duration);
        // Example: 150 ms elapsed of 300 ms with alpha 1 gives progress 0.5 and toAlpha 0.5;
        // fromAlpha is 0.5 when reverse is set and stays 1 otherwise.
        float progress = elapsedMs / durationMs;
        float progress2 = RangesKt.coerceIn(progress, 0.0f, 1.0f);
        float alpha = this.alpha;
        float toAlpha = progress2 * alpha;
        float fromAlpha = this.reverse ? alpha - toAlpha : alpha;
        boolean finishedCondition = false;
        // Completion is judged on the unclamped progress, so the frame that reaches or passes the
        // duration is drawn at full progress and ends the animation.
        if (progress >= 1.0f) {
            finishedCondition = true;
        }
        this.finished = finishedCondition;
        // The order of the two calls matters: to is painted first and from is painted over it with
        // the rising alpha.
        this.drawPainterAlpha(drawScope, this.to, fromAlpha);
        this.drawPainterAlpha(drawScope, this.from, toAlpha);
        // On completion to is released; otherwise the counter in invalidateState is increased for
        // this frame.
        if (this.finished) {
            this.to = null;
        } else {
            k1_2 invalidate = this.invalidateState;
            invalidate.i(invalidate.h() + 1);
        }
    }

    public final void drawPainterAlpha(d_2 drawScope, b_2 painter, float alpha) {
        // A null drawable or an alpha at or below zero draws nothing.
        if (painter != null && !(alpha <= 0.0f)) {
            long canvasSize = drawScope.e();
            long painterSize2 = painter.h();
            long unspecified = 9205357640488583168L;
            long painterSize;
            // If either size is unspecified or e_2.f returns true for it, the drawable is given
            // the whole canvas size; otherwise its size is o0_2.l applied to its own size and to
            // contentScale.a for that canvas.
            if (painterSize2 == unspecified || e_2.f(painterSize2) || canvasSize == unspecified || e_2.f(canvasSize)) {
                painterSize = canvasSize;
            } else {
                painterSize = o0_2.l(painterSize2, contentScale.a(painterSize2, canvasSize));
            }
            // Without a usable canvas size there is no offset to compute, so the drawable is drawn
            // without the centering shift.
            if (canvasSize == unspecified || e_2.f(canvasSize)) {
                painter.g(drawScope, painterSize, alpha, colorFilter);
                return;
            }
            // Center the painter within the canvas while it draws.
            float widthOffset = (Float.intBitsToFloat((int) (canvasSize >> 32)) - Float.intBitsToFloat((int) (painterSize >> 32))) / 2.0f;
            float heightOffset = (Float.intBitsToFloat((int) (canvasSize & 4294967295L)) - Float.intBitsToFloat((int) (painterSize & 4294967295L))) / 2.0f;
            ((i_2) drawScope.j0().a).m(widthOffset, heightOffset, widthOffset, heightOffset);
            // The finally block applies the negated offsets, so the shared transform is put back
            // even if drawing throws.
            try {
                painter.g(drawScope, painterSize, alpha, colorFilter);
            } finally {
                i_2 transform = (i_2) drawScope.j0().a;
                float negWidth = -widthOffset;
                float negHeight = -heightOffset;
                transform.m(negWidth, negHeight, negWidth, negHeight);
            }
        }
    }

    @Override
    public final boolean b(float a) {
        // The stored alpha scales both layers in every later frame; returning true reports the
        // alpha as handled here.
        this.alpha = a;
        return true;
    }

    @Override
    public final boolean e(o_2 colorFilter) {
        this.colorFilter = colorFilter;
        return true;
    }

    @Override
    public final long h() {
        // The size is fixed at construction and does not change when to is released.
        return this.intrinsicSize;
    }
}
