package app.manga.reader

import androidx.compose.runtime.Composable

/**
 * Renders one page of a ready state in a compose scope; index must be within the page list.
 */
internal class PageItemRenderer(
  private val source: ReadyState,
  private val isCompact: Boolean,
  private val isSelected: Boolean,
) {
  @Composable
  internal fun k0.d_2.PageItem(index: Int) {
    val page = source.pages[index]
    MotionDefaults.MangaPageView(
      page = page,
      imageUrl = c3.s_2.c,
      isCompact = isCompact,
      isSelected = isSelected,
      modifier = i0.q2_2.e(e2.l_2.b, 1f),
    )
  }
}
