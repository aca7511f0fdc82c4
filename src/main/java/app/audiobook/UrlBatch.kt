package app.audiobook

/**
 * Provider URLs with the moment they were fetched.
 */
internal class UrlBatch(val at: Long, val urls: List<String>)
