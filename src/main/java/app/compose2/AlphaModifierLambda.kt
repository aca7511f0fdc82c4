/*
 * Turns the current value of alphaState into a Float on every call and hands it to the argument,
 * so each call uses the latest value. Kind 0 passes it to n2.d_2.s with fixed arguments, kinds 1
 * to 3 pass it to both F and H, and other kinds pass it only to C.
 */
package app.compose2

import o1.c3_2

/** Draw-scope and graphics-layer lambdas driven by an animated [alphaState], selected by [kind]. */
class AlphaModifierLambda(
    val alphaState: c3_2,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> { n2.d_2.s(p1 as n2.d_2, l2.w_2.b, 0L, 0L, (alphaState.value as Number).toFloat(), null, 118); Unit }
        1 -> { (p1 as l2.p0_2); p1.F((alphaState.value as Number).toFloat())
                                     p1.H((alphaState.value as Number).toFloat()); Unit }
        2 -> { (p1 as l2.p0_2); p1.F((alphaState.value as Number).toFloat())
                                     p1.H((alphaState.value as Number).toFloat()); Unit }
        3 -> { (p1 as l2.p0_2); p1.F((alphaState.value as Number).toFloat())
                                     p1.H((alphaState.value as Number).toFloat()); Unit }
        else -> { (p1 as l2.p0_2); p1.C((alphaState.value as Number).toFloat()); Unit }
    }
}
