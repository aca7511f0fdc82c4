/*
 * Draws one page of a Ready state as a lazy list item at full width, scaling the image to fill
 * that width and passing the compact and selected flags through unchanged.
 */
package app.manga.reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

internal class PageItemRenderer(
  private val source: Ready,
  private val isCompact: Boolean,
  private val isSelected: Boolean,
) {
  @Composable
  internal fun LazyItemScope.PageItem(index: Int) {
    // The index must be within source.pages, or this access throws.
    val page = source.pages[index]
    MotionDefaults.MangaPageView(
      page = page,
      imageUrl = ContentScale.FillWidth,
      isCompact = isCompact,
      isSelected = isSelected,
      modifier = Modifier.fillMaxWidth(1f),
    )
  }
}
