package app.restriction

/**
 * Identifier of a book source, e.g. "aknigi24"; [value] is the prefix of the source's book keys.
 */
@JvmInline
value class SourceId(val value: String)
