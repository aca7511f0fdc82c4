/*
 * Renders one of two Compose bodies, chosen by the constructor that built the object: a manga page
 * view or the email-password section of settings. The page body compares its layout bounds with an
 * aspect ratio held in shared state to choose a scrolling reader or a fallback view, and lets the
 * page write that ratio back. The password body shows a header, a toggle button and an animated
 * form driven by MutableState values the caller owns. Fields of the other variant are null, so
 * each body force-unwraps only its own.
 */
package app.manga.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.example.myapplication.manga.domain.MangaPage
import app.settings.ui.PasswordFormContent
import settings.SectionButton
import settings.SectionIcon
import ui.rememberReaderFlingBehavior

/**
 * The private primary constructor carries the fields of both variants; variant 0 is the page view
 * and 1 the password section.
 */
class ScreenContentComposable private constructor(
    private val variant: Int,
    private val page: MangaPage?,
    private val onPrevious: (() -> Unit)?,
    private val onNext: (() -> Unit)?,
    private val onRetry: (() -> Unit)?,
    private val hasNextChapter: Boolean,
    private val isDownloaded: Boolean,
    private val panProgress: MutableFloatState?,
    private val hasPassword: Boolean,
    private val changePassword: MutableState<Boolean>?,
    private val onChangePasswordChange: ((String) -> Unit)?,
    private val isEmailUser: Boolean,
    private val newPassword: MutableState<String>?,
    private val confirmPassword: MutableState<String>?,
    private val passwordMessage: MutableState<String>?,
) : Function3<Any?, Any?, Int, Unit> {

    /**
     * Builds the page variant; password fields stay null or false.
     */
    constructor(
        page: MangaPage,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        onRetry: () -> Unit,
        hasNextChapter: Boolean,
        isDownloaded: Boolean,
        panProgress: MutableFloatState,
    ) : this(0, page, onPrevious, onNext, onRetry, hasNextChapter, isDownloaded, panProgress, false, null, null, false, null, null, null)

    /**
     * Builds the password variant; page fields stay null or false.
     */
    constructor(
        hasPassword: Boolean,
        changePassword: MutableState<Boolean>,
        onChangePasswordChange: (String) -> Unit,
        isEmailUser: Boolean,
        newPassword: MutableState<String>,
        confirmPassword: MutableState<String>,
        passwordMessage: MutableState<String>,
    ) : this(1, null, null, null, null, false, false, null, hasPassword, changePassword, onChangePasswordChange, isEmailUser, newPassword, confirmPassword, passwordMessage)

    /**
     * p1 is the receiver scope, cast to BoxWithConstraintsScope for the page variant and to
     * ColumnScope for the password variant.
     */
    @Composable
    override fun invoke(p1: Any?, p2: Any?, p3: Int) { Content(p1, p2, p3) }

@Composable
fun Content(p1: Any?, p2: Any?, p3: Int) {
    if (variant == 0) {
        val scope = p1 as BoxWithConstraintsScope
        val maxH = scope.constraints.maxHeight
        val maxW = scope.constraints.maxWidth
        // Width-to-height ratio of the available space; a zero max height gives 1 instead of
        // dividing by zero.
        val pageAspect = if (maxH > 0) maxW.toFloat() / maxH.toFloat() else 1f
        // Last ratio written through onAspectRatio; zero or below means none has been reported
        // yet.
        val coverProgress = panProgress!!.floatValue
        // The scrolling view is used only when the reported ratio exceeds 1.6 times the space
        // ratio: in a 1000x2000 area (0.5) a ratio above 0.8 qualifies.
        if (coverProgress > 0f && coverProgress > pageAspect * 1.6f) {
            Box(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState(), flingBehavior = rememberReaderFlingBehavior())
                    .pointerInput(page!!.url, onNext, onRetry, block = ReaderGestureLambda(1, null, onPrevious!!, onNext!!, onRetry!!)),
            ) {
                // Remembered per panProgress so the same callback survives recomposition.
                val onAspectRatio = remember(panProgress) { { ratio: Float -> panProgress.floatValue = ratio } }
                PageReaderContent(page, c3.s_2.c, hasNextChapter, isDownloaded, Modifier.fillMaxWidth(), onAspectRatio)
            }
        } else {
            val onAspectRatio = remember(panProgress) { { ratio: Float -> panProgress.floatValue = ratio } }
            // The fallback gets the same ratio callback, so a reported ratio can switch a later
            // composition to the scrolling view.
            PageFallback(page!!, hasNextChapter, isDownloaded, onPrevious!!, onNext!!, onRetry!!, onAspectRatio)
        }
    } else {

    val scope = p1 as ColumnScope
    Row(verticalAlignment = Alignment.CenterVertically) {
        SectionIcon(a.a_2.q())
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            // Header and hint text are in Russian when hasPassword is true and in English
            // otherwise.
            Text(
                if (hasPassword) "Пароль для входа по email" else "Email sign-in password",
                fontWeight = t3.t_2.x,
                fontFamily = t3.i_2.h,
            )
            Text(
                if (hasPassword) "Если вы входили только через Google или GitHub, задайте пароль здесь." else "If you signed in with Google or GitHub only, set a password here.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = t3.i_2.h,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
    // The label depends on whether the form is open: open offers to close it, closed offers to set
    // or change the password; hasPassword picks the language.
    val label = if (changePassword!!.value && hasPassword) "У меня уже есть пароль" else if (changePassword.value) "I already have a password" else if (hasPassword) "Задать или сменить пароль" else "Set or change password"
    val icon = if (changePassword.value) a.a_2.k() else jb.g_2.D()
    // Without remember keys one toggle lambda is kept, and it flips the same changePassword state
    // each time.
    val toggle = remember { { changePassword.value = !changePassword.value } }
    SectionButton(label, toggle, icon = icon)
    // The form slides in and out with changePassword, inside the ColumnScope taken from p1.
    scope.AnimatedVisibility(
        visible = changePassword.value,
        enter = z.z0_2.d(),
        exit = z.z0_2.l(),
        content = PasswordFormContent(hasPassword, onChangePasswordChange!!, isEmailUser, newPassword!!, confirmPassword!!, passwordMessage!!),
    )
    }
}
}
