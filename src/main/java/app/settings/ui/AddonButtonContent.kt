/*
 * Renders the label or spinner inside an addon button from the settings UI state. Each instance is
 * called as a composable function, and it recomposes when its state is replaced.
 */
package app.settings.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Button content: a progress indicator while installing, otherwise the localized label.
class AddonButtonContent(
    val state: PlaybackSourcesSettingsUiState,
    val russian: Boolean,
    val variant: Int,
) {
    @Composable operator fun invoke() {
        if (state.isInstalling) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            // Variant 0 gives the long label and any other value the short one; russian picks the
            // language.
            Text(if (variant == 0) (if (russian) "Добавить аддон" else "Add addon") else (if (russian) "Добавить" else "Add"))
        }
    }
}
