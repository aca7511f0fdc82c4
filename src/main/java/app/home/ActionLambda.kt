/*
 * Runs one of five parameterless actions chosen by caseId, casting the untyped first, second and
 * third slots to what that case expects, so a slot of the wrong type fails with ClassCastException
 * only when invoke runs. Case 0 gives haptic feedback and optimistically adds a search result to
 * the library: it records the result's key in the filter state, then launches the add in the view
 * model's scope. Cases 1 and 2 seek a PlaybackController and case 3 hands a MenuItem to a handler,
 * each then running the Function0 in third; every other caseId passes an OptionGroup or its key to
 * one of two callbacks.
 */
package app.home

import android.view.View
import androidx.lifecycle.viewModelScope
import app.anilist.ApiSearchResult
import media.Chapter
import app.ui.SuspendStep
import feedback.HapticStrength
import haptics.HapticFeedback
import keysets.EmptyKeySet
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import menu.MenuItem
import player.PlaybackController
import app.restriction.SourceBook
import sources.Marker
import tasks.SourceBookTask
import tracks.OptionGroup

class ActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        when (this.caseId) {
            0 -> {
                // The haptic fires before any check, so the tap is felt even when nothing ends up
                // being added.
                HapticFeedback.perform(this.first as View, HapticStrength.Light)
                val i = this.second as LibraryViewModel
                val o = this.third as ApiSearchResult
                val x = i.filterState
                val t = LibraryViewModel.titleKey(o)
                // A BOOK result is only added when extraMap holds a SourceBook under its
                // externalId and trackingSource is set; if either is missing the tap does nothing
                // further.
                if (o.categoryType == "BOOK") {
                    // A key already in optimisticallyAddedKeys means an add was started earlier,
                    // so a repeated tap launches no second task.
                    if (!x.value.optimisticallyAddedKeys.contains(t)) {
                        val y = (i.extraMap as Map<*, *>)[o.externalId] as SourceBook?
                        if (y != null) {
                            val o1 = i.trackingSource
                            if (o1 != null) {
                                // The key is written into state before the task starts so the UI
                                // shows the item as added at once; MutableStateFlow.update may
                                // rerun this function if the value changes concurrently, and
                                // unlike the non-book branch this one also passes t in the slot
                                // before the key set.
                                x.update {
                                    LibraryState.copyWithDefaults(
                                        it,
                                        null,
                                        null,
                                        false,
                                        null,
                                        null,
                                        null,
                                        false,
                                        false,
                                        null,
                                        null,
                                        null,
                                        null,
                                        false,
                                        null,
                                        t,
                                        (it.optimisticallyAddedKeys as EmptyKeySet).add(t),
                                        null,
                                        null,
                                        false,
                                        950271,
                                    )
                                }
                                // The task runs in viewModelScope, so it is cancelled when the
                                // view model is cleared; it receives the view model, the tracking
                                // source, the book and the key.
                                i.viewModelScope.launch(
                                    block = SourceBookTask(i, o1, y, t, null) as suspend CoroutineScope.() -> Unit,
                                )
                            }
                        }
                    }
                } else if (!x.value.optimisticallyAddedKeys.contains(t)) {
                    x.update {
                        LibraryState.copyWithDefaults(
                            it,
                            null,
                            null,
                            false,
                            null,
                            null,
                            null,
                            false,
                            false,
                            null,
                            null,
                            null,
                            null,
                            false,
                            null,
                            null,
                            (it.optimisticallyAddedKeys as EmptyKeySet).add(t),
                            null,
                            null,
                            false,
                            983039,
                        )
                    }
                    // Non-book results need no source lookup and go straight to SuspendStep with
                    // case 12.
                    i.viewModelScope.launch(
                        block = SuspendStep(i, o, t, null, 12) as suspend CoroutineScope.() -> Unit,
                    )
                }
            }

            // Seeks to the chapter's start time and only then runs the follow-up in third; case 2
            // does the same with a marker's globalMs.
            1 ->
                {
                    (this.first as PlaybackController).seekTo((this.second as Chapter).startMs)
                    (this.third as Function0<*>).invoke()
                }

            2 ->
                {
                    (this.first as PlaybackController).seekTo((this.second as Marker).globalMs)
                    (this.third as Function0<*>).invoke()
                }

            3 ->
                {
                    (this.first as Function1<MenuItem, *>).invoke(this.second as MenuItem)
                    (this.third as Function0<*>).invoke()
                }

            else ->
                {
                    val group = this.first as OptionGroup
                    var argument: Any? = group
                    val callback: Function1<Any?, *>
                    // with no entries the group's key is passed instead of the group itself
                    if (group.entries.isEmpty()) {
                        callback = this.second as Function1<Any?, *>
                        argument = group.key
                    } else {
                        callback = this.third as Function1<Any?, *>
                    }
                    // The chosen callback runs once, with either the group or its key.
                    callback.invoke(argument)
                }
        }
        return kotlin.Unit
    }
}
