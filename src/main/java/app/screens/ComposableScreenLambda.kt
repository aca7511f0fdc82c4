/*
 * Produces the composable body of a navigation destination, casting the untyped payload by kind:
 * an AuthRepository for sign-in, a LibraryViewModel for book details. The sign-in branch picks
 * strings from the device locale, launches repository calls in a remembered coroutine scope,
 * reports failures as toasts and moves home once the signed-in flow turns true. The details branch
 * decodes its route from the back stack entry. It then applies either the shared transition
 * modifier or a plain vertical slide.
 */
package app.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.animateDp
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.anilist.Language
import app.sync.AuthRepository
import app.audiobook.detail.BookDetailsScreen
import app.home.LibraryViewModel
import app.draw.LoginScreen
import app.text.AuthBundle
import app.text.enAuthStrings
import app.text.ruAuthStrings
import app.nav.transition.LocalPredictiveBackEnabled
import app.nav.transition.enterExitTransition
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import kotlinx.coroutines.launch
import java.util.Locale

// Destination content: kind 0 is the sign-in screen, any other kind the book details screen.
internal fun composableScreenLambda(
    payload: Any,
    navController: NavHostController,
    kind: Int,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    when (kind) {
        0 -> {
            // The payload must be an AuthRepository in this branch; any other type throws
            // ClassCastException.
            val repo = payload as AuthRepository
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            // Starts as false until the flow emits, so the effect below navigates only after the
            // repository reports a signed-in user.
            val signedInState = repo.signedIn.collectAsState(initial = false)
            // Any device language code beginning with "ru" selects the Russian bundle; every other
            // language falls back to English.
            val langState = if (Locale.getDefault().language.startsWith("ru")) Language.RU else Language.EN
            val strings = when (langState) {
                Language.RU -> ruAuthStrings
                Language.EN -> enAuthStrings
            }
            // Keyed on the signed-in value, the effect reruns whenever it changes and does nothing
            // when it becomes false.
            LaunchedEffect(signedInState.value) {
                // Home replaces the welcome route (ConfigLambda 28's builder): popping the only entry left it shown.
                if (signedInState.value) navController.navigate(HomeRoute) { popUpTo(WelcomeRoute) { inclusive = true } }
            }
            LoginScreen(
                strings = strings,
                onGoogleSignIn = { LaunchActionLambda(coroutineScope, repo, context, strings, 0)() },
                onGithubSignIn = { LaunchActionLambda(coroutineScope, repo, context, strings, 1)() },
                onSignIn = { email, password ->
                    coroutineScope.launch {
                        // A successful result shows nothing here; the move to home comes from the
                        // signed-in flow and the effect above.
                        showFailureToast(context, strings, repo.signInWithEmail(email, password))
                    }
                },
                onRegister = { email ->
                    coroutineScope.launch {
                        showFailureToast(context, strings, repo.register(email))
                    }
                },
                // The guest action (DispatchingAction kind 7, the same lambda): guest mode on, then home as the only
                // entry, as AppHelpers.navigateToHome does; popping the only entry left the welcome screen shown.
                onBack = {
                    repo.cancelSignIn()
                    navController.navigate(HomeRoute) { popUpTo(0) { inclusive = true } }
                },
            )
        }
        else -> {
            val libraryVm = payload as LibraryViewModel
            // Decodes the entry's arguments into BookDetailsRoute, whose source, key, title and
            // cover are handed to the screen.
            val route = entry.toRoute<BookDetailsRoute>()
            val langState = libraryVm.languageState.collectAsState()
            val useSharedTransitions = LocalPredictiveBackEnabled.current
            // Without shared transitions the screen slides in from 42.dp below while entering.
            val slideOffset = if (useSharedTransitions) {
                null
            } else {
                // PreEnter and PostExit both map to 42.dp, so the same offset also slides the
                // screen down while it exits.
                transition.animateDp { state -> if (state == EnterExitState.Visible) 0.dp else 42.dp }
            }
            BookDetailsScreen(
                source = route.source,
                key = route.key,
                title = route.title,
                coverUrl = route.cover,
                language = langState.value,
                onBack = { navController.popBackStack() },
                onOpenBook = { target: String -> navController.navigate(target) },
                modifier = if (useSharedTransitions) {
                    enterExitTransition(transition, entry, navController)
                } else {
                    // slideOffset is non-null here because both branches test the same flag; the
                    // offset lambda is read during placement, so the animated value moves the
                    // screen without recomposing it.
                    Modifier.offset { IntOffset(0, slideOffset!!.value.roundToPx()) }
                },
            )
        }
    }
}

/**
 * Shows a long toast only for a failed result, formatting loginError with the exception's message,
 * or "?" when that message is null.
 */
private fun showFailureToast(context: Context, strings: AuthBundle, result: Result<*>) {
    if (result.isFailure) {
        val message = result.exceptionOrNull()?.message ?: "?"
        Toast.makeText(context, strings.loginError.format(message), Toast.LENGTH_LONG).show()
    }
}
