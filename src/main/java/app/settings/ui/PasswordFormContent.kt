/*
 * Builds a two-field password form with a save button. PasswordForm owns the three remembered
 * states and the derived save flag, and PasswordFormContent only reads and writes those states
 * while laying out the fields. Each keystroke writes a state, which makes PasswordForm recompose,
 * recompute saveEnabled and wrap the same state holders in a fresh content object.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class PasswordFormContent(
    private val isRussian: Boolean,
    private val onSubmit: (String) -> Unit,
    private val saveEnabled: Boolean,
    private val newPassword: MutableState<String>,
    private val newPasswordVisible: MutableState<Boolean>,
    private val confirmPassword: MutableState<String>,
) {
    @Composable operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // This field's toggle flips the shared visibility state, and both fields receive its
            // negation as showPassword, so one tap affects both fields.
            secretTextField(
                value = newPassword.value,
                onValueChange = remember { { value: String -> newPassword.value = value } },
                placeholder = if (isRussian) "Новый пароль" else "New password",
                icon = Icons.Filled.Lock,
                showPassword = !newPasswordVisible.value,
                passwordToggleIcon = if (newPasswordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                onPasswordToggle = remember { { newPasswordVisible.value = !newPasswordVisible.value } },
            )
            // This field has no toggle icon of its own and follows the first field's visibility
            // state.
            secretTextField(
                value = confirmPassword.value,
                onValueChange = remember { { value: String -> confirmPassword.value = value } },
                placeholder = if (isRussian) "Повтор пароля" else "Confirm password",
                icon = Icons.Filled.Lock,
                showPassword = !newPasswordVisible.value,
            )
            // The click lambda reads newPassword when the button is clicked, so it submits the
            // current text; it is rebuilt only when onSubmit changes.
            styledButton(
                text = if (isRussian) "Сохранить пароль" else "Save password",
                onClick = remember(onSubmit) { { onSubmit(newPassword.value) } },
                modifier = Modifier.fillMaxWidth(),
                enabled = saveEnabled,
            )
        }
    }
}

/**
 * The password form of the signed-in account (SignInSection's PasswordForm): a new password typed
 * twice; Save passes it to [onSubmit] once both fields match.
 */
@Composable
fun PasswordForm(isRussian: Boolean, onSubmit: (String) -> Unit) {
    val newPassword = remember { mutableStateOf("") }
    val visible = remember { mutableStateOf(false) }
    val confirmPassword = remember { mutableStateOf("") }
    // Save needs non-blank, identical entries: "abc" and "abc" enable it, "abc" and "abd" do not,
    // and two fields of spaces match but still leave it disabled.
    val saveEnabled = newPassword.value.isNotBlank() && newPassword.value == confirmPassword.value
    PasswordFormContent(isRussian, onSubmit, saveEnabled, newPassword, visible, confirmPassword)()
}
