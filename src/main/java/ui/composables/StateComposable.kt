/*
 * Wraps ScreenStateContent as a callable object, passing the screen state, component set and
 * modifier straight through unchanged.
 */
package ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.components.ComponentSet
import ui.screens.ScreenStateContent
import ui.state.ScreenState

object StateComposable {

  @Composable
  operator fun invoke(
    state: ScreenState,
    components: ComponentSet,
    modifier: Modifier,
  ) = ScreenStateContent(state, components, modifier)
}
