package ai.provider

import app.data.GeminiKeyStore

/** Tells which AI providers a pasted credential text can be a key for. */
object EntryParser {
    /** The providers whose key format [input] has; empty when it matches none. */
    fun parse(input: String): List<AnimeEntry> {
        val key = input.trim()
        return AnimeEntry.entries.filter { provider -> matches(provider, key) }
    }

    private fun matches(provider: AnimeEntry, key: String): Boolean = when (provider) {
        AnimeEntry.GEMINI -> GeminiKeyStore.API_KEY_PATTERN.matches(key)
        AnimeEntry.OPENAI -> key.startsWith("sk-") && !key.startsWith("sk-or-") && !key.startsWith("sk-ant-")
        AnimeEntry.ANTHROPIC -> key.startsWith("sk-ant-")
        AnimeEntry.OPENROUTER -> key.startsWith("sk-or-")
    }
}
