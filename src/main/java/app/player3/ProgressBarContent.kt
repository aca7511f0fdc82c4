/*
 * Emits the seek bar's inner content each time it is invoked with a box scope, a composer and
 * change flags. It first takes the scope width minus the thumb size as the trail width. It then
 * emits, in order: a full-width clipped track drawn by one lambda; a thumb placed by a layer
 * lambda, with a tinted dot inside it; and an elapsed-time label, only while visibleState is true
 * and duration is positive. progressState feeds the track, thumb and label, so one progress value
 * moves all three together.
 */
package app.player3

/** ───── Inner content of the seek bar ───── */
internal class ProgressBarContent(
    private val density: b4.c_2,
    private val size: Float,
    private val duration: Long,
    private val onSeek: Function0<Unit>,
    private val progressState: o1.c3_2<Float>,
    private val sizeState: o1.c3_2<b4.f_2>,
    private val tint: Long,
    private val paddingState: o1.c3_2<b4.f_2>,
    private val visibleState: o1.e1<Boolean>,
    private val settings: o1.k1_2
) : Function3<i0.z_2, o1.j0_2, Int, Unit> {
    /**
     * The values returned by composer.P() are untyped, so each lambda is cast to Function1<Any?,
     * Unit> before it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        boxWithConstraintsScope: i0.z_2,
        composer: o1.j0_2,
        i: Int
    ) {
        var changedInstance = i
        // When neither bit of mask 6 is set, bit 4 is added if composer.f reports the scope,
        // otherwise bit 2; flags already carrying either bit are kept.
        if ((changedInstance and 6) == 0) {
            changedInstance =
                changedInstance or if (composer.f(boxWithConstraintsScope)) 4 else 2
        }
        // The flags pass in (changedInstance and 0x13) != 18. For example, i = 0 with composer.f
        // true gives 4, and 4 and 0x13 = 0, so the second argument is true. With i = 18, mask 6 is
        // nonzero, so 18 and 0x13 = 18 and it is false.
        if (composer.S(changedInstance and 1, (changedInstance and 0x13) != 18)) {
            val fullRowWidth = boxWithConstraintsScope.c()
            val dp2 = EnglishTailSource.thumbSize
            // With a full width of 300 and a thumb of 16, the trail is 284.
            val safeTrailMargin = fullRowWidth - dp2

            // This converted trail width is what the thumb and label lambdas receive.
            val trailWidthPx = density.f0(safeTrailMargin)

            val modifier = e2.l_2.b
            val boxScope = i0.w_2.a
            val trackAlignment = e2.b_2.e
            val emptyMarker = o1.m.a

            /* ── track: full width, clipped, drawn behind ─────────── */
            val trackModifier = i2.i_2.a(
                boxScope.a(i0.q2_2.g(i0.q2_2.e(modifier, 1.0f), sizeState.value.e), trackAlignment),
                EnglishTailSource.trackShape
            )
            // Kotlin's infix or does not short-circuit, so every composer check here runs even
            // after an earlier one returns true.
            val drawInvalid = composer.c(size) or composer.e(duration) or
                composer.f(onSeek) or composer.f(progressState)
            var drawTrack = composer.P()
            // A new track lambda is built and passed to composer.l0 only when an input changed or
            // P() returned the empty marker.
            if (drawInvalid || drawTrack === emptyMarker) {
                drawTrack = app.glass.TrackDrawLambda(size, duration, onSeek, progressState, 1)
                composer.l0(drawTrack)
            }
            i0.q_2.a(i2.i_2.c(trackModifier, drawTrack as Function1<Any?, Unit>), composer, 0)

            /* ── thumb ────────────────────────────────────────────── */
            val thumbAlign = boxScope.a(modifier, e2.b_2.d)
            // The thumb lambda depends only on the trail width and progressState, so changes to
            // size or duration do not rebuild it.
            val thumbInvalid = composer.c(trailWidthPx) or composer.f(progressState)
            var thumbLayer = composer.P()
            if (thumbInvalid || thumbLayer === emptyMarker) {
                thumbLayer = app.compose2.ThumbLayerLambda(trailWidthPx, progressState, 3)
                composer.l0(thumbLayer)
            }
            val thumbModifier = i0.q2_2.m(l2.d0_2.u(thumbAlign, thumbLayer as Function1<Any?, Unit>), dp2)
            val thumbPolicy = i0.q_2.d(trackAlignment, false)
            val thumbHash = composer.T.hashCode()
            val thumbLocals = composer.l()
            val thumbMaterialized = ko.c_2.H(thumbModifier, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            val setMeasurePolicy = e3.h_2.f
            o1.h_2.z(thumbPolicy, setMeasurePolicy, composer)
            val setLocals = e3.h_2.e
            o1.h_2.z(thumbLocals, setLocals, composer)
            val setHash = e3.h_2.g
            o1.h_2.z(thumbHash, setHash, composer)
            val setHashUpdate = e3.h_2.h
            o1.h_2.w(composer, setHashUpdate)
            val setModifier = e3.h_2.d
            o1.h_2.z(thumbMaterialized, setModifier, composer)
            val dotModifier = i2.i_2.a(i0.q2_2.m(modifier, paddingState.value.e), q0.g_2.a)
            i0.q_2.a(c0.p_2.e(dotModifier, tint, l2.d0_2.b), composer, 0)
            // The dot emitted just above sits between the e0 call and this p(true), inside the
            // thumb section.
            composer.p(true)

            /* ── elapsed-time label, only while visible ───────────── */
            if (visibleState.value && duration > 0L) {
                // Each branch opens with its own group key and ends with p(false), so both paths
                // stay balanced.
                composer.b0(-2035923706)
                val labelAlignment = e2.b_2.a
                val labelAlign = boxScope.a(modifier, labelAlignment)
                var onLabelSize = composer.P()
                // This lambda is rebuilt only when P() returns the empty marker, never on input
                // change.
                if (onLabelSize === emptyMarker) {
                    onLabelSize = app.framerate.SizeChangedLambda(2, settings)
                    composer.l0(onLabelSize)
                }
                val sizedLabel = c3.o0_2.k(labelAlign, onLabelSize as Function1<Any?, Unit>)
                val labelInvalid = composer.c(trailWidthPx) or composer.f(progressState) or
                    composer.c(size) or composer.f(density)
                var labelLayer = composer.P()
                if (labelInvalid || labelLayer === emptyMarker) {
                    labelLayer = TimeLabelLayerLambda(trailWidthPx, size, density, progressState, settings)
                    composer.l0(labelLayer)
                }
                val labelModifier = l2.d0_2.u(sizedLabel, labelLayer as Function1<Any?, Unit>)
                val labelPolicy = i0.q_2.d(labelAlignment, false)
                val labelHash = composer.T.hashCode()
                val labelLocals = composer.l()
                val labelMaterialized = ko.c_2.H(labelModifier, composer)
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                o1.h_2.z(labelPolicy, setMeasurePolicy, composer)
                o1.h_2.z(labelLocals, setLocals, composer)
                // The hash is set through ab.b_2.n, but it gets the same setHash and setHashUpdate
                // that the thumb used.
                ab.b_2.n(labelHash, composer, setHash, composer, setHashUpdate)
                o1.h_2.z(labelMaterialized, setModifier, composer)
                // Elapsed time is progress times duration; 0.25 × 240000 passes 60000 to
                // formatTime.
                val elapsed = EnglishTailSource.formatTime((progressState.value * duration).toLong())
                val bodyStyle = (composer.j(k1.h5_2.a) as k1.g5_2).h
                val labelStyle = p3.o0_2.a(
                    bodyStyle, 0L, 0L, t3.t_2.y, t3.i_2.h, 0L, 0L, 0L, null, null, 0, 0, 16777179
                )
                k1.q4_2.b(
                    elapsed, null, l2.w_2.e, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    labelStyle, composer, 384, 0, 131066
                )
                composer.p(true)
                composer.p(false)
            } else {
                composer.b0(-2035066494)
                composer.p(false)
            }
        } else {
            // Reached when composer.S rejects the flags, so nothing in the bar is emitted.
            composer.V()
        }
    }
}
