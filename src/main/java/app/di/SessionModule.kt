package app.di

import app.rates.MediaLibrary
import app.sync.ApiKeySyncer
import app.sync.AttachmentSyncManager
import app.sync.AuthRepository
import app.sync.ChapterSource
import app.sync.ChapterStore
import app.sync.CryptoHelper
import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.FlowType
import io.github.jan.supabase.auth.SettingsCodeVerifierCache
import io.github.jan.supabase.auth.SettingsSessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The project's address and public key are not in the tree; the stand-in project of stubs/ answers at this host
 * (its requests reach the local server through the OkHttpClient's StubRoute, like every other client's).
 */
private const val SUPABASE_URL = "https://vetro-project.supabase.co"
private const val SUPABASE_KEY = "anon-key"

/**
 * The sync and session module (SwitchLambda 15 in the decompiled code, whose factories the tree lacks): the Supabase
 * client, sign-in, the cloud sync engine and its scheduler, attachment transfer and the external list sync.
 */
object SessionModule {
    fun create(): Module = module {
        single<SupabaseClient> {
            val okHttp = get<OkHttpClient>()
            createSupabaseClient(SUPABASE_URL, SUPABASE_KEY) {
                // Ktor on the shared OkHttpClient, as ClientConfigBlock's engines are.
                httpEngine = OkHttp.create { preconfigured = okHttp }
                // The auth config of UiLambda 3: the sign-in links come back as vetrocollection://auth-callback (PKCE).
                install(Auth) {
                    // The session and the PKCE verifier in the app's own preferences, as supabase-kt's Android build
                    // keeps them (the JVM build here would keep them in the user's Java preferences, shared by every process).
                    val prefs = SharedPreferencesSettings(androidContext().getSharedPreferences(androidContext().packageName + "_preferences", Context.MODE_PRIVATE))
                    sessionManager = SettingsSessionManager(prefs)
                    codeVerifierCache = SettingsCodeVerifierCache(prefs)
                    scheme = "vetrocollection"
                    host = "auth-callback"
                    defaultRedirectUrl = "vetrocollection://auth-callback"
                    flowType = FlowType.PKCE
                }
                install(Postgrest)
                install(Functions)
            }
        }
        single { ApiKeySyncer(get()) }
        single { AuthRepository(get(), androidContext()) }
        single { CryptoHelper() }
        // The sync engine (SyncWorker resolves it) and the store that schedules SupabasePeriodicSync around it.
        single { ChapterSource(get(), get(), get(), get(), get(), get(), get()) }
        single { ChapterStore(androidContext(), get(), get(), get()) }
        single { AttachmentSyncManager(androidContext(), get(), get(), get()) }
        single { MediaLibrary(androidContext(), get(), get()) }
    }
}
