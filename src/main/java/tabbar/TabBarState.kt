package tabbar

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/** What the home tab bar reports to its screen: where its menu button sits, in root coordinates. */
class TabBarState {
    var menuButtonBounds: Rect? by mutableStateOf(null)
}

/** The home pager's current page, read when asked, for the screens inside the pager. */
val LocalCurrentPage = compositionLocalOf<() -> Int> { { 0 } }
