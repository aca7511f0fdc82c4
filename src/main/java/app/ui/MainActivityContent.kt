/*
 * Builds the activity's root UI. It reads the library view model's state and the updater's prompt
 * flag, decides whether the theme is dark, and wraps the home screen content in the app theme.
 */
package app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import app.draw.HomeScreenContent
import app.settings.ui.LibraryViewModel
import app.theme.ThemeMode
import app.update.AppUpdater
import com.example.myapplication.MainActivity
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import theme.LoadingDefaults

/**
 * MainActivity's content (SwitchLambda2 kind 7): the app theme, dark as the settings' theme mode
 * says (the system setting for SYSTEM), around the home screen content.
 */
@Composable
fun MainActivityContent(activity: MainActivity) {
    // Starts from the system setting. LIGHT and DARK override it below, and SYSTEM keeps it.
    var darkTheme = isSystemInDarkTheme()
    val context = LocalContext.current
    // Scoped to the activity, so other callers that pass the activity get this same instance.
    val viewModel = koinViewModel<LibraryViewModel>(viewModelStoreOwner = activity)
    val uiState = viewModel.uiState.collectAsState()
    val updater = koinInject<AppUpdater>()
    // False until the updater's prompt flow first emits.
    val enabled = updater.prompt.collectAsState(false)
    when (uiState.value.theme) {
        ThemeMode.LIGHT -> darkTheme = false
        ThemeMode.DARK -> darkTheme = true
        ThemeMode.SYSTEM -> {}
    }
    LoadingDefaults.AppTheme(darkTheme) { HomeScreenContent(darkTheme, activity, updater, enabled, uiState, viewModel, context) }
}
