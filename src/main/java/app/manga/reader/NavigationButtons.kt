/*
 * Draws the reader's bottom control bar inside a translucent black column. The column holds a page
 * slider when there is more than one page, and below it a row with previous and next buttons.
 * Every control only forwards user input through the callbacks. The current index and the enabled
 * flags come from the caller's Ready state.
 */
package app.manga.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.NavigateBefore
import androidx.compose.material.icons.automirrored.filled.NavigateNext
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun NavigationButtons(
  state: Ready,
  index: Int,
  onPageSelected: (Int) -> Unit,
  useLocalized: Boolean,
  onPrevious: () -> Unit,
  onNext: () -> Unit) {
  // The background comes before navigationBarsPadding, so the dark fill reaches under the system
  // navigation bar while the content stays above it.
  Column(
    modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.72f)).navigationBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
  ) {
    // With zero or one page there is nothing to choose, so the slider and its spacer are both
    // skipped.
    if (state.pages.size > 1) {
      DualSlider(
        pageCount = state.pages.size,
        currentIndex = index,
        onPageSelected = onPageSelected,
      )
      Spacer(Modifier.height(6.dp))
    }

    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceEvenly,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The labels are inline strings: useLocalized picks Russian, otherwise English.
      val prev = if (useLocalized) "Предыдущая" else "Previous"
      val next = if (useLocalized) "Следующая" else "Next"

      // Each button is enabled from the state flags, so the callbacks are reachable only when a
      // neighbour exists.
      ReaderNavButton(Icons.AutoMirrored.Filled.NavigateBefore, prev, state.hasPrevious, onPrevious)

      ReaderNavButton(Icons.AutoMirrored.Filled.NavigateNext, next, state.hasNext, onNext, false)
    }
  }
}
