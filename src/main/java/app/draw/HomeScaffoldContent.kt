package app.draw

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.carousel.ModalSheet
import app.framerate.Tooltip
import app.screens.NavHostState
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsUiState
import app.streak.StreakManager
import app.update.AppUpdater
import app.util2.AppNavContent
import app.compose2.ContextFactory
import app.compose2.HomeOverlayRegistry
import app.extensions.ui.AppHelpers
import app.ui.actions.UpdateDialog
import app.player2.AudiobookScreen
import kotlinx.coroutines.launch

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
        // (LoadTask kind 3, held here as a Kotlin lambda: the update dialog closes and the check
        // restarts, or else the streak reminder resets.)
        val onDismiss: () -> Unit = remember(isActive, viewModel, service) {
            {
                if (isActive) {
                    dialogState.value = false
                    viewModel.triggerCheck()
                } else {
                    service.reset()
                }
            }
        }
        ModalSheet(
            visible = show,
            onDismiss = onDismiss,
            // The audiobook player's mini player and full player over whichever screen shows. While the home shows its
            // dock (48 dp, 16 dp above the navigation bar), the mini player stands 8 dp above it, so both take taps.
            content = {
                AppNavContent(routeState, navigator, loader)
                AudiobookScreen(uiState.value.language, if (HomeOverlayRegistry.dockShown()) Modifier.navigationBarsPadding().padding(bottom = 72.dp) else Modifier)
            },
            overlayContent = {
                // ContentSwitchLambda case 0, held here as a Kotlin lambda: the support reminder
                // when its links are shown, otherwise the update dialog. The two branches keep
                // their own groups, so their remembered callbacks never mix.
                val language = uiState.value.language
                if (showBanner) {
                    // Donating opens the Ko-fi page and closes the reminder.
                    val onDonate: () -> Unit = remember(service, context) {
                        { ContextFactory(context, 0).invoke(); service.reset() }
                    }
                    // ActionTask kind 2, held here as a Kotlin lambda: the streak reminder refreshes.
                    val onGithub: () -> Unit = remember(scope, service, context) { { scope.launch { service.refresh(context) } } }
                    val onClose = remember(service) { ControllerCloseAction(service, 0) }
                    @Suppress("UNCHECKED_CAST")
                    AppHelpers.SupportDialog(language, items, onDonate, onGithub, onClose as () -> Unit)
                } else {
                    val onUpdateDismiss = remember(viewModel) { DismissStateAction(viewModel, dialogState, 0) }
                    @Suppress("UNCHECKED_CAST")
                    UpdateDialog(language, false, onUpdateDismiss as () -> Unit)
                }
            },
        )
        // Both branches keep their own group, so toggling the overlay does not shift slots of
        // what follows.
        if (uiState.value.devFpsOverlay) {
            Tooltip.FrameRateOverlay(Modifier.align(Alignment.TopStart))
        }
    }
}
