/*
 * Turns back events into PredictiveBackPreview state: vertical drag from a baseline and raw
 * gesture progress.
 */
package app.nav.transition

import androidx.activity.BackEventCompat
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class BackEventCollector(val initialTouchX: Ref.FloatRef, val previewState: PredictiveBackPreview) : FlowCollector<BackEventCompat> {
    override suspend fun emit(value: BackEventCompat) {
        // NaN means no baseline; a first touchY of 300 makes a later 340 give offset 40.
        if (initialTouchX.element.isNaN()) {
            initialTouchX.element = value.touchY
        }
        previewState.swipeOffsetY.floatValue = value.touchY - initialTouchX.element
        previewState.swipeOffsetX.floatValue = value.progress
    }
}
