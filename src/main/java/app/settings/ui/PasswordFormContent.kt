package app.settings.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.AppHelpers
import calendar.CalendarContentKt
import settings.SettingsFetcher

private class PasswordFormContent(
    private val isRussian: Boolean,
    private val onSubmit: (String) -> Unit,
    private val saveEnabled: Boolean,
    private val newPassword: MutableState<String>,
    private val newPasswordVisible: MutableState<Boolean>,
    private val confirmPassword: MutableState<String>,
) {
    context(_: AnimatedVisibilityScope)
    @Composable operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            secretTextField(
                value = newPassword.value,
                onValueChange = remember { { value: String -> newPassword.value = value } },
                placeholder = if (isRussian) "Новый пароль" else "New password",
                icon = AppHelpers.lockIcon(),
                showPassword = !newPasswordVisible.value,
                passwordToggleIcon = if (newPasswordVisible.value) CalendarContentKt.visibilityOffIcon() else SettingsFetcher.visibilityIcon(),
                onPasswordToggle = remember { { newPasswordVisible.value = !newPasswordVisible.value } },
            )
            secretTextField(
                value = confirmPassword.value,
                onValueChange = remember { { value: String -> confirmPassword.value = value } },
                placeholder = if (isRussian) "Повтор пароля" else "Confirm password",
                icon = AppHelpers.lockIcon(),
                showPassword = !newPasswordVisible.value,
            )
            styledButton(
                text = if (isRussian) "Сохранить пароль" else "Save password",
                onClick = remember(onSubmit) { { onSubmit(newPassword.value) } },
                modifier = Modifier.fillMaxWidth(),
                enabled = saveEnabled,
            )
        }
    }
}
