package app.splash

import theme.IndicatorColors
import theme.LoadingDefaults
import app.compose.lambdas.q4_2

/**
 * The mode picks the text styling, and text is always the first argument. p1 is never read.
 */
internal class ButtonTextLambda(
    private val text: String,
    private val mode: Int,
) : Function3<Any?, o1.j0_2, Int, Unit> {
    override fun invoke(p1: Any?, p2: o1.j0_2, p3: Int) {
        when (mode) {
            // The else branch repeats this call exactly, with weight t3.t_2.x, t3.i_2.h and the
            // trailing 1572864, 0 and 261950. A change here must be made there too.
            0, 1, 2, 6, 8 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    val weight = t3.t_2.x
                    // The three trailing ints differ between modes along with which arguments
                    // carry values. Keep them matched to the arguments when editing a call.
                    q4_2.b(
                        text,
                        null,
                        0L,
                        0L,
                        weight,
                        t3.i_2.h,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        1572864,
                        0,
                        261950,
                    )
                } else {
                    p2.V()
                }

            3 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    // Mode 3 reads its style and colour from p2.j lookups instead of
                    // LoadingDefaults, and passes a modifier built with 16f.
                    val style = (p2.j(k1.h5_2.a) as k1.g5_2).l
                    val textColor = (p2.j(k1.i0_2.a) as k1.h0_2).w
                    val modifier = i0.k_2.v(e2.l_2.b, 16f)
                    q4_2.b(
                        text,
                        modifier,
                        textColor,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        style,
                        p2,
                        48,
                        0,
                        131064,
                    )
                } else {
                    p2.V()
                }

            4 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    // Mode 4 uses weight t3.t_2.y rather than t3.t_2.x, plus a size of 16 and a
                    // spacing of 0.2. This is why its trailing ints differ from mode 0.
                    val weight = t3.t_2.y
                    val fontFamily = LoadingDefaults.fontFamily
                    val fontSize = ga.t_2.x(16)
                    val letterSpacing = ga.t_2.w(0.2)
                    q4_2.b(
                        text,
                        null,
                        0L,
                        fontSize,
                        weight,
                        t3.i_2.h,
                        letterSpacing,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        102260736,
                        0,
                        261678,
                    )
                } else {
                    p2.V()
                }

            5 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    val style = IndicatorColors.labelStyle
                    // The colour is the looked-up q value at 0.55 alpha. The style comes from
                    // IndicatorColors, and the modifier's first value is 4f.
                    val textColor = l2.w_2.b((p2.j(k1.i0_2.a) as k1.h0_2).q, 0.55f)
                    val modifier = i0.k_2.z(e2.l_2.b, 4f, 0.0f, 0.0f, 0.0f, 14)
                    q4_2.b(
                        text,
                        modifier,
                        textColor,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        style,
                        p2,
                        48,
                        0,
                        131064,
                    )
                } else {
                    p2.V()
                }

            7 ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    // Mode 7 passes no weight, unlike modes 0, 1, 2, 6 and 8, so the trailing
                    // flags are 0 and 262014.
                    q4_2.b(
                        text,
                        null,
                        0L,
                        0L,
                        null,
                        t3.i_2.h,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        0,
                        0,
                        262014,
                    )
                } else {
                    p2.V()
                }

            else ->
                if (p2.S(p3 and 1, (p3 and 17) != 16)) {
                    val fontFamily = LoadingDefaults.fontFamily
                    val weight = t3.t_2.x
                    q4_2.b(
                        text,
                        null,
                        0L,
                        0L,
                        weight,
                        t3.i_2.h,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        1572864,
                        0,
                        261950,
                    )
                } else {
                    p2.V()
                }
        }
    }
}
