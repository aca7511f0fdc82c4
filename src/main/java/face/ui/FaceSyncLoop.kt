/*
 * Runs one press-drag-release gesture per outer iteration, forever. A press gives a light haptic
 * and sets `animating`, which blocks `animateTo`. It then moves `progress` toward the pointer
 * position mapped onto 0..10. Each drag event gives a tick haptic when the whole-number part of
 * the value changes. On release, a heavy haptic plays, `animating` is cleared and the label's
 * value is applied through `animateTo`.
 */
package face.ui

import android.view.View
import app.text.ThemeMode
import app.remote.mapping.v4_2
import haptics.HapticFeedback
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import o1.e1
import y2.o0_2
import y2.p_2

internal suspend fun o0_2.FaceSyncLoop(
    view: View,
    controller: FaceController,
    scope: CoroutineScope,
    startX: Float,
    endX: Float,
    label: e1<Float>
) {
    // Maps a pointer x position to a 0..10 value across the usable width.
    fun calculateProgress(x: Float): Float {
        // Clamping to at least 1 prevents division by zero or by a negative width; e.g. width 1000
        // and startX 100 give 900, so x equal to endX plus 450 maps to 5.0.
        val effectiveWidth = ((w.P shr 32).toInt() - startX).coerceAtLeast(1f)
        return ((x - endX) / effectiveWidth * 10f).coerceIn(0f, 10f)
    }

    while (true) {
        val down = v4_2.b(this)
        down.a()
        HapticFeedback.perform(view, ThemeMode.Light)

        controller.animating.value = true
        var lastTick = floor(controller.progress.d())
        scope.launch {
            val p = calculateProgress(Float.fromBits((down.c shr 32).toInt()))
            controller.progress.f(p.coerceIn(0f, 10f))
        }

        while (true) {
            val event = b(p_2.Main)
            // Uses the change whose id matches the press, falling back to the first change.
            val change = event.a.find { it.a == down.a } ?: event.a.first()

            if (change.d) {
                change.a()
                val p = calculateProgress(Float.fromBits((change.c shr 32).toInt()))
                // Flooring gives one tick per whole unit crossed: moving from 3.9 to 4.2 changes 3
                // to 4.
                val currentTick = floor(p)
                if (currentTick != lastTick) {
                    HapticFeedback.perform(view, ThemeMode.Tick)
                    lastTick = currentTick
                }
                scope.launch { controller.progress.f(p.coerceIn(0f, 10f)) }
            } else {
                change.a()
                HapticFeedback.perform(view, ThemeMode.Heavy)
                // On release the value is rounded via label; animating is cleared first so
                // animateTo applies it.
                controller.animating.value = false
                scope.launch { controller.animateTo(label.value) }
                break
            }
        }
    }
}
