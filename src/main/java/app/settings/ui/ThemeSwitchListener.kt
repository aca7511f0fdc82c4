/*
 * Switch callback that gives haptic feedback and then, in the view model's scope, passes the
 * checked value to one of nine preference setters chosen by branch.
 */
package app.settings.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlinx.coroutines.launch

internal class ThemeSwitchListener(private val view: View, private val viewModel: LibraryViewModel, private val branch: Int) : ((Boolean) -> Unit) {
    override fun invoke(checked: Boolean) {
        // The haptic runs on every toggle, before the setter coroutine is launched.
        HapticFeedback.perform(view, ThemeMode.Light)
        viewModel.viewModelScope.launch {
            // Maps the switch branch to a preference slot, e.g. branch 2 (the experimental grid
            // switch) becomes 8, which falls to the else arm.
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
            // Trace: branch 0 gives index 1 and sets auto-skip segments, branch 1 gives 0 and sets
            // auto-next episode; any branch outside 0 to 7 gives 7, the legacy splash setter.
            when (enumIndex) {
                0 -> viewModel.setAutoNextEpisode(checked)
                1 -> viewModel.setAutoSkipSegments(checked)
                2 -> viewModel.setDevMirrorDbToDocuments(checked)
                3 -> viewModel.setDevAdaptiveGlassScroll(checked)
                4 -> viewModel.setDevHideShareButton(checked)
                5 -> viewModel.setDevFpsOverlay(checked)
                6 -> viewModel.setDevFullBleedCards(checked)
                7 -> viewModel.setDevLegacySplash(checked)
                else -> viewModel.setDevExperimentalGrid(checked)
            }
        }
    }
}
