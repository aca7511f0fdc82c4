package app.errors

/**
 * How a search that failed was fetched, so the error text can name the failing step.
 */
enum class FetchMode {
    ViaExtension,
    ViaHtmlParse,
}
