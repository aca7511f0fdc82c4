package events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** What the home screen reports to the rest of the app: the page it shows and whether its menu is open. */
class HomeEvents {
    private val _page = MutableStateFlow(0)
    val page: StateFlow<Int> = _page.asStateFlow()
    private val _menuOpen = MutableStateFlow(false)
    val menuOpen: StateFlow<Boolean> = _menuOpen.asStateFlow()

    fun onPageChanged(page: Int) {
        _page.value = page
    }

    fun onMenuToggled(open: Boolean) {
        _menuOpen.value = open
    }
}
