package ai.translate

/**
 * State of the title dubbing run, as shown by the settings screen: [RunningProgress] while titles
 * are processed, [DubbingFinished] at the end.
 */
interface DubbingOutcome
