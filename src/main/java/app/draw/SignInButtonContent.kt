/*
 * Emits the content of a sign-in button through composer calls picked by variant. Both icon
 * variants run one sequence: a row policy from k2_2.a given i0.i_2.h(10), an e0() call, then
 * k(nodeFactory) or o0(), five o1.h_2 setters, a 20-unit icon, the label and a closing p(true).
 * The label-only variant makes just the label call, without that node sequence.
 */
package app.draw

import i0.k2_2
import i0.n2_2
import i0.q2_2

import icons.DrawableIcon

import app.compose.lambdas.q4_2

import strings.AuthLabels

/**
 * Button content: variant 0 shows the Google icon and label, 1 only the action label,
 * any other value the GitHub icon and label.
 */
class SignInButtonContent(
    val labels: AuthLabels,
    val variant: Int,
) : Function3<n2_2, o1.j0_2, Int, Unit> {
    override fun invoke(buttonScope: n2_2, composer: o1.j0_2, intValue: Int): Unit = when (variant) {
        0 -> {
            // The branch runs only when composer.S, given the low bit of intValue and whether bits
            // 0x11 differ from 16, returns true. For example, 16 masks to 16 and gives false,
            // while 17 and 0 both give true. Otherwise only composer.V() is called.
            if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
                val rowPolicy = k2_2.a(i0.i_2.h(10), e2.b_2.k, composer, 54)
                val rowKey = composer.T.hashCode()
                val rowLocals = composer.l()
                val base = e2.l_2.b
                val rowMaterialized = ko.c_2.H(base, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                // The property form of composer.S chooses which of the two calls follows e0(); the
                // setter calls below run in both cases.
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                // The setters run in a fixed order: policy, locals, hash key, the o1.h_2.w call,
                // then the materialized modifier. The GitHub branch repeats this exact order.
                o1.h_2.z(rowPolicy, e3.h_2.f, composer)
                o1.h_2.z(rowLocals, e3.h_2.e, composer)
                o1.h_2.z(rowKey, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(rowMaterialized, e3.h_2.d, composer)
                DrawableIcon(com.phnem.vetro.R.drawable.ic_google, q2_2.m(base, 20f), false, true, composer, 3120)
                val label = labels.googleLabel
                val fontWeight = t3.t_2.y
                // The arguments are fixed: size ga.t_2.x(16), weight t3.t_2.y and the trailing
                // integers 1597440, 0, 262062. The same call appears in all three variants, so a
                // style change must be made in each one.
                q4_2.b(label, null, 0L, ga.t_2.x(16), fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597440, 0, 262062)
                // This p(true) pairs with the e0() above; the label-only variant has no such pair.
                composer.p(true)
            } else {
                composer.V()
            }
        }

        // Keeps the same guard but makes no row setup or icon call.
        1 -> {
            if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
                val label = labels.actionLabel
                val fontWeight = t3.t_2.y
                q4_2.b(label, null, 0L, ga.t_2.x(16), fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597440, 0, 262062)
            } else {
                composer.V()
            }
        }

        else -> {
            if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
                val rowPolicy = k2_2.a(i0.i_2.h(10), e2.b_2.k, composer, 54)
                val rowKey = composer.T.hashCode()
                val rowLocals = composer.l()
                val base = e2.l_2.b
                val rowMaterialized = ko.c_2.H(base, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                o1.h_2.z(rowPolicy, e3.h_2.f, composer)
                o1.h_2.z(rowLocals, e3.h_2.e, composer)
                o1.h_2.z(rowKey, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(rowMaterialized, e3.h_2.d, composer)
                // Identical to variant 0 apart from the drawable and the label field.
                DrawableIcon(com.phnem.vetro.R.drawable.ic_github, q2_2.m(base, 20f), false, true, composer, 3120)
                val label = labels.githubLabel
                val fontWeight = t3.t_2.y
                q4_2.b(label, null, 0L, ga.t_2.x(16), fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597440, 0, 262062)
                composer.p(true)
            } else {
                composer.V()
            }
        }
    }
}
