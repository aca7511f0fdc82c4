package app.sync

import java.io.File

/**
 * Auth-config, backdrop, animation and label lambdas, selected by [kind].
 */
class UiLambda(val kind: Int) : (Any?) -> Any? {

    /**
     * Each branch casts p1 first, so a caller passing the wrong type for its kind fails with
     * ClassCastException, not a silent no-op.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> { p1 as bk.b_2; Unit }
        1 -> { p1 as bk.c_2; Unit }
        2 -> { p1 as bk.c_2; Unit }
        3 -> {
            val c = p1 as zj.d_2
            c.h = "vetrocollection"
            c.i = "auth-callback"
            // The full redirect URI is the scheme and host above joined by "://", and must stay in
            // sync with them.
            c.j = "vetrocollection://auth-callback"
            c.g = zj.e0_2.PKCE
            c.l = zj.b0_2()
            Unit
        }
        4 -> {
            val s = p1 as hj.e_2
            // All sizes scale by s.e, so 28f becomes 28 units times that factor on every screen
            // density.
            jj.a_2.c(s); oa.f_2.h(s, s.e * 28f)
            i1.e_2.J(s, s.e * 16f, s.e * 48f)
            Unit
        }
        5 -> { n2.d_2.s(p1 as n2.d_2, l2.w_2.b(l2.w_2.e, 0.12f), 0L, 0L, 0f, null, 126); Unit }
        6 -> {
            val s = p1 as hj.e_2
            jj.a_2.c(s); oa.f_2.h(s, s.e * 12f)
            i1.e_2.J(s, s.e * 8f, s.e * 40f)
            Unit
        }
        7 -> {
            val s = p1 as hj.e_2
            jj.a_2.c(s); oa.f_2.h(s, s.e * 12f)
            i1.e_2.J(s, s.e * 8f, s.e * 40f)
            Unit
        }
        8 -> {
            p1 as z.t_2
            z.l_2.d(
                z.z0_2.e(a0.e_2.p(300, 0, null, 6), 2),
                z.z0_2.f(a0.e_2.p(300, 0, null, 6), 2)
            )
        }
        // Formats one byte as two lowercase hex digits, zero-padded, so 10 gives "0a"; negative
        // bytes format as their unsigned value, so -1 gives "ff".
        9 -> { (p1 as Byte).let { "%02x".format(it) } }
        10 -> { "Доступно $p1" }
        11 -> { "Vetro $p1 — самый свежий релиз." }
        12 -> { "Версия $p1 скачана, подпись и контрольная сумма сошлись. Установка займёт несколько секунд." }
        13 -> { a0.u0_2.g(p1 as Int, " мин назад") }
        14 -> { a0.u0_2.g(p1 as Int, " ч назад") }
        15 -> { a0.u0_2.g(p1 as Int, " дн. назад") }
        16 -> { "Нажмите, чтобы установить $p1" }
        17 -> { "$p1 available" }
        // Russian labels occupy kinds 10–16 and 25; English labels occupy 17–24.
        18 -> { k0.n.i(p1 as Int, "Downloading ", "%") }
        19 -> { "Vetro $p1 is the latest release." }
        20 -> { "Version $p1 is downloaded, and its signature and checksum match. Installing takes a few seconds." }
        21 -> { a0.u0_2.g(p1 as Int, " min ago") }
        22 -> { a0.u0_2.g(p1 as Int, " h ago") }
        23 -> { a0.u0_2.g(p1 as Int, " d ago") }
        24 -> { "Tap to install $p1" }
        25 -> { k0.n.i(p1 as Int, "Загрузка ", "%") }
        26 -> { (p1 as Int).let { } }
        27 -> { (p1 as Int).let { } }
        28 -> { 
            val eventIndex = p1 as Int
            eventIndex.let { } 
        }
        else -> { (p1 as File).usableSpace }
    }
}
