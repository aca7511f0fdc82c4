/*
 * Composes a box whose layer depends on an exit progress supplier, holding a child drawn from both
 * progress and exit progress. drawProgressIndicator builds a flag word from changed and two
 * composer.h checks. It uses that word to decide whether to build the box at all, and which of its
 * three lambdas to rebuild or reuse. At the end it stores a mode-0 SheetActionLambda on the scope
 * from composer.t(), which calls drawProgressIndicator again with the same suppliers.
 */
package app.splash

import app.ui.ProgressDrawLambda

object ExitProgressIndicator {
    @JvmField
    val ZERO = 0

    @JvmField
    val color = l2.d0_2.e(4279895301L)

    @JvmStatic
    fun drawProgressIndicator(
        progress: () -> Float,
        exitProgress: () -> Float,
        modifier: e2.o_2?,
        composer: o1.j0_2,
        changed: Int,
    ) {
        composer.c0(1299218799)
        // progress adds 4 or 2, exitProgress adds 32 or 16, and 0x180 is always set. With changed
        // 0 and both checks false, the word is 0x192, whose 0x93 bits equal 146, so the else
        // branch runs. With changed 0, either check being true makes the test pass.
        val flags = changed or
            (if (composer.h(progress)) 4 else 2) or
            (if (composer.h(exitProgress)) 32 else 16) or
            0x180
        val restartModifier: e2.o_2?
        if (composer.S(flags and 1, (flags and 0x93) != 146)) {
            val fill = i0.q2_2.c
            val exitFlags = flags and 0x70
            val exitChanged = exitFlags == 32
            var layerBlock = composer.P()
            val empty = o1.m.a
            // The layer lambda captures only exitProgress, so it is rebuilt only when the exit
            // bits read 32 or the slot holds o1.m.a. Otherwise the stored object is reused.
            if (exitChanged || layerBlock === empty) {
                layerBlock = ExitLayerLambda(0, exitProgress)
                composer.l0(layerBlock)
            }
            val boxModifier = i2.i_2.c(fill, layerBlock as Function1<*, *>)
            val boxPolicy = i0.q_2.d(e2.b_2.a, false)
            val compositeKey = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ko.c_2.H(boxModifier, composer)
            val factory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.o0()
            }
            o1.h_2.z(boxPolicy, e3.h_2.f, composer)
            o1.h_2.z(localMap, e3.h_2.e, composer)
            o1.h_2.z(compositeKey, e3.h_2.g, composer)
            o1.h_2.w(composer, e3.h_2.h)
            o1.h_2.z(materialized, e3.h_2.d, composer)
            val exitChangedAgain = exitFlags == 32
            var graphicsBlock = composer.P()
            if (exitChangedAgain || graphicsBlock === empty) {
                graphicsBlock = ExitLayerLambda(1, exitProgress)
                composer.l0(graphicsBlock)
            }
            val layered = l2.d0_2.u(fill, graphicsBlock as Function1<*, *>)
            val anyChanged = ((flags and 0xe) == 4) || (exitFlags == 32)
            var drawBlock = composer.P()
            // The draw lambda captures both suppliers, so it is rebuilt when the progress bits
            // (flags and 0xe) read 4 or the exit bits read 32.
            if (anyChanged || drawBlock === empty) {
                drawBlock = ProgressDrawLambda(6, progress, exitProgress)
                composer.l0(drawBlock)
            }
            i0.k_2.e(i2.i_2.d(layered, drawBlock as Function1<*, *>), composer)
            composer.p(true)
            // The drawing branch never reads the modifier argument; only the skipping branch
            // forwards it to the restart lambda.
            restartModifier = e2.l_2.b
        } else {
            composer.V()
            restartModifier = modifier
        }
        // Register the restart lambda for this recompose scope
        val scope = composer.t()
        if (scope != null) {
            scope.d = SheetActionLambda(progress, exitProgress, restartModifier, changed, 0)
        }
    }
}
