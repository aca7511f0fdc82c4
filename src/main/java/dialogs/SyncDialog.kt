/*
 * Shows the sync dialog as a card over a dimmed scrim that fades in and out with visibleState. The
 * card's status line picks between a running sync or check, the last error from the ChapterStore,
 * and the signed-in state. The passphrase field writes each edit straight through AuthRepository.
 * The buttons only call back to the caller, which decides what syncing, settings and closing do.
 */
package dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.library.model.AnimeDetails
import app.sync.AuthRepository
import app.sync.ChapterStore

/**
 * The home's sync dialog, shown while [visibleState] is (or animates) visible: the account, the sync passphrase
 * (kept on this device), whether the cloud sync ([syncing]) or the home's update check ([checking]) runs, the last
 * sync error, and the sync-now, settings and close buttons.
 */
@Composable
fun SyncDialog(
    syncRepository: ChapterStore,
    syncPreferences: AuthRepository,
    visibleState: MutableTransitionState<Boolean>,
    strings: AnimeDetails,
    syncing: Boolean,
    account: String?,
    checking: Boolean,
    language: Language,
    onDismiss: () -> Unit,
    onOpenSettings: () -> Unit,
    onSyncNow: () -> Unit,
) {
    // Collected outside the animated content, so the status line recomposes whenever the store
    // reports a new error.
    val lastError = syncRepository.lastError.collectAsState()
    // With a MutableTransitionState the content stays composed while it fades out after
    // targetState turns false, so the exit animation can play.
    AnimatedVisibility(visibleState, enter = fadeIn(), exit = fadeOut()) {
        // The full-screen box dims what lies behind at 40% black, and a tap anywhere on it
        // dismisses; the null indication draws no ripple.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(remember { MutableInteractionSource() }, null, onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The empty clickable takes taps inside the card, so they never reach the scrim's
            // clickable and close the dialog.
            Surface(shape = RoundedCornerShape(24.dp), modifier = Modifier.padding(24.dp).clickable(remember { MutableInteractionSource() }, null) {}) {
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(strings.syncLabel, style = MaterialTheme.typography.titleLarge)
                    Text(strings.syncSubtitle, style = MaterialTheme.typography.bodySmall)
                    // Both conditions are needed: a guest with an account name still counts as
                    // signed out and shows authMissingLabel.
                    val signedIn = account != null && !syncPreferences.isGuest()
                    Text(strings.accountRowTitle + ": " + if (signedIn) account else strings.authMissingLabel)
                    // The field's text is read from syncPassphrase() only when first composed
                    // (null becomes ""); after that, edits live in this state.
                    val passphrase = remember { mutableStateOf(syncPreferences.syncPassphrase().orEmpty()) }
                    // Each keystroke updates the local state and hands the whole text to
                    // setSyncPassphrase; PasswordVisualTransformation masks the characters.
                    OutlinedTextField(
                        passphrase.value,
                        { passphrase.value = it; syncPreferences.setSyncPassphrase(it) },
                        label = { Text(if (language == Language.RU) "Пароль синхронизации" else "Sync passphrase") },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                    )
                    // Read once into a local so the null check and the message use the same value.
                    val error = lastError.value
                    Text(
                        strings.syncStatusTitle + ": " + when {
                            // The branch order matters. With syncing true and an error "timeout",
                            // this shows syncBtnActive. Once both flags are false, it shows
                            // "syncBtnErrorFinished (timeout)".
                            syncing || checking -> strings.syncBtnActive
                            error != null -> strings.syncBtnErrorFinished + " (" + error + ")"
                            else -> if (signedIn) strings.signalActiveLabel else strings.signalInactiveLabel
                        }
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Disabled while either a sync or a check runs, so this button cannot
                        // start a second run.
                        Button(onClick = onSyncNow, enabled = !syncing && !checking) { Text(strings.syncNowBtn) }
                        TextButton(onClick = onOpenSettings) { Text(strings.sortCategorySettings) }
                        TextButton(onClick = onDismiss) { Text(strings.closeBtnLabel) }
                    }
                }
            }
        }
    }
}
