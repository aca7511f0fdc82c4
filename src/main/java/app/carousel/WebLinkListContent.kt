/*
 * Emits the resolved web links as composable content. An outer block holds one
 * WebLinkSection.SectionDivider call, and an inner block holds a row for each link whose site has
 * an icon. While isLoading the divider call comes before the rows with true as its last argument,
 * otherwise after them with false, so each pass makes exactly one. A row shows the icon, the
 * site's display name or raw key and a trailing arrow, with a LinkAction as its click action. When
 * composer.S returns false at the start, only composer.V runs.
 */
package app.carousel

import android.content.Context
import app.actions.LinkAction
import app.sites.KnownSite
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import i0.k2_2
import i0.q2_2
import app.compose.lambdas.q4_2

class WebLinkListContent(
    val isLoading: Boolean,
    val indicatorWidth: Float,
    val indicatorColor: Long,
    val webLinks: List<ResolvedWebLink>,
    val isCompact: Boolean,
    val linkColor: Long,
    val context: Context,
    val onLinkClick: () -> Unit,
    val textColor: Long,
    val arrowColor: Long
) : Function3<z.g0_2, o1.j0_2, Int, Unit> {
    override fun invoke(scope: z.g0_2, composer: o1.j0_2, changed: Int) {
        // Kotlin's infix and binds tighter than !=, so changed and 17 is compared with 16: changed
        // 16 gives false, while 0, 1 or 17 give true.
        val hasChanges = changed and 17 != 16
        if (composer.S(changed and 1, hasChanges)) {
            val modifier = e2.l_2.b
            val columnModifier = q2_2.q(modifier, WebLinkSection.panelWidth)
            val start = e2.b_2.m
            val columnPolicy = i0.a0_2.a(i0.i_2.c, start, composer, 0)
            val columnKeyHash = composer.T.hashCode()
            val columnLocals = composer.l()
            val materializedColumn = ko.c_2.H(columnModifier, composer)
            val nodeFactory = e3.h_2.b
            // The block opens with composer.e0, then composer.k with the node factory or
            // composer.o0 depending on composer.S, then the o1.h_2 setters for policy, locals, key
            // hash and modifier in that order; the list and each row repeat this sequence, with
            // ab.b_2.n taking the key-hash pair for the list.
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            val setPolicy = e3.h_2.f
            o1.h_2.z(columnPolicy, setPolicy, composer)
            val setLocals = e3.h_2.e
            o1.h_2.z(columnLocals, setLocals, composer)
            val setKeyHash = e3.h_2.g
            o1.h_2.z(columnKeyHash, setKeyHash, composer)
            val applyKeyHash = e3.h_2.h
            o1.h_2.w(composer, applyKeyHash)
            val setModifier = e3.h_2.d
            o1.h_2.z(materializedColumn, setModifier, composer)
            if (isLoading) {
                // Both arms call composer.b0 with different constants before the shared
                // composer.p(false), so the loading and non-loading outcomes pass different keys;
                // the closing divider follows the same pattern.
                composer.b0(1003682791)
                WebLinkSection.SectionDivider(indicatorWidth, 6, indicatorColor, composer, true)
            } else {
                composer.b0(1049462721)
            }
            composer.p(false)
            // The list block passes WebLinkSection.linkSpacing through i0.i_2.h where the outer
            // block used i0.i_2.c, keeps the same start value and takes the bare modifier instead
            // of the panelWidth one.
            val listPolicy = i0.a0_2.a(i0.i_2.h(WebLinkSection.linkSpacing), start, composer, 6)
            val listKeyHash = composer.T.hashCode()
            val listLocals = composer.l()
            val materializedList = ko.c_2.H(modifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(listPolicy, setPolicy, composer)
            o1.h_2.z(listLocals, setLocals, composer)
            ab.b_2.n(listKeyHash, composer, setKeyHash, composer, applyKeyHash)
            o1.h_2.z(materializedList, setModifier, composer)
            composer.b0(254103305)
            for (link in webLinks) {
                var label = link.site
                // A link whose site gets no icon from WebLinkSection.iconResFor makes no row at
                // all; otherwise a KnownSite entry under the site key replaces the label with its
                // displayName, and an unknown key shows the raw site string.
                val iconRes = WebLinkSection.iconResFor(label)
                if (iconRes != null) {
                    val knownSite = KnownSite.byKey[label]
                    if (knownSite != null) {
                        label = knownSite.displayName
                    }
                    // isCompact changes only the 0 or 6 value in this chain, and the background
                    // uses indicatorColor, the same color passed to the dividers.
                    val background = c0.p_2.e(
                        i2.i_2.a(
                            i2.i_2.h(
                                q2_2.g(q2_2.e(modifier, 1f), WebLinkSection.linkHeight),
                                if (isCompact) 0f else 6f,
                                q0.g_2.a(50), 0L, 0L, 28
                            ),
                            q0.g_2.a(50)
                        ),
                        indicatorColor,
                        l2.d0_2.b
                    )
                    val borderWidth = 1f
                    val pillShape = q0.g_2.a(50)
                    val bordered = c0.p_2.g(background, borderWidth, linkColor, pillShape)
                    // interactionSource is taken from composer.P and replaced by a0.u0_2.d only
                    // when it is the o1.m.a object itself, compared by identity.
                    var interactionSource: Any? = composer.P()
                    val empty = o1.m.a
                    if (interactionSource === empty) {
                        interactionSource = a0.u0_2.d(composer)
                    }
                    // A new LinkAction is built and passed to composer.l0 when any of the
                    // composer.h and composer.f results for context, link and onLinkClick is true,
                    // or when the stored value is the o1.m.a object; otherwise the stored value is
                    // cast and reused.
                    val clickChanged = composer.h(context) or composer.h(link) or composer.f(onLinkClick)
                    var onClick: Any? = composer.P()
                    if (clickChanged || onClick === empty) {
                        onClick = LinkAction(onLinkClick, context, link, 3)
                        composer.l0(onClick)
                    }
                    val rowModifier = i0.k_2.x(
                        c0.b0_2.b(bordered, interactionSource as g0.i_2, null, false, null, onClick as () -> Unit, 28),
                        9f, 0f, 2
                    )
                    val rowPolicy = k2_2.a(i0.i_2.a, e2.b_2.k, composer, 48)
                    val rowKeyHash = composer.T.hashCode()
                    val rowLocals = composer.l()
                    val materializedRow = ko.c_2.H(rowModifier, composer)
                    val rowNodeFactory = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(rowNodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(rowPolicy, e3.h_2.f, composer)
                    o1.h_2.z(rowLocals, e3.h_2.e, composer)
                    o1.h_2.z(rowKeyHash, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(materializedRow, e3.h_2.d, composer)
                    val painter = zc.r0_2.D(iconRes, 0, composer)
                    val iconModifier = q2_2.m(modifier, 40f)
                    val circle = q0.g_2.a
                    // The icon reuses the row's borderWidth and linkColor, with the circle shape
                    // q0.g_2.a in place of the pill shape.
                    c0.p_2.c(
                        painter, null, c0.p_2.g(i2.i_2.a(iconModifier, circle), borderWidth, linkColor, circle),
                        null, null, 0f, null, composer, 56, 120
                    )
                    i0.k_2.e(q2_2.q(modifier, 13f), composer)
                    if (!(1.0f > 0.0)) {
                        j0.a_2.a("invalid weight; must be greater than zero")
                    }
                    val weight = i0.s1_2(1.0f, true)
                    val fontSize = ga.t_2.x(16)
                    val fontWeight = t3.t_2.w
                    q4_2.b(
                        label, weight, textColor, fontSize, fontWeight, t3.i_2.h, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 1597440, 0, 261928
                    )
                    k1.a1_2.b(ko.c_2.z(), null, q2_2.m(modifier, 22f), arrowColor, composer, 432, 0)
                    composer.p(true)
                }
            }
            composer.p(false)
            composer.p(true)
            if (!isLoading) {
                composer.b0(1003785352)
                WebLinkSection.SectionDivider(indicatorWidth, 6, indicatorColor, composer, false)
            } else {
                composer.b0(1052643073)
            }
            composer.p(false)
            composer.p(true)
        } else {
            composer.V()
        }
    }
}
