/*
 * Runs one of three single-argument behaviours chosen by variant, each using the captured Long and
 * target. Variant 0 draws a gradient outline path, variant 1 updates a drag state and then calls
 * its callback, and any other variant formats an Int through IndexedFormatter.
 */
package app.draw

import format.IndexedFormatter

/**
 * Single-argument lambdas capturing a packed long value; [variant] selects the behaviour.
 */
class CanvasLambda(
    @JvmField val variant: Int,
    @JvmField val value: Long,
    @JvmField val target: Any?
) : (Any?) -> Any? {

    /**
     * For variants 0 and 1 the result is Unit. For the else branch it is whatever
     * IndexedFormatter.format returns.
     */
    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                val shape = target as l2.s0_2
                val scope = arg as n2.d_2
                // The outline is computed from the scope's e() value and layout direction. The
                // path is then filled according to which of the three outline subtypes is
                // returned; any other subtype throws NoWhenBranchMatchedException.
                val outline = shape.a(scope.e(), scope.layoutDirection, scope)
                val path = l2.l_2.a()
                when (outline) {
                    is l2.l0_2 -> l2.i_2.c(path, outline.f)
                    is l2.j0_2 -> l2.i_2.a(path, outline.f)
                    is l2.k0_2 -> l2.i_2.b(path, outline.f)
                    else -> throw NoWhenBranchMatchedException()
                }
                val transparent = l2.w_2.h
                val faded = l2.w_2.b(value, 0.1f)
                // The list has four stops: value, transparent, transparent, and value at 0.1f. The
                // gradient therefore starts and ends with value and passes through transparent in
                // between.
                val colors = listOf(l2.w_2(value), l2.w_2(transparent), l2.w_2(transparent), l2.w_2(faded))
                // Outline stroke with a gradient fading through transparent
                n2.d_2.v(scope, path, io.ktor.websocket.a_2.r(colors, 0.0f, 0.0f, 14), 0.0f,
                    n2.h_2(scope.f0(1f), 0.0f, 0, 0, null, 30), 52)
                return Unit
            }
            1 -> {
                val dragState = target as m0.d0_2
                // The current value of arg is combined with the captured Long through b4.j_2.c.
                // The result goes to dragState.g before dragState.c is invoked, so the callback
                // runs after the update.
                val moved = b4.j_2.c(((arg as a0.d_2).d() as b4.j_2).a, value)
                dragState.g(moved)
                dragState.c.invoke()
                return Unit
            }
            else -> return (target as IndexedFormatter).format(arg as Int, value)
        }
    }
}
