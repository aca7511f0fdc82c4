package com.example.myapplication

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.t0_2
import appcore.SettingsViewModel
import auth.AuthPlugins
import app.task.AuthFlow
import authconfig.AuthPluginImpl
import composehost.ComposeHost
import deeplinks.Accuracy
import edge.CompanionHolder
import hosts.FragmentHost
import injection.InjectedDependency
import injection.InjectedService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import lifecycles.OwnerScopes
import app.data.AnimeRowMapper
import providers.AuthProvider
import app.rates.MediaLibrary
import references.ActivityFunctionReference
import shared.ActivityContentLambda
import app.hls.PluginProvider
import app.update.AppUpdater
import y1.n
import supabase.config.b_2

class MainActivity : FragmentHost() {

    var wasStarted = false

    val providerRepo by lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectedDependency(this, 0))

    val supabaseClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectedDependency(this, 1))
    val extraDependency by lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectedService(this, 0))
    val startupTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectedService(this, 1))

    val pendingAnimeId = MutableStateFlow<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CompanionHolder.enable(this, PluginProvider.create(0, 0), PluginProvider.create(0, 0))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            t0_2.w(window)
            t0_2.n(window)
        }

        handleSupabaseAuthIntent(intent)
        handleProviderRedirect(intent)
        handleOpenAnimeIntent(intent)
        ComposeHost.setContent(this, n(ActivityContentLambda(this, 7), true, -721276027))
    }

    override fun onStart() {
        super.onStart()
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
            repo.scope.launch { repo.exchangeCode(provider, code) }
        } else {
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
                intent.removeExtra("com.example.vetro.extra.OPEN_ANIME_ID")
            }
        }
    }

    fun handleSupabaseAuthIntent(intent: Intent?) {
        val supabase = supabaseClient as b_2
        val clearSupabaseAuthIntent = ActivityFunctionReference(
            0, this, MainActivity::class.java, "clearSupabaseAuthIntent", "clearSupabaseAuthIntent()V", 0, 4
        )
        if (intent == null) return
        val uri = intent.data ?: return

        if (uri.scheme != "vetrocollection" || uri.host != "auth-callback") return

        val isPkce = (AuthPlugins.authOf(supabase) as AuthPluginImpl).authConfig.flowType == AuthFlow.PKCE
        if (!isPkce) {
            Accuracy.handleDeeplink(supabase, intent)
            clearSupabaseAuthIntent.invoke()
            return
        }

        uri.getQueryParameter("error")?.let { err ->
            val desc = SettingsViewModel.urlEncode(uri.getQueryParameter("error_description") ?: "")
            Log.e("SupabaseAuthDeeplink", "OAuth error: ${SettingsViewModel.urlEncode(err)} ($desc)")
            clearSupabaseAuthIntent.invoke()
            return
        }

        val code = uri.getQueryParameter("code") ?: return

        // Skip a code that was already handled
        if (code == AnimeRowMapper.lastCode) {
            clearSupabaseAuthIntent.invoke()
            return
        }
        AnimeRowMapper.lastCode = code

        clearSupabaseAuthIntent.invoke()

        OwnerScopes.lifecycleScope(this).launch {
            (AuthPlugins.authOf(supabase) as AuthPluginImpl).exchangeCodeForSession(code)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleSupabaseAuthIntent(intent)
        handleProviderRedirect(intent)
        handleOpenAnimeIntent(intent)
    }
}
