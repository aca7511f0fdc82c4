/*
 * Wraps a y1.n content block as a three-argument function whose behaviour is fixed by mode. Mode 0
 * hands the composer straight to content. Any other mode first builds a layout node from a column
 * policy and a modifier chain, then runs content inside it. Both paths choose between running the
 * body and calling p2.V() using the same S test on p3.
 */
package app.splash

internal class CardContentLambda(
    private val content: y1.n,
    private val mode: Int,
) : Function3<i0.d0_2, o1.j0_2, Int, Unit> {
    override fun invoke(p1: i0.d0_2, p2: o1.j0_2, p3: Int) {
        when (mode) {
            0 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    content.invoke(p2, 0)
                } else {
                    p2.V()
                }

            else ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    val modifier = i0.k_2.z(
                        i0.k_2.E(
                            i0.k_2.z(i0.k_2.x(e2.l_2.b, 20f, 0.0f, 2), 0.0f, 28f, 0.0f, 0.0f, 13),
                            i0.k_2.f,
                        ),
                        0.0f,
                        0.0f,
                        0.0f,
                        16f,
                        7,
                    )
                    val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, p2, 0)
                    val compositeKey = p2.T.hashCode()
                    val localMap = p2.l()
                    val materialized = ko.c_2.H(modifier, p2)
                    val factory = e3.h_2.b
                    p2.e0()
                    if (p2.S) {
                        p2.k(factory)
                    } else {
                        p2.o0()
                    }
                    o1.h_2.z(columnPolicy, e3.h_2.f, p2)
                    o1.h_2.z(localMap, e3.h_2.e, p2)
                    o1.h_2.z(compositeKey, e3.h_2.g, p2)
                    o1.h_2.w(p2, e3.h_2.h)
                    o1.h_2.z(materialized, e3.h_2.d, p2)
                    // content runs after the node's five o1.h_2 calls and before p2.p(true). This
                    // is the same order ExitProgressIndicator uses for its box.
                    content.invoke(i0.d0_2.a, p2, 6)
                    p2.p(true)
                } else {
                    p2.V()
                }
        }
    }
}
