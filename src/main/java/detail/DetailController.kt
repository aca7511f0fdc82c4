package detail

import android.view.View
import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The entry the home's detail overlay shows (null: none); scoped to the activity so it outlives the destination. */
class DetailViewModel : ViewModel() {
    val openId = MutableStateFlow<String?>(null)
}

/**
 * Opens entries from the home pages into the detail overlay. While the selection mode, the menu or a dialog is up,
 * a tap opens nothing: [update] gets those flags after each composition of the home screen.
 */
class DetailController(private val scope: CoroutineScope, private val viewModel: DetailViewModel) {
    private var blocked = false

    fun update(
        rootView: View,
        pagerState: PagerState,
        barCollapsed: Boolean,
        selectionMode: Boolean,
        menuOpen: Boolean,
        syncOpen: Boolean,
        statsOpen: Boolean,
        calendarOpen: Boolean,
    ) {
        blocked = selectionMode || menuOpen || syncOpen || statsOpen || calendarOpen
    }

    fun open(animeId: String) {
        if (blocked) return
        scope.launch { viewModel.openId.value = animeId }
    }
}
