/*
 * Runs the dismiss step of a swiped update slot. It registers the slot for drawing, slides it off
 * screen unless animateIn is set, then reports the update through onDone. pendingKeys holds the
 * ids already claimed, and slots holds the entries that are still animating.
 */
package app.ui.updates

import android.view.View
import com.example.myapplication.data.models.AnimeUpdate
import snapshot.LazyItemInfoList
import geometry.Cache
import app.ui.Animatable
import theme.IndicatorMotion
import app.text.ThemeMode
import haptics.performHaptic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SlotAnimateAction(
    val update: AnimeUpdate,
    val pendingKeys: LazyItemInfoList,
    val view: View,
    val slots: LazyItemInfoList,
    val scope: CoroutineScope,
    val animateIn: Boolean,
    val onDone: (AnimeUpdate) -> Unit,
) : (Cache, Animatable, Float, Float) -> Unit {
    override fun invoke(slot: Cache, offsetX: Animatable, velocity: Float, direction: Float) {
        val id = update.id
        // A second swipe on an id that is already pending returns here, so no second entry or
        // onDone call is made.
        if (id in pendingKeys) return
        view.performHaptic(ThemeMode.Light)
        val entry = SlotUpdate(update, slot, offsetX)
        // The entry is added and the id is claimed before the coroutine starts, so a repeat call
        // is blocked at once.
        slots.add(entry)
        pendingKeys.add(id)
        scope.launch {
            try {
                if (!animateIn) {
                    // Slide the slot out by 1.25 of its width in the swipe direction.
                    offsetX.animateTo(
                        (slot.right - slot.left) * direction * 1.25f,
                        IndicatorMotion.springWithPeriod(1.0f, 220),
                        velocity
                    )
                }
            } finally {
                // This runs in finally, so the entry is removed and onDone is called even when the
                // animation is cancelled. The id stays in pendingKeys here.
                slots.remove(entry)
                onDone(update)
            }
        }
    }
}
