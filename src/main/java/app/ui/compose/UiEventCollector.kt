/*
 * One collector serves several flows, with kind choosing the branch for every emitted value.
 * handler, context and store are untyped and each branch casts them to what it needs, so the
 * caller must pair kind with matching objects or the casts throw ClassCastException. Kind 0
 * handles banner and toast events and kinds 1 and 2 write Compose state. Kinds 3 to 5 decode
 * preference snapshots and pass them on to the handler collector. Any other kind tracks
 * back-gesture progress.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.activity.BackEventCompat
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.Preferences
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.progress.ReadingProgressRepository
import app.ui.banner.BannerController
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] shared by several screens; [kind] selects what is done with each emitted value.
 */
class UiEventCollector(
    private val handler: Any,
    private val context: Any,
    private val store: Any,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = when (kind) {
        // A null value, or an event that is neither DismissEvent nor ShowErrorEvent, ends in
        // NoWhenBranchMatchedException.
        0 -> value?.let { event ->
            when (event) {
                is DismissEvent -> (store as BannerController).dismiss()
                is ShowErrorEvent ->
                    Toast.makeText(context as Context, event.message, Toast.LENGTH_SHORT).show()
                else -> null
            }
        } ?: throw NoWhenBranchMatchedException()
        // Stores both values in the int states and reports the second one scaled down by 20.
        1 -> (value as Pair<*, *>).let { (imgKey, rollKey) ->
            val imageRoll = (imgKey as Number).toInt()
            // For the pair (3, 50), the states get 3 and 50 and the handler gets (3, 2.5f).
            val rollKeyInt = (rollKey as Number).toInt()
            (context as MutableIntState).intValue = imageRoll
            (store as MutableIntState).intValue = rollKeyInt
            (handler as (Int, Float) -> Unit)(imageRoll, rollKeyInt.toFloat() / 20)
        }
        // This branch only ever sets the flag to true, and a false value still reaches the
        // callback held in store.
        2 -> (value as Boolean).let {
            if (it) {
                (context as MutableState<Boolean>).value = true
                (handler as () -> Unit)()
            }
            (store as MutableState<(Boolean) -> Unit>).value(it)
        }
        3 -> (value as Preferences).let { prefs ->
            val decoded =
                (context as EpisodeProgressStore).decodeSnapshot(prefs[store as Preferences.Key<String>])
            (handler as FlowCollector<Any?>).emit(decoded)
        }
        4 -> (value as Preferences).let { prefs ->
            val decoded = (context as EpisodeRatingRepository)
                .decodeRatings(prefs[store as Preferences.Key<String>])
            (handler as FlowCollector<Any?>).emit(decoded)
        }
        // Emits the non-empty chapter maps, keyed like the given preference keys.
        5 -> (value as Preferences).let { prefs ->
            val byId = buildMap {
                // Both the LinkedHashMap and buildMap keep insertion order, so the emitted map
                // follows the caller's key order.
                for ((id, key) in context as LinkedHashMap<String, Preferences.Key<String>>) {
                    val chapters = (store as ReadingProgressRepository)
                        .parseSnapshot(prefs[key]).chapters
                    // Ids with no chapters are left out, so if none has progress an empty map is
                    // emitted.
                    if (chapters.isNotEmpty()) put(id, chapters)
                }
            }
            (handler as FlowCollector<Any?>).emit(byId)
        }
        else -> (value as BackEventCompat).let {
            // Only reacts while the list holds more than one entry.
            val swipeAllowed = (handler as MutableState<List<*>>).value.size > 1
            // With one entry or none, the back event changes nothing.
            if (swipeAllowed) {
                (context as MutableState<Boolean>).value = true
                (store as MutableFloatState).floatValue = it.progress
            }
        }
    }
}
