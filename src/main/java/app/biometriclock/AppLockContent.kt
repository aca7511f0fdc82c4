/*
 * Draws the lock screen. AppLockScreen picks light or dark from the activity's theme mode and
 * wraps AppLockContent in the app theme. The content reads the activity's error message and
 * progress state, so it recomposes when they change. It wires its buttons and the system back key
 * to the activity's methods and the cached exit action.
 */
package app.biometriclock

import androidx.activity.compose.BackHandler
import androidx.biometric.BiometricManager
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ThemeMode
import com.example.myapplication.security.AppLockActivity
import theme.LoadingDefaults

/**
 * Composable body for the lock screen: AppLockScreen resolves the theme and wraps AppLockContent,
 * which draws the lock content.
 */
@Composable
fun AppLockScreen(activity: AppLockActivity) {
    // Declared without a value and assigned once per branch. This compiles only while the when
    // covers every ThemeMode entry, so a new entry needs its own branch.
    val darkTheme: Boolean
    // DARK forces dark, LIGHT forces light, and SYSTEM follows the system setting.
    when (activity.themeMode.value) {
        ThemeMode.DARK -> darkTheme = true
        ThemeMode.LIGHT -> darkTheme = false
        // isSystemInDarkTheme reads the current configuration, so a change of the system setting
        // recomposes this with the new value.
        ThemeMode.SYSTEM -> darkTheme = isSystemInDarkTheme()
    }
    LoadingDefaults.AppTheme(darkTheme) { AppLockContent(activity) }
}

/**
 * Centres an icon, a title, a prompt or error line, and two or three buttons on the full screen.
 */
@Composable
fun AppLockContent(activity: AppLockActivity) {
    // The cached callbacks are rebuilt only when the activity changed, which keeps recompositions
    // from allocating new ones.
    val backAction = remember(activity) { AppLockExitAction(activity, 1) }
    // While this is composed, the system back key runs backAction instead of the default back
    // handling.
    BackHandler(onBack = { backAction.invoke() })
    val colors = MaterialTheme.colorScheme
    Column(
        Modifier.fillMaxSize().background(colors.background, RectangleShape)
            .windowInsetsPadding(WindowInsets.safeDrawing).padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description makes the lock icon decorative for accessibility services.
        Icon(Icons.Rounded.Lock, null, Modifier.size(64.dp), tint = colors.primary)
        Spacer(Modifier.height(20.dp))
        Text(
            if (activity.isBiometricAvailable()) "\u0412\u0445\u043e\u0434 \u0432 Vetro" else "Unlock Vetro",
            style = MaterialTheme.typography.headlineMedium,
        )
        Spacer(Modifier.height(12.dp))
        // Reading the State here subscribes this body, so a message set by the activity recomposes
        // the screen.
        var value = activity.errorMessage.value
        // A null error message falls back to the default prompt text.
        if (value == null) {
            value = if (activity.isBiometricAvailable()) "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0432\u0445\u043e\u0434 \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u043e\u043c \u043f\u0430\u043b\u044c\u0446\u0430 \u0438\u043b\u0438 \u043b\u0438\u0446\u043e\u043c" else "Confirm with your fingerprint or face"
        }
        Text(value, color = colors.onSurfaceVariant, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        // The unlock button is disabled while authentication is in progress.
        Button(onClick = activity::authenticate, enabled = !activity.authInProgress.value) {
            LockButtonContent(activity, 0)
        }
        // 11: no biometric credential is enrolled yet
        if (BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            // canAuthenticate is asked on each recomposition and is not itself state. So this
            // button is shown or hidden again only when something else recomposes the screen.
            TextButton(onClick = activity::enroll) {
                LockButtonContent(activity, 1)
            }
        }
        // The exit button has no condition and always shows.
        TextButton(onClick = activity::exit) {
            LockButtonContent(activity, 2)
        }
    }
}
