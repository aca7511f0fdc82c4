/*
 * Lays out one of two card bodies, depending on whether item is null. With an item, a single
 * full-size box passes item to oa.f_2.a and overlays two framedContent buttons, one taking onOpen
 * with title and one taking onClick with subtitle. Without an item, a padded column stacks an icon
 * tile, nameText, valueText, a clickable row with an icon and footer, and then description. Each
 * layout block opens with comp.e0() and the comp.S choice between comp.k and comp.o0(), and is
 * closed later by comp.p(true), innermost first. Each comp.b0 group is closed by comp.p(false).
 */
package app.inspect

import app.actions.CallbackRunner
import app.actions.ComposeTextLambda
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function4
import o1.j0_2
import theme.ColorTokens
import theme.UniformCornerShape

class ResultCardContent(
    private val onOpen: () -> Unit,
    private val onClick: () -> Unit,
    private val title: String,
    private val subtitle: String,
    private val modifier: e2.o_2,
    private val selected: Boolean,
    private val nameText: String,
    private val nameColor: Long,
    private val valueText: String,
    private val valueColor: Long,
    private val description: String,
    private val footer: String,
) : Function4<z.o_2, Any?, j0_2?, Int, Unit> {

    override fun invoke(
        animationScope: z.o_2,
        item: Any?,
        composer: j0_2?,
        targetState: Int,
    ) {
        // A null composer throws NullPointerException here, before any group is opened.
        val comp = composer!!
        // outerBor is the base value for the two button chains and for most size chains in the
        // empty-item column.
        val outerBor = e2.l_2.b
        if (item != null) {
            comp.b0(-1701512354)
            // Full-size box with the image and two corner buttons
            val fillMax = i0.q2_2.c
            val boxPolicy = i0.q_2.d(e2.b_2.a, false)
            val boxKey = comp.T.hashCode()
            val boxLocals = comp.l()
            val boxModifier = ko.c_2.H(fillMax, comp)
            comp.e0()
            // When comp.S is true, comp.k receives e3.h_2.b; otherwise comp.o0() runs. The o1.h_2
            // calls that follow pass the policy, locals, key and modifier in that order, with
            // o1.h_2.w between the key and the modifier.
            if (comp.S) {
                comp.k(e3.h_2.b)
            } else {
                comp.o0()
            }
            o1.h_2.z(boxPolicy, e3.h_2.f, comp)
            o1.h_2.z(boxLocals, e3.h_2.e, comp)
            o1.h_2.z(boxKey, e3.h_2.g, comp)
            o1.h_2.w(comp, e3.h_2.h)
            o1.h_2.z(boxModifier, e3.h_2.d, comp)
            oa.f_2.a(
                item,
                null,
                fillMax,
                null,
                0.0f,
                comp,
                (targetState shr 3 and 0x0E) or 0x1801B0,
                1976,
            )
            // 12dp margin
            val margin12 = 12f
            val align = e2.b_2.c
            val boxScopeToken = i0.w_2.a
            // Both buttons start from outerBor and take 12f through i0.k_2.v. This one uses
            // e2.b_2.c and i0.q2_2.m with 36f; the second uses e2.b_2.g and i0.q2_2.g with 36f.
            val hovered4 = boxScopeToken.a(outerBor, align)
            val padded12 = i0.k_2.v(hovered4, margin12)
            val padded14 = i0.q2_2.m(padded12, 36f)
            // onOpen pairs with title here and onClick with subtitle below. onClick is also the
            // action of the footer row when item is null.
            InspectComposables.framedContent(
                padded14,
                onOpen,
                y1.s_2.d(
                    -727645148,
                    ComposeTextLambda(title, 1),
                    comp,
                ),
                comp,
                0x180,
            )
            val caption2Hovered = i0.k_2.v(
                boxScopeToken.a(outerBor, e2.b_2.g),
                margin12,
            )
            val secondHighlight = i0.q2_2.g(caption2Hovered, 36f)
            InspectComposables.framedContent(
                secondHighlight,
                onClick,
                y1.s_2.d(
                    698686797,
                    ComposeTextLambda(subtitle, 2),
                    comp,
                ),
                comp,
                0x180,
            )
            // Closes the box opened by comp.e0(), then the group opened by comp.b0(-1701512354),
            // in that order.
            comp.p(true)
            comp.p(false)
        } else {
            comp.b0(-1699265970)
            // Padding 24 around the centered column
            val padded24 = i0.k_2.v(i0.q2_2.c, 24f)
            val measurePolicy = e2.b_2.n
            val policy2 = i0.a0_2.a(i0.i_2.d, measurePolicy, comp, 0x36)
            val savedAlignmentKey = comp.T.hashCode()
            val mergedAlignment = comp.l()
            val boundedHeight = ko.c_2.H(padded24, comp)
            val styleThreshold12 = e3.h_2.b
            comp.e0()
            if (comp.S) {
                comp.k(styleThreshold12)
            } else {
                comp.o0()
            }
            o1.h_2.z(policy2, e3.h_2.f, comp)
            o1.h_2.z(mergedAlignment, e3.h_2.e, comp)
            o1.h_2.z(savedAlignmentKey, e3.h_2.g, comp)
            o1.h_2.w(comp, e3.h_2.h)
            o1.h_2.z(boundedHeight, e3.h_2.d, comp)
            // 64dp icon tile
            val iconCorner = 20f
            // modifier is appended with .e after the 64f step. This is its only use, so it affects
            // only the icon tile.
            val padding64x64 = i0.q2_2.m(outerBor, 64f).e(modifier)
            // iconCorner 20f feeds both this corner shape and the i0.k_2.x call on the footer row,
            // so changing it changes both.
            val cornerStyle12 = UniformCornerShape(iconCorner, 0.6f)
            val surface13 = i2.i_2.a(padding64x64, cornerStyle12)
            val borderSurface = ColorTokens.surfaceColor
            val border = l2.d0_2.b
            // Picks 0.18f when selected and 0.14f otherwise, then calls l2.w_2.b with
            // ColorTokens.surfaceColor. LabelRowContent uses the same pair for its first label.
            val alpha3 = run {
                val alpha12 = 0.18f
                var alpha34 = 0.14f
                if (selected) alpha34 = alpha12
                l2.w_2.b(borderSurface, alpha34)
            }
            val highlight1 = c0.p_2.e(surface13, alpha3, border)
            val centerVertically = e2.b_2.e
            val alignment024 = i0.q_2.d(centerVertically, false)
            val key12 = comp.T.hashCode()
            val locals = comp.l()
            val layoutNodeCtor = ko.c_2.H(highlight1, comp)
            comp.e0()
            if (comp.S) {
                comp.k(styleThreshold12)
            } else {
                comp.o0()
            }
            o1.h_2.z(alignment024, e3.h_2.f, comp)
            o1.h_2.z(locals, e3.h_2.e, comp)
            // This block and the footer row pass the key through ab.b_2.n instead of the o1.h_2.z
            // and o1.h_2.w pair used by the column.
            ab.b_2.n(key12, comp, e3.h_2.g, comp, e3.h_2.h)
            o1.h_2.z(layoutNodeCtor, e3.h_2.d, comp)
            // 32dp scan icon
            k1.a1_2.a(
                zc.r0_2.D(
                    com.phnem.vetro.R.drawable.ph_scan,
                    0,
                    comp,
                ),
                null,
                i0.q2_2.m(outerBor, 32f),
                borderSurface,
                comp,
                440,
            )
            // Closes the icon tile only; the column opened above stays open for the texts that
            // follow.
            comp.p(true)
            // Spacers
            i0.k_2.e(i0.q2_2.g(outerBor, 16.0f), comp)
            // bold styles only nameText and footer, while valueText and description pass null; all
            // four texts share fontFamily.
            val bold = t3.t_2.y
            val fontFamily = t3.i_2.h
            // Title
            k1.q4_2.b(
                nameText,
                null,
                nameColor,
                ga.t_2.x(20),
                bold,
                fontFamily,
                0L,
                a4.k_2(3),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                comp,
                1597440,
                0,
                260906,
            )
            // Spacer
            i0.k_2.e(i0.q2_2.g(outerBor, 4.0f), comp)
            // Source id
            k1.q4_2.b(
                valueText,
                null,
                valueColor,
                ga.t_2.x(14),
                null,
                fontFamily,
                0L,
                a4.k_2(3),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                comp,
                24576,
                0,
                260970,
            )
            // spacer
            val iconSize18 = 18f
            i0.k_2.e(i0.q2_2.g(outerBor, iconSize18), comp)
            // Rounded accent button
            val highlight3 = c0.p_2.e(
                i2.i_2.a(
                    i0.q2_2.g(outerBor, 44.0f),
                    q0.g_2.a,
                ),
                borderSurface,
                border,
            )
            // A new CallbackRunner is built and stored with comp.l0 only when comp.f(onClick) is
            // true or comp.P() returned o1.m.a. Otherwise the runner already stored is reused.
            val changed1New = comp.f(onClick)
            var changed2Result = comp.P()
            if (changed1New || changed2Result == o1.m.a) {
                changed2Result = CallbackRunner(0x1D, onClick)
                comp.l0(changed2Result)
            }
            val border20 = i0.k_2.x(
                r0.z0_2.k(highlight3, 0f, false, null, changed2Result as Function0<*>, 0x0F),
                iconCorner,
                0.0f,
                2,
            )
            val icons5 = i0.i_2.a
            var hovered = e2.b_2.k
            val boxPolicy2 = i0.k2_2.a(icons5, hovered, comp, 0x30)
            val hash = comp.T.hashCode()
            val provider = comp.l()
            val node = ko.c_2.H(border20, comp)
            comp.e0()
            if (comp.S) {
                comp.k(styleThreshold12)
            } else {
                comp.o0()
            }
            o1.h_2.z(boxPolicy2, e3.h_2.f, comp)
            o1.h_2.z(provider, e3.h_2.e, comp)
            ab.b_2.n(hash, comp, e3.h_2.g, comp, e3.h_2.h)
            o1.h_2.z(node, e3.h_2.d, comp)
            // image icon
            val painter17 = zc.r0_2.D(com.phnem.vetro.R.drawable.ph_image, 0, comp)
            // The value held in white tints the 18f icon and also colors the footer text.
            val white = l2.w_2.e
            k1.a1_2.a(
                painter17,
                null,
                i0.q2_2.m(outerBor, iconSize18),
                white,
                comp,
                3512,
            )
            // spacer
            i0.k_2.e(i0.q2_2.q(outerBor, 8.0f), comp)
            k1.q4_2.b(
                footer,
                null,
                white,
                ga.t_2.x(15),
                bold,
                fontFamily,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                comp,
                1597824,
                0,
                261930,
            )
            // Closes the footer row only; the column is closed after description.
            comp.p(true)
            // spacer
            i0.k_2.e(i0.q2_2.g(outerBor, 10.0f), comp)
            // description
            k1.q4_2.b(
                description,
                null,
                l2.w_2.b(valueColor, 0.7f),
                ga.t_2.x(11),
                null,
                fontFamily,
                ga.t_2.w(0.6),
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                comp,
                100687872,
                0,
                261738,
            )
            // Closes the column, then the comp.b0(-1699265970) group.
            comp.p(true)
            comp.p(false)
        }
    }
}
