package app.draw

import app.di.findRoot
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.text.AuthBundle
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginScreenTest {
    private val strings = AuthBundle(
        brandSubtitle = "Your ultimate anime and manga collection manager",
        cardTitle = "Supabase account",
        cardSubtitle = "Sign in with Supabase to sync your collection across devices",
        googleButton = "Sign in with Google",
        githubButton = "Sign in with GitHub",
        oauthDivider = "or continue with",
        passwordLabel = "Password",
        forgotPassword = "Forgot password?",
        loginButton = "Sign in",
        guestButton = "Continue as Guest",
        security = "We don't share your data with third parties and use encryption",
        oauthPasswordHint = "Signed in with Google or GitHub before? Sign in the same way first, then set a password in account settings.",
        requireEmail = "Enter your email first",
        loginError = "Login failed: %1\$s",
        resetSent = "If the account exists, a password reset email was sent to %1\$s",
        resetError = "Error: %1\$s",
    )

    @Test
    fun buttonsReportTheChoiceAndResetNeedsAnEmail() {
        val calls = mutableListOf<String>()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            LoginScreen(
                strings = strings,
                onGoogleSignIn = { calls += "google" },
                onGithubSignIn = { calls += "github" },
                onSignIn = { email, password -> calls += "signIn:$email:$password" },
                onRegister = { email -> calls += "reset:$email" },
                onBack = { calls += "guest" },
            )
        }
        idle()
        composeRoot = findRoot(controller.get().window.decorView)

        click("Sign in with Google")
        click("Sign in with GitHub")
        click("Forgot password?")
        assertEquals("Enter your email first", ShadowToast.getTextOfLatestToast())
        setText("Email", "reader@example.org")
        setText("Password", "correct horse")
        click("Sign in")
        click("Forgot password?")
        click("Continue as Guest")

        assertEquals(
            listOf("google", "github", "signIn:reader@example.org:correct horse", "reset:reader@example.org", "guest"),
            calls,
        )
        saveScreen(controller.get().window.decorView, "target/login-screen.png")
    }

    private var composeRoot: ViewRootForTest? = null

    private fun idle() {
        repeat(5) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text }

    /** The innermost node that passes [has] and shows [label] itself or in a child. */
    private fun nodeWith(label: String, has: (SemanticsNode) -> Boolean): SemanticsNode {
        val all = nodes(composeRoot!!.semanticsOwner.unmergedRootSemanticsNode)
        return all.filter(has).first { candidate -> nodes(candidate).any { label in texts(it) } && nodes(candidate).drop(1).none(has) }
    }

    private fun click(label: String) {
        val node = nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun setText(label: String, value: String) {
        val node = nodeWith(label) { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    private fun saveScreen(root: View, path: String) {
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
