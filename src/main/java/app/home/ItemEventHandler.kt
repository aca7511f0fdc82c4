/*
 * Turns dialog events into view model actions: on confirm it reads the id of the item held in
 * uiState and passes it to one of two LibraryViewModel methods, chosen by kind; a dismissal does
 * nothing.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.library.model.Anime

class BindingCallback(
    private val binders: LibraryViewModel,
    private val uiState: MutableState<Anime?>,
    private val kind: Int,
) : (DialogEvent) -> Unit {

    override fun invoke(event: DialogEvent) {
        when (event) {
            is DialogConfirmed -> {
                // uiState must hold an item whenever a confirm arrives, because the !! throws
                // NullPointerException if the value is null.
                val id = uiState.value!!.id
                // Each kind starts its own background job for the selected item
                if (kind == 0) {
                    binders.confirmPrimaryAction(id)
                } else {
                    binders.confirmSecondaryAction(id)
                }
            }
            is DialogDismissed -> Unit
        }
    }
}
