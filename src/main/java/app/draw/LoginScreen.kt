/*
 * Holds the typed email and password in two remembered states and hands them to the caller's
 * callbacks on tap, so no sign-in work or credential check happens here. The two provider buttons
 * share ProviderButtonContent for their icon-and-label row, and each button calls its own callback
 * directly. Only the password-reset link checks its input: when the email is blank it shows a
 * short toast instead of calling out. The guest button just calls onBack.
 */
package app.draw

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AuthBundle
import com.phnem.vetro.R

/**
 * Welcome and sign-in screen: Google and GitHub buttons, email and password sign-in, a password
 * reset link and "continue as guest". It only reports the user's choice through the callbacks;
 * the caller runs the sign-in and leaves the screen once a session exists.
 */
@Composable
fun LoginScreen(
    strings: AuthBundle,
    onGoogleSignIn: () -> Unit,
    onGithubSignIn: () -> Unit,
    onSignIn: (String, String) -> Unit,
    onRegister: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The context is read during composition because the reset link's click lambda runs outside
    // composition and needs it for the toast.
    val context = LocalContext.current
    // Both fields start empty and are kept with remember, so the typed text lasts across
    // recompositions but is not written to saved instance state.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }

    // The column scrolls vertically, so the card and the links below it stay reachable when the
    // content is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Text("Vetro", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
        Text(strings.brandSubtitle, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(strings.cardTitle, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(strings.cardSubtitle, style = MaterialTheme.typography.bodyMedium)

                OutlinedButton(onClick = onGoogleSignIn, modifier = Modifier.fillMaxWidth()) {
                    ProviderButtonContent(R.drawable.ic_google, strings.googleButton)
                }
                OutlinedButton(onClick = onGithubSignIn, modifier = Modifier.fillMaxWidth()) {
                    ProviderButtonContent(R.drawable.ic_github, strings.githubButton)
                }

                Text(
                    strings.oauthDivider,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                )

                // Each keystroke writes straight into the state, and the Email keyboard type only
                // picks the soft keyboard layout without checking the address.
                OutlinedTextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    label = { Text("Email") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                // The mask changes only how the text is drawn, so password.value still holds the
                // plain text that onSignIn receives.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text(strings.passwordLabel) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth(),
                )

                // The reset mail needs an address: a blank field only shows a hint and nothing is
                // sent.
                TextButton(
                    onClick = {
                        if (email.value.isBlank()) {
                            Toast.makeText(context, strings.requireEmail, Toast.LENGTH_SHORT).show()
                        } else {
                            onRegister(email.value)
                        }
                    },
                    modifier = Modifier.align(Alignment.End),
                ) {
                    Text(strings.forgotPassword)
                }

                // Sign-in sends both fields as they stand, so empty strings reach onSignIn when
                // nothing was typed, and checking them is left to the caller.
                Button(
                    onClick = { onSignIn(email.value, password.value) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(strings.loginButton, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }

                Text(strings.oauthPasswordHint, style = MaterialTheme.typography.bodySmall)
            }
        }

        // Continuing as guest reuses onBack, and the screen does nothing more on this path.
        TextButton(onClick = onBack) {
            Text(strings.guestButton)
        }
        Text(
            strings.security,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }
}

/** Provider icon and label in a row, 10 apart; the icon is 20 square. */
@Composable
private fun ProviderButtonContent(icon: Int, label: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label beside it already names the button
        // for accessibility services.
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
