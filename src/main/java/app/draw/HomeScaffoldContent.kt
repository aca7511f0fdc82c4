package app.draw

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.carousel.ModalSheet
import app.framerate.Tooltip
import app.screens.NavHostState
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsUiState
import app.streak.StreakManager
import app.update.AppUpdater
import app.util2.AppNavContent
import settings.LoadTask

/**
 * Composable scaffold: a full-size box holding the bottom sheet and, when enabled in settings, a
 * frame rate overlay.
 */
@Composable
fun HomeScaffoldContent(
    isActive: Boolean,
    isSyncing: Boolean,
    viewModel: AppUpdater,
    service: StreakManager,
    uiState: State<SettingsUiState>,
    routeState: NavHostController,
    navigator: LibraryViewModel,
    loader: NavHostState,
    showBanner: Boolean,
    items: List<Any>,
    context: Context,
    scope: kotlinx.coroutines.CoroutineScope,
    dialogState: MutableState<Boolean>,
) {
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The sheet is shown while either the update flow is active or items are present.
        val show = isActive || isSyncing
        // The dismiss task is rebuilt when the active flag, updater or streak manager changes.
        val onDismiss = remember(isActive, viewModel, service) {
            @Suppress("UNCHECKED_CAST")
            LoadTask(isActive, service, viewModel, dialogState as MutableState<Any?>)
        }
        ModalSheet(
            visible = show,
            onDismiss = onDismiss,
            content = { AppNavContent(routeState, navigator, loader) },
            overlayContent = {
                @Suppress("UNCHECKED_CAST")
                (ContentSwitchLambda(showBanner, items, service, context, scope, viewModel, uiState, dialogState)
                    as (Composer, Int) -> Unit)(currentComposer, 0)
            },
        )
        // Both branches keep their own group, so toggling the overlay does not shift slots of
        // what follows.
        if (uiState.value.devFpsOverlay) {
            Tooltip.FrameRateOverlay(Modifier.align(Alignment.TopStart))
        }
    }
}
