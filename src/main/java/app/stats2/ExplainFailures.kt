package app.stats2

/** StatsExplainer's result when no AI provider is connected. */
internal object ChaptersContinuation : RetryState

/** StatsExplainer's result when the request failed or its reply held no usable explanation. */
internal object BookInfo : RetryState
