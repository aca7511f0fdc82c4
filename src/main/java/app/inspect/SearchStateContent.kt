/*
 * Chooses what to show for a ListState phase. First it folds a change check on phase into the flag
 * bits. Then, if comp.S agrees, it branches on the phase type: loading and error phases each get a
 * box holding a MotionKt.StatusBanner with the phase message, and a DockSlotItem gets a single
 * i0.q_2.a call. A SuccessState builds a grid through fa.a0_2.d, whose content comes from a stored
 * ActionLambda, and any other phase throws. When comp.S returns false, comp.V() runs instead.
 */
package app.inspect

import app.animation2.ActionLambda
import app.drawing.EmptyStateKind
import app.drawing.MotionKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4
import o1.j0_2
import theme.GlassComposables

class SearchStateContent(
    private val extraHeight: Float,
    private val placeholder: String,
    private val description: String,
    private val message: String,
    private val actionText: String,
    private val onAction: Function1<Any?, Unit>,
    private val contentColor: Long,
    private val iconColor: Long,
    private val highlighted: Boolean,
) : Function4<z.o_2, ListState, j0_2?, Int, Unit> {

    override fun invoke(
        animationScope: z.o_2,
        phase: ListState,
        composer: j0_2?,
        targetState: Int,
    ) {
        // A null composer throws NullPointerException before any flag is read.
        val comp = composer!!
        // Only when bits 0x30 of targetState are clear is phase checked. With bit 0x40 clear,
        // comp.f is asked; otherwise comp.h is asked. The answer adds 32 for true or 16 for false.
        val isTransition = (targetState and 0x30) == 0
        val castedState = if (isTransition) {
            val changed = if ((targetState and 0x40) == 0) {
                comp.f(phase)
            } else {
                comp.h(phase)
            }
            targetState or (if (changed) 32 else 16)
        } else {
            targetState
        }
        val newState = castedState and 0x91
        // Example: castedState 0x90 masks to 144, so stateChanged is false. castedState 32, as
        // produced when targetState is 0 and comp.f returns true, masks to 0 and gives true.
        val stateChanged = newState != 144
        val bitOff = castedState and 1
        if (comp.S(bitOff, stateChanged)) {
            // Loading
            val isLoading = phase is LoadingState
            if (isLoading) {
                comp.b0(534338720)

                val padded12 = i0.q2_2.c
                val measurePolicy = e2.b_2.b
                val styleThreshold4 = i0.q_2.d(measurePolicy, false)
                val key4 = comp.T.hashCode()
                val locals = comp.l()
                val layoutNodeCtor = ko.c_2.H(padded12, comp)
                val styleThreshold12 = e3.h_2.b
                comp.e0()
                if (comp.S) {
                    comp.k(styleThreshold12)
                } else {
                    comp.o0()
                }
                o1.h_2.z(styleThreshold4, e3.h_2.f, comp)
                o1.h_2.z(locals, e3.h_2.e, comp)
                o1.h_2.z(key4, e3.h_2.g, comp)
                o1.h_2.w(comp, e3.h_2.h)
                o1.h_2.z(layoutNodeCtor, e3.h_2.d, comp)

                // Status banner
                MotionKt.StatusBanner(
                    EmptyStateKind.Search,
                    (phase as LoadingState).message,
                    i0.k_2.z(
                        i0.q2_2.e(e2.l_2.b, 1.0f),
                        24.0f,
                        12.0f,
                        24.0f,
                        0.0f,
                        8,
                    ),
                    null,
                    140.0f,
                    null,
                    null,
                    contentColor,
                    iconColor,
                    highlighted,
                    comp,
                    24582,
                    0x68,
                )
                // Closes the box, then the b0 group; the error branch repeats the same order.
                comp.p(true)
                comp.p(false)
            } else if (phase is ErrorState) {
                // Same layout and banner arguments as the loading branch; only the b0 key,
                // EmptyStateKind.Question and the ErrorState message differ.
                comp.b0(534355778)

                val padded216 = i0.q2_2.c
                val measurePolicy25 = i0.q_2.d(e2.b_2.b, false)
                val hash11 = comp.T.hashCode()
                val composition = comp.l()
                val layoutNodeCtor3 = ko.c_2.H(padded216, comp)
                comp.e0()
                if (comp.S) {
                    comp.k(e3.h_2.b)
                } else {
                    comp.o0()
                }
                o1.h_2.z(measurePolicy25, e3.h_2.f, comp)
                o1.h_2.z(composition, e3.h_2.e, comp)
                o1.h_2.z(hash11, e3.h_2.g, comp)
                o1.h_2.w(comp, e3.h_2.h)
                o1.h_2.z(layoutNodeCtor3, e3.h_2.d, comp)

                // Status banner
                MotionKt.StatusBanner(
                    EmptyStateKind.Question,
                    (phase as ErrorState).message,
                    i0.k_2.z(
                        i0.q2_2.e(e2.l_2.b, 1.0f),
                        24.0f,
                        12.0f,
                        24.0f,
                        0.0f,
                        8,
                    ),
                    null,
                    140.0f,
                    null,
                    null,
                    contentColor,
                    iconColor,
                    highlighted,
                    comp,
                    24582,
                    0x68,
                )
                comp.p(true)
                comp.p(false)
            } else if (phase is DockSlotItem) {
                comp.b0(534372399)
                i0.q_2.a(i0.q2_2.c, comp, 6)
                comp.p(false)
            } else if (phase is SuccessState) {
                comp.b0(-614211508)
                val decay = GlassComposables.rememberSpring(comp)
                val edge = 16.0f
                // extraHeight enters only here, added to the 116f last argument: extraHeight 20f
                // gives 136f.
                val margin = i0.e2_2(edge, 18.0f, edge, 116.0f + extraHeight)
                val icons = i0.i_2.h(12f)
                // Rebuild the grid content when any of its inputs changed
                var placeholder2 = comp.f(placeholder)
                val g = castedState and 0x40
                // The phase part is true when bits 0x70 equal 32, or when bit 0x40 is set and
                // comp.h(phase) is true; || skips comp.h when the first test already holds. Each
                // comp.f call below still runs, because or on Boolean does not short-circuit.
                placeholder2 = placeholder2 or ((castedState and 0x70) == 32 || g != 0 && comp.h(phase))
                placeholder2 = placeholder2 or comp.f(description)
                placeholder2 = placeholder2 or comp.f(message)
                placeholder2 = placeholder2 or comp.f(actionText)
                placeholder2 = placeholder2 or comp.f(onAction)
                var content = comp.P()
                // Unless a change was found or comp.P() equals o1.m.a, the stored ActionLambda is
                // reused as is.
                if (placeholder2 || content == o1.m.a) {
                    content = ActionLambda(
                        phase,
                        placeholder,
                        description,
                        message,
                        actionText,
                        onAction,
                        2,
                    )
                    comp.l0(content)
                }
                // The stored value must be a Function1, or this cast throws ClassCastException.
                val missing = content as Function1<*, *>
                fa.a0_2.d(
                    i0.q2_2.c,
                    null,
                    margin,
                    icons,
                    null,
                    decay,
                    false,
                    null,
                    missing,
                    comp,
                    24582,
                    0x1AA,
                )
                comp.p(false)
            } else {
                // Any phase outside the four handled types ends here by throwing the value
                // sa.b_2.g returns.
                throw sa.b_2.g(534339205, comp, false)
            }
        } else {
            comp.V()
        }
    }
}
