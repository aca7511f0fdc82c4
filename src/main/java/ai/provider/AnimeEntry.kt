package ai.provider

/**
 * AI provider a key is stored and a request is routed for: Gemini, OpenAI, Anthropic and OpenRouter, the four
 * provider types the first commit's switch table (ProviderSwitchMaps) has, whose request shapes app.media2's
 * payload builder and app.progress.ReadingUpdateFunction build (OpenRouter speaks OpenAI's).
 */
enum class AnimeEntry {
    GEMINI,
    OPENAI,
    ANTHROPIC,
    OPENROUTER,
}
