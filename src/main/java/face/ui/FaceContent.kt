/*
 * Builds a three-argument function that composes a track and a knob inside a box sized from
 * `size`, `topPadding` and `bottomPadding`. The track is drawn by `FaceTrackDraw` with
 * `controller` and `width`. The knob is drawn by `FaceDrawLambda` using a height derived from
 * `p0`, then wrapped with `colors` and given a three-stop gradient border. Each drawing lambda is
 * stored through `p1` and rebuilt only when one of its inputs is reported changed.
 */
package face.ui

import b4.c_2
import i0.q2_2
import i0.w_2
import i0.z_2
import i2.i_2
import o1.j0_2
import q0.f_2

fun FaceContent(
    density: c_2,
    size: Float,
    modifier: f_2,
    colors: ij.b_2,
    controller: FaceController,
    width: Float,
    topPadding: Float,
    bottomPadding: Float
): (z_2, j0_2, Int) -> Unit {
    return object : Function3<z_2, j0_2, Int, Unit> {
        override fun invoke(p0: z_2, p1: j0_2, p2: Int) {
            // `changed` starts as `p2`; if bits 2 and 4 (mask 6) are both clear, they are filled
            // from `p1.f(p0)`, so `p2 = 0` becomes 4 when that is true and 2 otherwise.
            var changed = p2
            if ((changed and 6) == 0) {
                changed = changed or (if (p1.f(p0)) 4 else 2)
            }
            // The body runs only when `p1.S` returns true for bit 0 and for whether bits 0x13
            // differ from 18; otherwise `p1.V()` runs instead.
            if (p1.S(changed and 1, (changed and 0x13) != 18)) {
                // The drawable height excludes the top padding, so with `p0.c()` at 300 and
                // `topPadding` at 20, 280 is passed to `density.f0`.
                val effectiveHeight = density.f0(p0.c() - topPadding)
                val empty = o1.m.a
                val track = ij.d_2.a(
                    i_2.a(w_2.a.a(q2_2.g(q2_2.e(e2.l_2.b, 1.0f), size), e2.b_2.e), modifier),
                    colors
                )
                val trackChanged = p1.f(controller) or p1.c(width)
                var trackDraw = p1.P()
                // The stored lambda is reused unless `controller` or `width` changed, or nothing
                // has been stored yet and the empty marker comes back.
                if (trackChanged || trackDraw == empty) {
                    trackDraw = { scope: Any? -> FaceTrackDraw(controller, width, scope) }
                    p1.l0(trackDraw)
                }
                i0.q_2.a(i_2.c(track, trackDraw as (Any?) -> Unit), p1, 0)

                val knob = q2_2.n(w_2.a.a(e2.l_2.b, e2.b_2.d), topPadding, bottomPadding)
                val layerChanged = p1.c(effectiveHeight) or p1.f(controller) or p1.f(density) or p1.f(modifier)
                var layerBlock = p1.P()
                if (layerChanged || layerBlock == empty) {
                    layerBlock = { layer: Any? -> FaceDrawLambda(effectiveHeight, density, controller, modifier, layer) }
                    p1.l0(layerBlock)
                }
                val clippedKnob = i_2.a(l2.d0_2.u(knob, layerBlock as (Any?) -> Unit), modifier)
                val shapeChanged = p1.f(modifier)
                var shapeProvider = p1.P()
                if (shapeChanged || shapeProvider == empty) {
                    shapeProvider = { modifier }
                    p1.l0(shapeProvider)
                }
                var effects = p1.P()
                // The effects lambda has no inputs, so it is built once and never rebuilt.
                if (effects == empty) {
                    effects = { _: Any? -> }
                    p1.l0(effects)
                }
                val glassKnob = hj.c_2.b(clippedKnob, colors, shapeProvider as () -> f_2, effects as (Any?) -> Unit)
                val edgeColor = l2.w_2.e
                // The gradient has stops at 0, 0.5 and 1.
                val pairs = arrayOf(
                    Pair(0.0f, l2.w_2(l2.w_2.b(edgeColor, 0.22f))),
                    Pair(0.5f, l2.w_2(l2.w_2.h)),
                    Pair(1.0f, l2.w_2(l2.w_2.b(l2.w_2.b, 0.1f)))
                )
                i0.q_2.a(
                    c0.p_2.g(
                        c0.p_2.d(glassKnob, io.ktor.websocket.a_2.s(*pairs), modifier),
                        1.0f,
                        l2.w_2.b(edgeColor, 0.45f),
                        modifier
                    ),
                    p1,
                    0
                )
            } else {
                p1.V()
            }
        }
    }
}
