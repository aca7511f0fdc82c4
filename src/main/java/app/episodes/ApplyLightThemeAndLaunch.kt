package app.episodes

import android.view.View
import androidx.compose.foundation.pager.PagerState
import app.haptics.HapticFeedback
import app.text.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApplyLightThemeAndLaunch(
    private val view: View,
    private val scope: CoroutineScope,
    private val target: PagerState,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Haptic feedback runs first, on the calling thread, before the move to the episodes page is
        // launched asynchronously.
        HapticFeedback.perform(view, ThemeMode.Light)
        scope.launch { target.animateScrollToPage(1) }
    }
}
