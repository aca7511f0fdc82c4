package app.settings.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlinx.coroutines.launch

internal class ThemeSwitchListener(private val branch: Int, private val view: View, private val viewModel: LibraryViewModel) : ((Boolean) -> Unit) {
    override fun invoke(checked: Boolean) {
        // Haptic feedback fires before the coroutine starts, so it happens even if saving is
        // delayed.
        HapticFeedback.perform(view, ThemeMode.Light)
        viewModel.viewModelScope.launch {
            // Maps the switch branch to a preference slot, e.g. branch 2 becomes 8, which falls to
            // the else arm and sets the error beep.
            val enumIndex = when (branch) {
                0 -> 1
                1 -> 0
                2 -> 8
                3 -> 6
                4 -> 4
                5 -> 2
                6 -> 5
                7 -> 3
                else -> 7
            }
            // Every slot writes the switch's checked value unchanged; only which preference
            // receives it differs.
            when (enumIndex) {
                0 -> viewModel.textPreferences.setDarkModeSetting(checked)
                1 -> viewModel.textPreferences.setShowDownloadButton(checked)
                2 -> viewModel.textPreferences.setNotificationsEnabled(checked)
                3 -> viewModel.textPreferences.setVimMode(checked)
                4 -> viewModel.textPreferences.setReaderEdgeZoneEnabled(checked)
                5 -> viewModel.textPreferences.setReaderPageNumberVisible(checked)
                6 -> viewModel.textPreferences.setUseStorageAccessFramework(checked)
                7 -> viewModel.textPreferences.setPreventScreenCapture(checked)
                else -> viewModel.textPreferences.setPlayErrorBeep(checked)
            }
        }
    }
}
