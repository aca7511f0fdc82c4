package ai.provider

/**
 * AI provider a key is stored and a request is routed for.
 */
enum class AnimeEntry {
    OPENROUTER,
}
