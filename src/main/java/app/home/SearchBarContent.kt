/*
 * Renders a single-line search field whose text comes from uiState's searchQuery and is written
 * back only through viewModel.onSearchQueryChange, so what the field shows follows the view
 * model's state rather than any local state. Whether the query is empty decides between the
 * placeholder hint and the clear button, so only one of them shows at a time, and the caller can
 * focus the field from outside through focusRequester.
 */
package app.home

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.text.mainStrings

/**
 * The search panel's bar (ContentLambda.booksContent): the query of [uiState], typed into the home view model, which
 * filters the library and searches online; the keyboard's search key closes the keyboard, the clear button empties it.
 */
@Composable
fun SearchBarContent(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    viewModel: LibraryViewModel,
    view: View,
    uiState: State<HomeUiState>,
) {
    // The hint is looked up from the current language on each recomposition and also serves as the
    // field's content description.
    val hint = mainStrings(viewModel.languageState.value).search
    val query = uiState.value.searchQuery
    Row(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
        Box(Modifier.weight(1f).padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) {
            // BasicTextField has no placeholder of its own, so the hint is drawn in the same Box
            // underneath it and disappears once the query has a character.
            if (query.isEmpty()) {
                Text(hint, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), style = MaterialTheme.typography.bodyLarge)
            }
            // Each edit only reaches the screen if the view model puts it into searchQuery,
            // because the field shows the query from uiState and not the text just typed.
            BasicTextField(
                value = query,
                onValueChange = viewModel::onSearchQueryChange,
                modifier = Modifier.focusRequester(focusRequester).semantics { contentDescription = hint },
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }),
            )
        }
        // The clear button shows only while there is text to clear, and clearing uses the same
        // onSearchQueryChange call as typing.
        if (query.isNotEmpty()) {
            IconButton(onClick = {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                viewModel.onSearchQueryChange("")
            }, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
    }
}
