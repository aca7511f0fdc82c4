/*
 * Draws the account sheet's content in a column: a title row with Done, then either the signed-in
 * view or a single sign-in row, chosen by isSignedIn. The four MutableState arguments are held as
 * read-only State, so reading them while composing ties the sheet to their changes, and this class
 * never writes them. The Google, GitHub and signed-out sign-in taps all go to LaunchAction with
 * kinds 0, 1 and 2, sharing the same scope, auth repository and context. The password form
 * launches resetPassword on that scope. The private composables below only lay out what they are
 * given.
 */
package app.settings.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import android.widget.Toast
import app.library.model.AnimeDetails
import app.sync.AuthRepository
import app.sync.ChapterStore
import com.phnem.vetro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composable body for the sign-in part of settings (the account sheet): a signed-in state with
 * account, linked methods and password form, or a single sign-in row otherwise.
 */
class SignInSection(
    val syncState: AnimeDetails,
    val isRussian: Boolean,
    val onDone: Function0<Unit>,
    val isLoading: Boolean,
    val scope: CoroutineScope,
    val authController: AuthRepository,
    val context: Context,
    isSignedIn: MutableState<Boolean>,
    linkedState: MutableState<*>,
    val onSignOut: Function0<Unit>,
    val syncController: ChapterStore,
    backupState: MutableState<*>,
    linkedProviders: MutableState<Set<String>>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * These are exposed only as State, so the caller that owns the MutableState is the only place
     * they are written.
     */
    val isSignedIn: State<Boolean> = isSignedIn
    val linkedState: State<*> = linkedState
    val backupState: State<*> = backupState
    val linkedProviders: State<Set<String>> = linkedProviders

    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            ConfirmationRow(syncState.accountRowTitle, if (isRussian) "Готово" else "Done", onDone)
            if (isSignedIn.value) {
                ActionBar { AccountPanelContent(isRussian, linkedState, onSignOut) }
                // Provider matching is exact and case-sensitive, so a stored "Google" would not
                // count as linked.
                val googleLinked = linkedProviders.value.contains("google")
                val githubLinked = linkedProviders.value.contains("github")
                ActionBar { SignInMethodsContent(isRussian, googleLinked, githubLinked) }
                // Google uses LaunchAction kind 0 and GitHub kind 1. LinkButton disables both
                // while linked or loading.
                LinkButton(R.drawable.ic_google, "Google", googleLinked, isRussian, isLoading, LaunchAction(0, scope, authController, context))
                LinkButton(R.drawable.ic_github, "GitHub", githubLinked, isRussian, isLoading, LaunchAction(1, scope, authController, context))
                // The new password goes to the account (ScreenLambda kind 5, the password routine):
                // a toast tells how it ended.
                PasswordForm(isRussian) { password ->
                    scope.launch {
                        // On failure the toast shows the exception's message, or "Unknown error"
                        // when the message is null.
                        val result = authController.resetPassword(password)
                        Toast.makeText(
                            context,
                            if (result.isSuccess) (if (isRussian) "Пароль сохранён — теперь можно входить по email" else "Password saved — you can now sign in with email")
                            else result.exceptionOrNull()?.message ?: "Unknown error",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            } else {
                // The signed-out state offers only the Google sign-in, through LaunchAction kind
                // 2, and it is disabled while loading.
                val signInTitle = if (isRussian) "Войти через Google" else "Sign in with Google"
                val signInSubtitle = if (isRussian) "Резервная копия и синхронизация между устройствами" else "Backup and sync across devices"
                SettingRow(signInTitle, signInSubtitle, LaunchAction(2, scope, authController, context), isLoading)
            }
        }
        // Invokes the content directly with the caller's composer, passing changed with its lowest
        // bit set.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}

/** The sheet's title with its Done button. */
@Composable
private fun ConfirmationRow(title: String, label: String, onDone: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The title's weight takes the spare width, which keeps the Done button at the row's end.
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        TextButton(onDone) { Text(label) }
    }
}

/** A rounded card around one part of the account sheet. */
@Composable
private fun ActionBar(content: @Composable () -> Unit) {
    // The card is tinted with onSurface at 8% alpha, so it follows the theme's light or dark
    // surface.
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f), contentColor = MaterialTheme.colorScheme.onSurface) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

/** The signed-in account ([linkedState] holds its email) and its sign-out. */
@Composable
private fun AccountPanelContent(isRussian: Boolean, linkedState: State<*>, onSignOut: () -> Unit) {
    // A null value shows as empty text, and any other value is shown through toString.
    Text(linkedState.value?.toString().orEmpty(), fontWeight = FontWeight.SemiBold)
    OutlinedButton(onSignOut, shape = RoundedCornerShape(18.dp)) { Text(if (isRussian) "Выйти" else "Sign out") }
}

/** Which sign-in methods the account has linked. */
@Composable
private fun SignInMethodsContent(isRussian: Boolean, googleLinked: Boolean, githubLinked: Boolean) {
    Text(if (isRussian) "Способы входа" else "Sign-in methods", style = MaterialTheme.typography.labelLarge)
    // Email is always listed first, followed by each linked provider: with only GitHub linked, the
    // text reads "Email, GitHub".
    Text("Email" + (if (googleLinked) ", Google" else "") + (if (githubLinked) ", GitHub" else ""), style = MaterialTheme.typography.bodySmall)
}

/** A provider's link button; a linked provider shows as linked and takes no tap. */
@Composable
private fun LinkButton(icon: Int, label: String, linked: Boolean, isRussian: Boolean, isLoading: Boolean, onClick: () -> Unit) {
    // A tap is accepted only when the provider is not linked and nothing is loading.
    OutlinedButton(onClick, Modifier.fillMaxWidth(), enabled = !linked && !isLoading, shape = RoundedCornerShape(18.dp)) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(18.dp))
        // For example, a linked Google button reads "  Google · linked".
        Text("  " + label + " · " + if (linked) (if (isRussian) "привязан" else "linked") else (if (isRussian) "привязать" else "link"))
    }
}

/** The signed-out sign-in row, with a spinner while a sign-in runs. */
@Composable
private fun SettingRow(title: String, subtitle: String, onClick: () -> Unit, isLoading: Boolean) {
    OutlinedButton(onClick, Modifier.fillMaxWidth(), enabled = !isLoading, shape = RoundedCornerShape(18.dp)) {
        // The text column's weight pushes the spinner to the button's end.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Medium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
        // The spinner appears exactly when the button is disabled, because both depend on
        // isLoading.
        if (isLoading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    }
}
