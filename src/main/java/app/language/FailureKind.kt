package app.language

/** How loading one subtitle offer ended: [Loaded], [Failed] or [RateLimited]. */
sealed interface FailureKind

/** The download failed or gave no usable file. */
data object Failed : FailureKind

/** OpenSubtitles refused for now (HTTP 406 or 429). */
data object RateLimited : FailureKind
