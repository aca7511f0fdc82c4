/*
 * Casts its single argument by kind before any haptic feedback, so an argument of the wrong type
 * throws ClassCastException and nothing reaches ImageInspectViewModel.
 */
package app.inspect

import android.view.View
import androidx.lifecycle.viewModelScope
import app.anilist.ApiSearchResult
import app.errors.FetchMode
import app.haptics.HapticFeedback
import kotlinx.coroutines.launch
import app.text.ThemeMode
import kotlin.jvm.functions.Function1

/**
 * Handles a tab selection ([kind] 0) or a picked search result (any other [kind]),
 * giving light haptic feedback on [view] first.
 */
class ThemeAndResultHandler(
    private val view: View,
    private val callback: ImageInspectViewModel,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val i = value as Int
                HapticFeedback.perform(view, ThemeMode.Light)
                // Indices other than 0 and 1 still give feedback but leave the filter unchanged.
                when (i) {
                    0 -> callback.setFilter(FetchMode.Anime)
                    1 -> callback.setFilter(FetchMode.MoviesSeries)
                }
            }

            else -> {
                val result = value as ApiSearchResult
                HapticFeedback.perform(view, ThemeMode.Light)
                // Example: source "a" with a null externalId and title "T" gives "a_T"; a non-null
                // externalId is used in place of the title.
                val id = result.source + "_" + (result.externalId ?: result.title)
                // pickResult runs in a coroutine on viewModelScope, so invoke returns before it
                // finishes.
                callback.viewModelScope
                    .launch { callback.pickResult(id, result) }
            }
        }
    }
}
