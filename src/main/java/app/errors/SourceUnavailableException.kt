package app.errors

/** A recommendation source failed on every request, as opposed to answering with nothing. */
class SourceUnavailableException(message: String) : Exception(message)
