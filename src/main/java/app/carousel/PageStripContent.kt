/*
 * Composable that lays out page images as overlapping circles in one row, capped by `maxVisible`
 * and by the available width. Pages that do not fit are counted in a trailing "+n" badge. Tapping
 * the row stores its captured bounds and opens `SourceRecommendations` anchored there. The popup
 * stays composed until its open/close transition settles closed. `pages` holds drawable resource
 * ids.
 */
package app.carousel

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.glass.LayoutHolder
import app.modifier.captureLayout

internal class PageStripContent(
    private val itemSpacing: Float,
    private val pages: List<Int>,
    private val maxVisible: Int,
    private val color: Color,
    private val options: List<Any?>,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        val panelWidth = boxScope.maxWidth
        // Each circle overlaps the previous one by 42% of `itemSpacing`, so with spacing 40 the
        // step is 23.2.
        val overlap = itemSpacing * 0.42f
        val perPage = itemSpacing - overlap
        // The first circle takes the full spacing and each further one adds a step; a 150 dp width
        // gives (110 / 23.2) → 4, plus 1, so 5 fit. Unbounded width places no limit.
        val screenFits = if (panelWidth != Dp.Infinity) (((panelWidth.value - itemSpacing) / perPage).toInt() + 1).coerceAtLeast(0) else Int.MAX_VALUE
        // Drop pages until the shown ones plus the overflow badge fit the available width.
        val shownPages = run {
            var count = pages.size.coerceAtMost(maxVisible)
            // With 8 pages, maxVisible 6 and 5 fitting: 6+1 > 5, then 5+1 > 5, then 4+1 fits, so 4
            // are shown and the badge reads +4.
            while (count > 0 && count + (if (pages.size > count) 1 else 0) > screenFits) {
                count--
            }
            count
        }
        // When not even one circle fits, nothing is drawn.
        if (shownPages <= 0) return
        val visibleShown = pages.take(shownPages)
        val overflow = pages.size - visibleShown.size
        val extras = visibleShown.size + (if (overflow > 0) 1 else 0)
        // Continuing the example, 5 slots give 40 + 4 × 23.2 = 132.8 dp.
        val stripWidth = (itemSpacing + (extras - 1).coerceAtLeast(0) * perPage).dp
        val stripOpen = remember { MutableTransitionState(false) }
        val preview = remember { mutableStateOf<Rect?>(null) }
        val stripAnchor = remember { LayoutHolder() }
        val interactionSource = remember { MutableInteractionSource() }
        // The anchor bounds are stored before the transition is opened, so the popup has a
        // position when it first composes.
        val requestOpenStrip = remember(stripAnchor, stripOpen) {
            {
                preview.value = stripAnchor.bounds
                stripOpen.targetState = true
            }
        }
        Box(
            Modifier.width(stripWidth).height(itemSpacing.dp).captureLayout(stripAnchor).clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = requestOpenStrip,
            ),
        ) {
            // Each later image gets a higher z-index, so it draws over the one before it.
            visibleShown.forEachIndexed { idx, pageNumber ->
                Image(
                    painter = painterResource(pageNumber),
                    contentDescription = null,
                    modifier = Modifier.offset(x = (perPage * idx).dp).size(itemSpacing.dp).zIndex(idx.toFloat())
                        .clip(CircleShape).border(1.5f.dp, color, CircleShape),
                )
            }
            if (overflow > 0) {
                // The badge takes the slot just after the last shown image.
                val tailPage = visibleShown.size
                Box(
                    Modifier.offset(x = (tailPage * perPage).dp).size(itemSpacing.dp).zIndex(tailPage.toFloat())
                        .clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant)
                        .border(1.5f.dp, color, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "+${overflow}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                    )
                }
            }
        }
        // This stays true while the strip is opening, open or still animating closed, so the
        // closing animation can finish.
        val shouldBeVisible = stripOpen.currentState || stripOpen.targetState || !stripOpen.isIdle
        if (shouldBeVisible) {
            val bounds = preview.value
            // The bounds are null until the first tap, and no popup is shown before then.
            if (bounds != null) {
                // Dismissing only sets the target to false; the popup leaves composition once the
                // transition becomes idle.
                val dismissPreview = remember(stripOpen) { { stripOpen.targetState = false } }
                SourceRecommendations(stripOpen, options, bounds, dismissPreview)
            }
        }
    }
}
