/*
 * Draws the compact library card as one 72dp row: a cropped local cover, then a column with the
 * title above a line joining the rating and the episode label. The row's tap and long press come
 * from pressScaleClickable, while the text column passes the rating and long-press callbacks to
 * withLongPressModifier. RatingAnchor holds a window rectangle for a rating chip's tap.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.pressScaleClickable
import coil3.compose.AsyncImage
import java.io.File
import java.util.Locale

/** Where a card's rating chip was last laid out in the window, for its tap. */
class RatingAnchor {
    var bounds: Rect = Rect.Zero
}

/** The library card's compact form (showMediaCard under LocalCompactCards): poster, title, rating and subtitle in one row. */
@Composable
fun CompactMediaCard(
    state: AnimeCardState,
    modifier: Modifier,
    imageModifier: Modifier,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    onEditClick: (() -> Unit)?,
    onRatingClick: ((Rect) -> Unit)?,
) {
    // Without onClick the row has no press handling, and a long press reaches only the text column
    // through withLongPressModifier.
    val click = if (onClick != null) Modifier.pressScaleClickable(onLongClick = onLongClick, onClick = onClick) else Modifier
    // The click comes before clip, background and padding, so the press area covers the whole 72dp
    // row and the 8dp padding sits inside the surface colour.
    Row(
        modifier.fillMaxWidth().height(72.dp).then(click).clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null imagePath gives a null model, so the 40x56 box shows only its surfaceVariant
        // background.
        AsyncImage(
            model = state.imagePath?.let(::File),
            contentDescription = state.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(40.dp, 56.dp).then(imageModifier).clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f).withLongPressModifier(onRatingClick, onLongClick)) {
            Text(state.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
            // Locale.US keeps a dot as the separator: a rating of 8.0 gives "★ 8.0 · ", and zero
            // or below leaves only the episode label.
            val rating = if (state.rating > 0f) "\u2605 " + String.format(Locale.US, "%.1f", state.rating) + " · " else ""
            Text(rating + state.episodesLabel, maxLines = 1, style = MaterialTheme.typography.bodySmall)
        }
    }
}
