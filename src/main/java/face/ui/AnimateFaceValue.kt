package face.ui

import androidx.compose.animation.core.spring

/**
 * Programmatically animate to [value].
 * When [smooth] is true uses a spring; otherwise snaps via immediate set.
 */
suspend fun AnimateFaceValue(controller: FaceController, value: Float, smooth: Boolean) {
    if (smooth) {
        // Spring path passes the raw value; only the snap path clamps it to 0..10.
        controller.progress.animateTo(value, spring(0.9f, 400f))
    } else {
        // Clamped so a snapped value never leaves the 0..10 range.
        controller.progress.snapTo(value.coerceIn(0f, 10f))
    }
}
