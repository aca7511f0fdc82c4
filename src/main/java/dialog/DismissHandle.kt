package dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState

/** A dialog's dismiss action as the latest composition gave it, for callbacks that outlive one. */
@Composable
fun rememberDismissHandle(onDismiss: () -> Unit): State<() -> Unit> = rememberUpdatedState(onDismiss)
