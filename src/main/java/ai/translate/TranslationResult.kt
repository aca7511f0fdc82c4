package ai.translate

/**
 * Result of asking the model for a title's English name; [TranslatedTitle] holds the answer.
 */
interface TranslationResult

/** No English title: the entry is no anime, or the model answered that it knows none. */
internal object SourceItem : TranslationResult

/** No AI provider is connected. */
internal object RequestFailed : TranslationResult

/** The providers rate-limited the request; it may be asked again after [retryAfterSeconds]. */
internal class BookItem(val retryAfterSeconds: Long) : TranslationResult

/** The request failed, or its reply held no readable answer. */
internal object SourceComparator : TranslationResult
