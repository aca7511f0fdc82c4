package app.ops

/**
 * What a source's search gives back: [FoundHosters], or why it found none.
 */
sealed interface HosterResult

/** The source found nothing for the title. */
data object NoResult : HosterResult

/** The source does not serve this kind of title. */
data object NoHosters : HosterResult

/** The source is switched off in the settings. */
data object Disabled : HosterResult

/** The source needs a server or account that is not set up. */
data object NoConfig : HosterResult

/** The search failed; [message] says why. */
data class ProviderError(val message: String) : HosterResult
