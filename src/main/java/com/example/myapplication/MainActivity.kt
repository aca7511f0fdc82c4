/*
 * Entry activity that handles three kinds of incoming intent, both when created and when a new
 * intent arrives: the Supabase auth callback, OAuth redirects from providers, and a request to
 * open an anime. It then hosts the Compose UI. Its dependencies are resolved lazily through
 * lookups and cast to concrete types where they are used. For PKCE callbacks, the code is checked
 * against the companion's lastCode and stripped from the activity's intent before the exchange
 * runs on lifecycleScope. pendingAnimeId holds a requested anime id for whatever observes it.
 */
package com.example.myapplication

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.annotations.SupabaseInternal
import io.github.jan.supabase.auth.FlowType
import io.github.jan.supabase.auth.auth
import androidx.activity.compose.setContent
import io.github.jan.supabase.auth.parseFragmentAndImportSession
import app.draw.ServiceLookup
import app.draw.ViewModelLookup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import providers.AuthProvider
import app.rates.MediaLibrary
import app.sync.SyncErrors
import app.ui.MainActivityContent
import app.update.AppUpdater

class MainActivity : FragmentActivity() {

    /**
     * Stays false through the first onStart, so the update check is scheduled only when the
     * activity starts again later. The flag isn't saved, so a recreated activity also skips its
     * first check.
     */
    var wasStarted = false

    /**
     * With SYNCHRONIZED, each lookup runs once, on first access, under a lock.
     */
    val providerRepo by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLookup(this, 0))

    val supabaseClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceLookup(this, 1))
    val extraDependency by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewModelLookup(this, 0))
    val startupTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewModelLookup(this, 1))

    val pendingAnimeId = MutableStateFlow<String?>(null)

    companion object {
        /** Read by the app's lambdas before they act (a static the build kept); always 0. */
        const val DEFAULT_VALUE = 0

        /** The last PKCE code exchanged, so a redelivered callback isn't exchanged twice. */
        @Volatile
        var lastCode: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gives both bars a scrim colour of 0 in light and dark mode.
        enableEdgeToEdge(SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0))

        // The contrast-enforcement setters exist from API 29. Turning them off stops the system
        // drawing its own scrim behind the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }

        // These run before setContent, so pendingAnimeId is already set when the UI first
        // composes.
        handleSupabaseAuthIntent(intent)
        handleProviderRedirect(intent)
        handleOpenAnimeIntent(intent)
        setContent { MainActivityContent(this) }
    }

    override fun onStart() {
        super.onStart()
        // For example, the first onStart only sets the flag. Coming back from the home screen
        // calls onStart again, and that call schedules a check.
        if (wasStarted) (startupTracker as AppUpdater).scheduleCheck()
        wasStarted = true
    }

    /** Handles OAuth redirect deep links sent back by providers. */
    fun handleProviderRedirect(intent: Intent?) {
        val uri = intent?.data ?: return
        val repo = providerRepo as MediaLibrary
        val provider = AuthProvider.entries.find { row ->
            val redirect = Uri.parse(MediaLibrary.redirectUrlOf(row))
            val path = uri.path
            val redirectPath = redirect.path
            uri.scheme == redirect.scheme && uri.host == redirect.host &&
                    (if (path != null && path.isNotBlank() && path != "/") path else "") ==
                    (if (redirectPath != null && redirectPath.isNotBlank() && redirectPath != "/") redirectPath else "")
        } ?: return
        val code = uri.getQueryParameter("code")
        if (!code.isNullOrBlank()) {
            // The exchange runs on the library's own scope rather than the activity's
            // lifecycleScope.
            repo.scope.launch { repo.exchangeCode(provider, code) }
        } else {
            // error_description is preferred over error. If neither is present, nothing is shown.
            val error = uri.getQueryParameter("error_description")
                ?: uri.getQueryParameter("error")
            if (error != null) repo.showError(error)
        }
    }

    fun handleOpenAnimeIntent(intent: Intent?) {
        if (intent != null && intent.action == "com.example.vetro.action.OPEN_ANIME") {
            val id = intent.getStringExtra("com.example.vetro.extra.OPEN_ANIME_ID")
            if (id != null) {
                pendingAnimeId.value = id
                // The action stays on the intent, but without the extra, handling the same Intent
                // object again leaves pendingAnimeId alone.
                intent.removeExtra("com.example.vetro.extra.OPEN_ANIME_ID")
            }
        }
    }

    @OptIn(SupabaseInternal::class)
    fun handleSupabaseAuthIntent(intent: Intent?) {
        // The client is resolved before the null checks, so the lazy lookup runs for every intent.
        val supabase = supabaseClient as SupabaseClient
        val clearSupabaseAuthIntent = this::clearSupabaseAuthIntent
        if (intent == null) return
        val uri = intent.data ?: return

        // Other deep links return here untouched and are left to the redirect and open-anime
        // handlers.
        if (uri.scheme != "vetrocollection" || uri.host != "auth-callback") return

        // In the implicit flow the tokens arrive in the fragment and are imported directly, with
        // no exchange.
        val isPkce = supabase.auth.config.flowType == FlowType.PKCE
        if (!isPkce) {
            uri.fragment?.let { supabase.auth.parseFragmentAndImportSession(it) }
            clearSupabaseAuthIntent.invoke()
            return
        }

        uri.getQueryParameter("error")?.let { err ->
            val desc = Uri.encode(uri.getQueryParameter("error_description") ?: "")
            Log.e("SupabaseAuthDeeplink", "OAuth error: ${Uri.encode(err)} ($desc)")
            clearSupabaseAuthIntent.invoke()
            return
        }

        // With neither a code nor an error, it returns without clearing the intent.
        val code = uri.getQueryParameter("code") ?: return

        // Skip a code that was already handled
        if (code == lastCode) {
            clearSupabaseAuthIntent.invoke()
            return
        }
        // The code is recorded before the exchange starts, so the same code delivered again during
        // the exchange, or after it fails, is skipped.
        lastCode = code

        // The callback is cleared before the exchange, so an activity recreated mid-exchange
        // doesn't start it again.
        clearSupabaseAuthIntent.invoke()

        lifecycleScope.launch {
            // A failed exchange (offline, an expired or invalid code) is logged; the sign-in then stays unfinished.
            try {
                supabase.auth.exchangeCodeForSession(code)
            } catch (e: Exception) {
                // Cancellation, for example when the activity is destroyed, is rethrown rather
                // than logged as a failure.
                if (e is CancellationException) throw e
                Log.e("SupabaseAuthDeeplink", "Code exchange failed: ${SyncErrors.describe(e)}")
            }
        }
    }

    /** Drops the handled auth callback from the intent, so a recreated activity doesn't handle it again. */
    fun clearSupabaseAuthIntent() {
        // The copy keeps the action and extras and drops only the data URI.
        setIntent(Intent(intent).setData(null))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Must come first, because clearSupabaseAuthIntent copies the activity's intent property;
        // otherwise it would clear the previous intent.
        setIntent(intent)
        handleSupabaseAuthIntent(intent)
        handleProviderRedirect(intent)
        handleOpenAnimeIntent(intent)
    }
}
