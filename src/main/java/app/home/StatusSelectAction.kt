package app.home

import android.view.View
import androidx.compose.runtime.MutableState
import app.haptic.HapticType
import app.library.model.LibraryItem
import app.list.AnimeItem
import app.util.performHaptic

/**
 * When invoked, plays a Light haptic for mode 0 or a Warning haptic for any other mode, then
 * stores in selectedId the first item of homeUiState's list whose id equals animeDetails.state.id,
 * or null if none matches, and finally calls setShowStatusSheet with false. With duplicate ids the
 * earliest item wins.
 */
class StatusSelectAction(
    val view: View,
    val homeUiState: MutableState<nm.b_2<LibraryItem>>,
    val animeDetails: AnimeItem,
    val selectedId: MutableState<LibraryItem?>,
    val showStatusSheet: MutableState<Boolean>,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                performHaptic(view, HapticType.Light)
                selectedId.value = homeUiState.value.firstOrNull { it.id == animeDetails.state.id }
                setShowStatusSheet(showStatusSheet, false)
            }
            else -> {
                performHaptic(view, HapticType.Warning)
                selectedId.value = homeUiState.value.firstOrNull { it.id == animeDetails.state.id }
                setShowStatusSheet(showStatusSheet, false)
            }
        }
    }
}
