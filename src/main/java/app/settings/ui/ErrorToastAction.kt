/*
 * Shows one pending settings message as a toast and clears it from the view model's transient
 * state: branch 0 takes the title-dubbing message, 1 the database-import one and any other value
 * the repair one.
 */
package app.settings.ui

import android.content.Context
import android.widget.Toast
import ai.translate.DubbingFinished
import ai.translate.DubbingIdle
import kotlinx.coroutines.flow.update
import androidx.compose.runtime.State

internal class ErrorToastAction(private val branch: Int, private val context: Context, private val viewModel: LibraryViewModel, private val stateFlow: State<SettingsUiState>) {
    fun run() {
        when (branch) {
            0 -> {
                // A null message returns with no toast and no state change; clearing the field
                // after the toast makes a repeat run return here.
                val msg = stateFlow.value.titleDubbingMessage ?: return
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                // Only a finished dubbing run is reset to idle; a coordinator in any other state
                // is left as it is.
                if (viewModel.titleDubbingCoordinator.state.value is DubbingFinished) {
                    viewModel.titleDubbingCoordinator.mutableState.value =
                        DubbingIdle
                }

                viewModel.transientState.update {
                    it.copy(titleDubbingMessage = null)
                }
            }
            1 -> {
                val msg = stateFlow.value.importDbMessage ?: return
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                viewModel.transientState.update {
                    it.copy(importDbMessage = null)
                }
            }
            else -> {
                val msg = stateFlow.value.repairDbMessage ?: return
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                viewModel.transientState.update { it.copy(repairDbMessage = null) }
            }
        }
    }
}
