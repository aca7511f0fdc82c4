package app.settings.ui

import app.compose.lambdas.q4_2
import theme.LoadingDefaults

class OutlinedButtonContent(val showIcon: Boolean, val isRussian: Boolean) : Function3<i0.n2_2, o1.j0_2, Int, Unit> {
    override fun invoke(p1: i0.n2_2, p2: o1.j0_2, p3: Int) {
        // When the low bit is clear and bits 0x11 equal 16, the body is skipped and the group is
        // marked skipped.
        if (p2.S(p3 and 1, (p3 and 0x11) != 16)) {
            if (showIcon) {
                // The two branches start different groups, so switching showIcon replaces the
                // content rather than reusing it.
                p2.b0(931641124)
                val tmp0 = i0.q2_2.g(e2.l_2.b, 18)
                k1.b3_2.a(tmp0, 0L, 0f, 0L, 0, 0f, p2, 0b0110, 62)
                // Every b0 group start is closed by p(false) in the same branch.
                p2.p(false)
            } else {
                p2.b0(931738433)
                // The label switches to Russian when isRussian is set, and is "Test" otherwise.
                val text = if (isRussian) "\u041F\u0440\u043E\u0432\u0435\u0440\u0438\u0442\u044C" else "Test"
                val fontFamily = LoadingDefaults.fontFamily
                q4_2.b(text, null, 0L, 0L, null, t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, null, p2, 0, 0, 262014)
                p2.p(false)
            }
        } else {
            p2.V()
        }
    }
}
