/*
 * Renders one lazy-list row whose look is chosen by kind: 0 gives a bold white title from
 * labels.title, and any other value gives an empty-state block built from labels.empty and
 * labels.emptyHint. Both rows get pressClickable with onClick and onTap. invoke is an extension on
 * LazyItemScope, so it can only run inside a lazy list item, and that scope is what gives the
 * empty-state row access to animateItem.
 */
package app.ui.updates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.actions.CallbackRunner
import app.drawing.EmptyStateKind
import app.drawing.Motion

class BellItemContent(
    private val labels: NotificationStrings,
    private val onClick: () -> Unit,
    private val onTap: () -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Only the empty-state row animates, and only as it fades in; its placement and fade-out
        // specs are null, so it moves and leaves without animation.
        when (kind) {
            // Section title row.
            0 -> Text(
                text = labels.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .padding(bottom = ListBottomPadding)
                    .pressClickable(onClick) { onTap() },
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
                style = MaterialTheme.typography.titleLarge,
            )
            // Empty-state illustration row.
            else -> CallbackRunner(
                EmptyStateKind.Think,
                labels.empty,
                Modifier
                    .fillMaxWidth()
                    .animateItem(fadeInSpec = Motion.itemFade(3), placementSpec = null, fadeOutSpec = null)
                    .padding(vertical = 12.dp)
                    .pressClickable(onClick) { onTap() },
                labels.emptyHint,
                170.dp,
                titleColor = Color.White,
                subtitleColor = Color.White.copy(alpha = 0.6f),
                animated = true,
            )
        }
    }
}
