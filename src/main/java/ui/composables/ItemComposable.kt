/*
 * Renders a ContentItem as an ItemRow from its title, subtitle and details label.
 */
package ui.composables

import androidx.compose.runtime.Composable
import ui.components.ContentItem
import ui.items.ItemRow

object ItemComposable {

  @Composable
  operator fun invoke(item: ContentItem) = ItemRow(item.title, item.subtitle, item.details.label)
}
