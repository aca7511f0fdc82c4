/*
 * Packs three untyped slots and a mode into one two-argument function used for several unrelated
 * callbacks. Modes 0 to 2 treat p1 as a composer and call a composable with the slots cast back.
 * Mode 0 re-enters ExitProgressIndicator.drawProgressIndicator. Every other mode, including the 3
 * set by the secondary constructor, treats p1 as a Float and launches a coroutine in the stored
 * scope. p2 is never read.
 */
package app.splash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The primary constructor accepts any mode. A slot whose type does not fit the chosen branch fails
 * with ClassCastException at its cast in invoke.
 */
internal class SheetActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    changed: Int,
    private val mode: Int,
) : Function2<Any?, Any?, Unit> {
    constructor(
        scope: CoroutineScope,
        sheetState: a0.q1_2,
        onSelectPage: y8.i_2,
    ) : this(scope, sheetState, onSelectPage, 0, 3)

    override fun invoke(p1: Any?, p2: Any?) {
        when (mode) {
            0 -> {
                val progress = first as Function0<Float>
                val exitProgress = second as Function0<Float>
                val modifier = third as e2.o_2
                val composer = p1 as o1.j0_2
                ExitProgressIndicator.drawProgressIndicator(progress, exitProgress, modifier, composer, o1.h_2.B(1))
            }

            1 -> {
                val hostState = first as y8.a0_2
                val model = second as rg.e3_2
                val screen = third as pg.p_2
                val composer = p1 as o1.j0_2
                ko.c_2.a(hostState, model, screen, composer, o1.h_2.B(65))
            }

            2 -> {
                val entry = first as y8.i_2
                val stateHolder = second as b2.b_2
                val content = third as y1.n
                val composer = p1 as o1.j0_2
                r1.g_2.a(entry, stateHolder, content, composer, o1.h_2.B(385))
            }

            else -> {
                val scope = first as CoroutineScope
                val sheetState = second as a0.q1_2
                val onSelectPage = third as y8.i_2
                // p1 must be a non-null Float here. Each call launches a separate coroutine and
                // drops the returned Job, so only cancelling scope stops it.
                val floatValue = p1 as Float
                // The coroutine object itself is the launched block
                scope.launch(
                    block = a0.n2_2(
                        floatValue,
                        sheetState,
                        onSelectPage,
                        null,
                    ) as suspend CoroutineScope.() -> Unit,
                )
            }
        }
    }
}
