/*
 * Keeps a Gemini API key in encrypted shared preferences and exposes it as a flow whose value is
 * read once, when the store is built.
 */
package app.data

import android.content.Context
import app.flow.ApiKeyProvider
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GeminiKeyStore(context: Context) : ApiKeyProvider {

    /**
     * The master key uses AES256-GCM. Preference names are encrypted with AES256-SIV and values
     * with AES256-GCM.
     */
    private val prefs = MasterKey.Builder(context).let { keyBuilder ->
        keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        EncryptedSharedPreferences.create(
            context,
            "secure_gemini_prefs",
            keyBuilder.build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * A missing key yields an empty string, so collectors never see null.
     */
    private val _apiKey = MutableStateFlow(prefs.getString(KEY_GEMINI_API_KEY, "") ?: "")
    /**
     * asStateFlow hands out a read-only view, so only this class can change the value.
     */
    override val apiKey: Flow<String> = _apiKey.asStateFlow()

    internal companion object {
        const val KEY_GEMINI_API_KEY = "gemini_api_key"

        // Expected shape of a stored API key
        val API_KEY_PATTERN = Regex("^AIza[A-Za-z0-9_-]{30,64}$")
    }
}
