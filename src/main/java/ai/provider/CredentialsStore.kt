package ai.provider

import ai.AiConnectedAccount
import android.content.Context
import android.content.SharedPreferences
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/** The saved API key of each AI provider, published as it changes. */
class CredentialsStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("ai_credentials", Context.MODE_PRIVATE)

    val state: MutableStateFlow<Map<AnimeEntry, String>> = MutableStateFlow(load())

    /** Saved keys by provider. */
    val keys: StateFlow<Map<AnimeEntry, String>> = state.asStateFlow()

    /** The accounts whose key is saved, as the settings screen lists them. */
    val activeAi: Flow<ImmutableList<AiConnectedAccount>> =
        state.map { saved -> saved.keys.map { AiConnectedAccount(it.name) }.toImmutableList() }

    /** Reads every non-blank saved key. */
    fun load(): Map<AnimeEntry, String> =
        AnimeEntry.entries.mapNotNull { provider ->
            prefs.getString(prefKey(provider), null)?.takeIf { it.isNotBlank() }?.let { provider to it }
        }.toMap()

    fun apiKeys(): Map<AnimeEntry, String> = state.value

    fun keyFor(provider: AnimeEntry): String? = state.value[provider]

    /** Stores the trimmed [key] for [provider]; a blank key removes it. */
    fun save(provider: AnimeEntry, key: String) {
        val trimmed = key.trim()
        prefs.edit().apply {
            if (trimmed.isEmpty()) remove(prefKey(provider)) else putString(prefKey(provider), trimmed)
        }.apply()
        state.value = load()
    }

    private fun prefKey(provider: AnimeEntry) = "api_key_" + provider.name.lowercase()
}
