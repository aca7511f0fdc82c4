package app.carousel

class ProgressScrollUpdater(
    val onStart: (() -> Unit)?,
    val onProgressUpdate: (Float) -> Unit,
    val onReset: ((Float) -> Unit)?,
    val startPosition: Float,
    val scrollOffset: Float,
    val progressState: o1.j1_2
) {
    suspend fun run(scope: y2.o0_2) {
        // Waits for a first press and consumes it before reporting any progress.
        var down = e0.v4_2.b(scope, 3)
        down.a()
        this.onStart?.invoke()
        // Progress starts at the press position, not where a drag later moves.
        this.progressState.i(
            fractionOfScroll(scope, startPosition, scrollOffset, Float.fromBits((down.c shr 32).toInt()))
        )
        this.onProgressUpdate.invoke(this.progressState.h())
        while (true) {
            val event = scope.b(y2.p_2.Main)
            var tracked: y2.x_2? = null
            val iterator = event.a.iterator()
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                // Follows the pointer that started the gesture; if it is absent, the first change
                // is used.
                if (y2.w_2.e(candidate.a, down.a)) {
                    tracked = candidate
                    break
                }
            }
            val change = tracked ?: event.a.first()
            change.a()
            val fraction = fractionOfScroll(scope, startPosition, scrollOffset, Float.fromBits((change.c shr 32).toInt()))
            if (!change.d) {
                // Released: report the final position, clear the state and wait for the next press
                this.onReset?.invoke(fraction)
                // -1 is stored as the idle marker between gestures.
                this.progressState.i(-1f)
                down = e0.v4_2.b(scope, 3)
                down.a()
                this.onStart?.invoke()
                this.progressState.i(
                    fractionOfScroll(scope, startPosition, scrollOffset, Float.fromBits((down.c shr 32).toInt()))
                )
                this.onProgressUpdate.invoke(this.progressState.h())
            } else {
                this.progressState.i(fraction)
                this.onProgressUpdate.invoke(fraction)
            }
        }
    }

    companion object {
        @JvmStatic
        fun fractionOfScroll(scope: y2.o0_2, inset: Float, offset: Float, pointerX: Float): Float {
            // Width from the high 32 bits of the size minus the inset, floored at 1 to avoid
            // dividing by zero; e.g. width 300, inset 100, offset 0, pointer 50 gives 0.25.
            val usable = (scope.w.P shr 32).toInt() - inset
            return ((pointerX - offset) / (if (usable < 1f) 1f else usable)).coerceIn(0f, 1f)
        }
    }
}
