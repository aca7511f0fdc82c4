package ai

/**
 * An AI provider account whose key is saved; the settings screen lists each one by [name].
 */
data class AiConnectedAccount(val name: String)
