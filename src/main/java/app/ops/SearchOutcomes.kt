package app.ops

// What a source's search gives back ([MatchOutcome]): FoundHosters, or why it found none.

/** The source found nothing for the title. */
data object NoResult : MatchOutcome

/** The source does not serve this kind of title. */
data object NoHosters : MatchOutcome

/** The source is switched off in the settings. */
data object Disabled : MatchOutcome

/** The source needs a server or account that is not set up. */
data object NoConfig : MatchOutcome

/** The search failed; [message] says why. */
data class ProviderError(val message: String) : MatchOutcome
