/*
 * A click handler written as a function object, so it can be passed wherever a `() -> Unit` is
 * expected. Each call gives light haptic feedback first, then launches one view model call in a
 * coroutine on viewModelScope. The coroutine's lifetime is therefore tied to the view model, not
 * to the caller. The export branches read the matching in-progress flag from uiState before
 * launching.
 */
package app.settings.ui

import android.content.Context
import android.view.View
import androidx.lifecycle.viewModelScope
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlinx.coroutines.launch

// kind selects the action: 0 runs diagnostics, 1 exports logs, anything else exports the PDF.
internal class SettingsClickAction(
    private val view: View,
    private val viewModel: LibraryViewModel,
    private val context: Context,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                HapticFeedback.perform(view, ThemeMode.Light)
                viewModel.viewModelScope.launch {
                    // Diagnostics has no in-progress check, so every click launches another run.
                    viewModel.runDiagnostics(context)
                }
            }
            1 -> {
                HapticFeedback.perform(view, ThemeMode.Light)
                // While isExportingLogs is true, a repeated click only gives haptic feedback and
                // starts nothing.
                if (!viewModel.uiState.value.isExportingLogs) {
                    viewModel.viewModelScope.launch {
                        viewModel.exportLogs(context)
                    }
                }
            }
            else -> {
                HapticFeedback.perform(view, ThemeMode.Light)
                // The same guard as the logs branch, using isExportingPdf. Every kind other than 0
                // or 1 lands here.
                if (!viewModel.uiState.value.isExportingPdf) {
                    viewModel.viewModelScope.launch {
                        viewModel.exportPdf(context)
                    }
                }
            }
        }
    }
}
