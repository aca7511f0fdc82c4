package app.settings.ui

import app.animation.ScreenLambda
import android.content.Context
import app.library.model.AnimeDetails
import app.sync.AuthRepository
import app.sync.ChapterStore
import com.phnem.vetro.R
import app.actions.DialogContentLambda
import kotlinx.coroutines.CoroutineScope
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import lambdas.ComposableLambdas
import layout.ComposableScope
import runtime.Composer
import runtime.ComposerConstants
import runtime.MutableState
import runtime.State

/**
 * Composable body for the sign-in part of settings: a signed-in state with account, linked methods
 * and password form, or a single sign-in row otherwise.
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
) : Function3<ComposableScope, Composer, Int, Unit> {
    /**
     * Mutable states are kept read-only here; this body reads them and never writes.
     */
    val isSignedIn: State<Boolean> = isSignedIn
    val linkedState: State<*> = linkedState
    val backupState: State<*> = backupState
    val linkedProviders: State<Set<String>> = linkedProviders

    override fun invoke(columnScope: ComposableScope, composer: Composer, changed: Int) {
        // Bit 0 and the 0x11 mask follow the Composer skip protocol: when nothing changed and
        // skipping is allowed, the whole body is skipped.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val syncState = this.syncState
            val title = syncState.title
            val isRussian = this.isRussian
            // The confirmation row is drawn in both branches, before the signed-in check.
            ConfirmationRow(title, if (isRussian) "Готово" else "Done", this.onDone, composer, 0)
            val isSignedIn = this.isSignedIn.value
            val isLoading = this.isLoading
            val scope = this.scope
            val authController = this.authController
            val context = this.context
            val empty = ComposerConstants.EMPTY
            if (isSignedIn) {
                // Each branch opens its own replace group so switching between signed-in and
                // signed-out swaps whole subtrees instead of reusing slots across them.
                composer.startReplaceGroup(120278326)
                ActionBar(null, ComposableLambdas.remember(-1104305175, AccountPanelContent(isRussian, this.linkedState, scope, authController, this.onSignOut, syncState, this.syncController, this.backupState), composer), composer, 48)
                val providers = this.linkedProviders
                // Link state is read as plain membership in the provider set; an empty set shows
                // both providers as not linked.
                val googleLinked = providers.value.contains("google")
                val githubLinked = providers.value.contains("github")
                ActionBar(null, ComposableLambdas.remember(-233523118, SignInMethodsContent(isRussian, googleLinked, githubLinked, authController), composer), composer, 48)
                // Each action is rebuilt only when scope, controller or context changes, so
                // buttons keep a stable lambda across recompositions.
                val googleChanged = composer.changedInstance(scope) or composer.changedInstance(authController) or composer.changedInstance(context)
                var googleAction = composer.rememberedValue()
                // EMPTY marks a slot that has never been written, so the first composition always
                // creates the action.
                if (googleChanged || googleAction === empty) {
                    // The last argument picks the provider flow: 0 here, 1 for GitHub, 2 for the
                    // signed-out sign-in.
                    googleAction = LaunchAction(scope, authController, context, 0)
                    composer.updateRememberedValue(googleAction)
                }
                // The remembered slot is untyped, hence the cast back to a function.
                LinkButton(R.drawable.ic_google, "Google", googleLinked, isRussian, isLoading, googleAction as Function0<Unit>, composer, 48)
                val githubChanged = composer.changedInstance(scope) or composer.changedInstance(authController) or composer.changedInstance(context)
                var githubAction = composer.rememberedValue()
                if (githubChanged || githubAction === empty) {
                    githubAction = LaunchAction(scope, authController, context, 1)
                    composer.updateRememberedValue(githubAction)
                }
                LinkButton(R.drawable.ic_github, "GitHub", githubLinked, isRussian, isLoading, githubAction as Function0<Unit>, composer, 48)
                // The password action also depends on the language flag, so it is rebuilt when
                // isRussian flips.
                val passwordChanged = composer.changedInstance(scope) or composer.changedInstance(authController) or composer.changedInstance(context) or composer.changedBoolean(isRussian)
                var passwordAction = composer.rememberedValue()
                if (passwordChanged || passwordAction === empty) {
                    val screenLambda = ScreenLambda(scope, authController, isRussian, context, 5)
                    composer.updateRememberedValue(screenLambda)
                    passwordAction = screenLambda
                }
                PasswordForm(isRussian, passwordAction as Function1<Any?, Unit>, composer, 0)
                composer.endReplaceGroup(false)
            } else {
                composer.startReplaceGroup(126108000)
                val signInTitle = if (isRussian) "Войти через Google" else "Sign in with Google"
                val signInSubtitle = if (isRussian) "Резервная копия и синхронизация между устройствами" else "Backup and sync across devices"
                val signInChanged = composer.changedInstance(scope) or composer.changedInstance(authController) or composer.changedInstance(context)
                var signInAction = composer.rememberedValue()
                // The signed-out branch uses its own remembered slot, keyed the same way as the
                // provider buttons.
                if (signInChanged || signInAction === empty) {
                    signInAction = LaunchAction(scope, authController, context, 2)
                    composer.updateRememberedValue(signInAction)
                }
                SettingRow(signInTitle, null, signInSubtitle, null, 0L, signInAction as Function0<Unit>, ComposableLambdas.remember(297989759, DialogContentLambda(isLoading, 10), composer), null, composer, 1572864, 154)
                composer.endReplaceGroup(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
