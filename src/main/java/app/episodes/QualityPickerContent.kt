/*
 * Draws the quality picker button for each animated state, taking its title from the state's
 * second value.
 */
package app.episodes

import androidx.compose.animation.AnimatedContentScope

private class QualityPickerContent(
    private val russian: Boolean,
    private val enabled: Boolean,
    private val onDismiss: () -> Unit,
    private val onSelect: (Int) -> Unit,
) : (AnimatedContentScope, Pair<Int, Int?>) -> Unit {
    override fun invoke(scope: AnimatedContentScope, state: Pair<Int, Int?>) {
        // A second value of 720 gives "720p"; null falls back to the localized Quality label.
        val title = state.second?.let { "${it}p" } ?: if (russian) "Качество" else "Quality"
        QualityPickerButton(title, enabled, onDismiss, onSelect)
    }
}
