/*
 * Draws the home screen's floating bottom bar and a dropdown menu. HomeTabBar shows one text
 * button per HomePage and a menu icon, highlights the current page, and reports taps through
 * onSelect and onMenuClick. The caller owns page, collapsed, hidden and menuOpen and passes them
 * back in. On each layout the menu button's root bounds are written to
 * TabBarState.menuButtonBounds. HomeMenu places its DropdownMenu at the top-left of the anchor
 * Rect it is given.
 */
package app.compose2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.offset
import app.anilist.Language
import blur.BlurState
import tabbar.TabBarState

/** One entry of the home menu: its label, what a tap does and its icon. */
class HomeMenuItem(val label: String, val onClick: () -> Unit, val icon: @Composable () -> Unit)

/** The home menu, opened over the tab bar's menu button ([anchor], its bounds when it opened); a tap closes it. */
@Composable
fun HomeMenu(visible: Boolean, anchor: Rect?, items: List<HomeMenuItem>, blurState: BlurState, onDismiss: () -> Unit) {
    /**
     * With no anchor the menu is placed at the root origin.
     */
    val at = anchor ?: Rect.Zero
    /**
     * The offset truncates to whole pixels, so a left edge of 12.7 becomes 12.
     */
    Box(Modifier.offset { IntOffset(at.left.toInt(), at.top.toInt()) }) {
        DropdownMenu(expanded = visible, onDismissRequest = onDismiss) {
            // A tap first dismisses the menu and then runs the item's own action.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item.label) },
                    leadingIcon = item.icon,
                    onClick = {
                        onDismiss()
                        item.onClick()
                    },
                )
            }
        }
    }
}

/**
 * The home's bottom bar: a tab a page and the menu button. It slides away while [hidden]; folded ([collapsed])
 * it shows only the current page's tab.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun HomeTabBar(
    blurState: BlurState,
    page: HomePage,
    language: Language,
    onSelect: (HomePage) -> Unit,
    modifier: Modifier,
    collapsed: Boolean,
    hidden: Boolean,
    menuOpen: Boolean,
    onMenuClick: () -> Unit,
    tabBarState: TabBarState,
    sharedBounds: SharedBoundsSpec,
) {
    // The bar fades and slides by its full height. For a bar 64 px tall, it enters from 64 px
    // below and leaves downward by the same amount.
    AnimatedVisibility(
        visible = !hidden,
        modifier = modifier,
        enter = fadeIn() + slideInVertically { it },
        exit = fadeOut() + slideOutVertically { it },
    ) {
        Surface(shape = RoundedCornerShape(28.dp), tonalElevation = 6.dp, shadowElevation = 6.dp) {
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // When collapsed, only the tab that equals page passes the filter. With page
                // Books, the row holds just the Books tab and the menu button.
                HomePage.entries.filter { !collapsed || it == page }.forEach { tab ->
                    TextButton(onClick = { onSelect(tab) }) {
                        // The current tab takes the primary color and every other tab takes
                        // onSurface.
                        Text(
                            tabLabel(tab, language),
                            color = if (tab == page) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
                // The bounds are in root coordinates and are updated each time the button is
                // positioned.
                var button: Modifier = Modifier.onGloballyPositioned { tabBarState.menuButtonBounds = it.boundsInRoot() }
                if (sharedBounds.key.isNotEmpty()) {
                    // The destination opened from the menu grows out of this button.
                    with(sharedBounds.sharedTransitionScope) {
                        button = button.sharedBounds(rememberSharedContentState(sharedBounds.key), sharedBounds.animatedVisibilityScope)
                    }
                }
                // While the menu is open the button is disabled, so onMenuClick cannot fire again
                // until the menu is closed.
                IconButton(onClick = onMenuClick, enabled = !menuOpen, modifier = button) {
                    // Russian gets the Russian description; any other language gets English.
                    Icon(Icons.Default.Menu, contentDescription = if (language == Language.RU) "Меню" else "Menu")
                }
            }
        }
    }
}

/**
 * Because this when is an expression over HomePage, adding a page without a branch here stops the
 * code from compiling.
 */
private fun tabLabel(page: HomePage, language: Language): String = when (page) {
    HomePage.Default -> if (language == Language.RU) "Коллекция" else "Library"
    HomePage.Books -> if (language == Language.RU) "Книги" else "Books"
}
