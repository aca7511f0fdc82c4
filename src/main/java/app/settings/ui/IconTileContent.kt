/*
 * Renders a tile icon by passing iconRes to TileIcons at a fixed 24 dp size, together with a
 * constant false and the selected flag.
 */
package app.settings.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tiles.TileIcons

private class IconTileContent(
    private val iconRes: Int,
    private val selected: Boolean,
) {
    @Composable operator fun invoke() {
        TileIcons.GitHubIcon(
            iconRes,
            Modifier.size(24.dp),
            false,
            selected,
        )
    }
}
