package ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.layout.SlotContent

/** Shows [SlotContent] with the captured [modifier], whatever modifier it is invoked with. */
class ContentComposable(val modifier: Modifier, val kind: Int) {

  @Composable
  operator fun invoke(slotModifier: Modifier) {
    when (kind) {
      // Both branches render identically; slotModifier is ignored.
      0 -> SlotContent(modifier)
      else -> SlotContent(modifier)
    }
  }
}
