package app.episodes

import android.view.View
import app.ui3.ChapterPager
import app.text.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApplyLightThemeAndLaunch(
    private val view: View,
    private val scope: CoroutineScope,
    private val target: ChapterPager,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        // Haptic feedback runs first, on the calling thread, before navigation is launched
        // asynchronously.
        HapticFeedback.perform(view, ThemeMode.Light)
        scope.launch(block = PagerNavigationAction(target))
    }
}
