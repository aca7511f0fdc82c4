/*
 * Fills the updates list. A title item always comes first. An empty list then gets a single empty
 * item. Otherwise it gets one row per update followed by a footer keyed clearAll. Handlers, the
 * backdrop, the material and the animation settings are handed on to each item's content.
 */
package app.ui.updates

import android.view.View
import com.example.myapplication.data.models.AnimeUpdate
import kotlinx.coroutines.CoroutineScope
import app.glass.FrostedMaterial
import app.home.ContentLambda2
import app.actions.ItemBuilder
import app.actions.ListGetLambda
import app.log.LazyListScope
import app.manga.reader.SwitchFunction
import snapshot.LazyItemInfoList
import backdrop.Backdrop
import runtime.ComposableLambda

class UpdateListContent(
    val updates: ArrayList<AnimeUpdate>,
    val listState: NotificationStrings,
    val onClearAll: () -> Unit,
    val onItemSwiped: () -> Unit,
    val onItemClick: (AnimeUpdate) -> Unit,
    val backdrop: Backdrop,
    val material: FrostedMaterial,
    val duration: Long,
    val animate: Boolean,
    val showLabels: Boolean,
    val onSlotClick: (AnimeUpdate) -> Unit,
    val view: View,
    val scope: CoroutineScope,
    val animateIn: Boolean,
    val onItemSelected: (AnimeUpdate) -> Unit,
    val onItemLongClick: (AnimeUpdate) -> Unit,
    val pendingKeys: LazyItemInfoList,
    val slots: LazyItemInfoList,
    val onRefresh: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The title is emitted in both branches, so it always sits at the top.
        scope.item(
            "title",
            ComposableLambda(BellItemContent(listState, onClearAll, onItemSwiped, 0), true, -68642017)
        )

        if (updates.isEmpty()) {
            // This uses the same BellItemContent as the title, with 1 instead of 0 as its last
            // argument.
            scope.item(
                "empty",
                ComposableLambda(BellItemContent(listState, onClearAll, onItemSwiped, 1), true, 1579284538)
            )
        } else {
            // The item count is taken from updates.size when the items are built, so rows follow
            // the list's contents at that moment.
            scope.items(
                updates.size,
                ItemBuilder(15, SwitchFunction(20, 0.toByte()), updates),
                ListGetLambda(updates, 1),
                ComposableLambda(
                    UpdateListFunction(
                        updates, onItemSwiped, onClearAll,
                        onItemClick, backdrop, material,
                        duration, animate, showLabels,
                        onSlotClick, view, this.scope,
                        animateIn, onItemSelected,
                        onItemLongClick, pendingKeys, slots,
                    ),
                    true, 2039820996,
                )
            )
            // The footer is the only place onRefresh is passed, so no refresh action exists while
            // the list is empty.
            scope.item(
                "clearAll",
                ComposableLambda(
                    ContentLambda2(
                        updates, listState, backdrop,
                        duration, showLabels, onRefresh,
                        onClearAll, onItemSwiped,
                    ),
                    true, -1002572093,
                )
            )
        }
    }
}
