/*
 * Runs when a drag ends, given the vertical velocity. It reads the packed position from animatedY,
 * then launches one of two animations in rootBounds. If the close rule holds, it launches
 * CloseSheetAnimation. Otherwise it records in lowerHalfState which vertical half the sheet is in
 * and launches SettleSheetAnimation toward the chosen horizontal and vertical side.
 */
package app.player2

import android.view.View
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeReleaseHandler(
    val animatedY: a0.d_2,
    val closedY: Float,
    val closeDistancePx: Float,
    val quickFlingPx: Float,
    val deepClosePx: Float,
    val expandedY: Float,
    val rootBounds: CoroutineScope,
    val hiddenY: Float,
    val animatable3: View,
    val viewModel: PlayerViewModel,
    val lowerHalfState: o1.e1,
    val horizontalInset: Float,
    val verticalInset: Float,
) : Function1<Float, Unit> {

    override fun invoke(velocityYPx: Float): Unit {
        val floatValue = Float.fromBits(((animatedY.d() as k2.b_2).a and 0xFFFFFFFFL).toInt())
        // y comes from the low 32 bits, and progressPx is how far below closedY it is. With
        // closeDistancePx 400, the sheet closes past 180 px, or on a velocity above 1800 unless it
        // sits 400 px or more above closedY.
        val progressPx = floatValue - closedY

        // Dragged far enough or flung down: close the sheet.
        if (progressPx > 0.45f * closeDistancePx || (velocityYPx > 1800.0f && progressPx > -closeDistancePx)) {
            rootBounds.launch(
                block = CloseSheetAnimation(
                    animatedY,
                    expandedY,
                    hiddenY,
                    closedY,
                    animatable3,
                    viewModel,
                    lowerHalfState,
                    null,
                )
            )
            return Unit
        }

        // Otherwise settle towards the half of the screen the sheet's center lies in.
        val offsetX = Float.fromBits(((animatedY.d() as k2.b_2).a shr 32).toInt())
        // x comes from the high 32 bits. The left and top tests compare a centre point with half
        // of a span: x plus half of quickFlingPx against half of deepClosePx, and y plus half of
        // closeDistancePx against half of expandedY.
        val onLeft = quickFlingPx / 2 + offsetX < deepClosePx / 2
        val onTop = closeDistancePx / 2 +
            Float.fromBits((0xFFFFFFFFL and (animatedY.d() as k2.b_2).a).toInt()) < expandedY / 2
        // This is written before the launch, so lowerHalfState already shows the target half while
        // SettleSheetAnimation runs.
        lowerHalfState.value = !onTop
        rootBounds.launch(
            block = SettleSheetAnimation(
                animatedY,
                onLeft,
                horizontalInset,
                hiddenY,
                onTop,
                verticalInset,
                closedY,
                null,
            )
        )
        return Unit
    }
}
