/*
 * Supplies content for a lazy list: it adds index items, each a full-height slot spacing dp wide
 * with a thin white tick centered in it. Ticks at positions divisible by count are taller and more
 * opaque, so they mark a regular interval among the shorter ones.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

class LazyRowItemContent(
    private val spacing: Float,
    private val index: Int,
    private val count: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The index field is used as the item count, so positions run from 0 to index − 1.
        scope.items(index) { i ->
            // Every count-th tick is drawn taller and brighter.
            val isMajor = i % count == 0
            // The outer box fixes the spacing: each slot is spacing dp wide, and the tick sits
            // centered in it.
            Box(
                modifier = Modifier
                    .width(spacing.dp)
                    .fillMaxHeight(1f),
                contentAlignment = Alignment.Center
            ) {
                // With count 5, items 0, 5 and 10 get a 28 dp tick at alpha 0.62, and the rest get
                // 16 dp at 0.32. A count of 0 makes the modulo throw.
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(if (isMajor) 28.dp else 16.dp)
                        .clip(CircleShape)
                        .background(
                            color = Color.White.copy(alpha = if (isMajor) 0.62f else 0.32f),
                            shape = RectangleShape
                        )
                )
            }
        }
    }
}
