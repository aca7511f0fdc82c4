/*
 * A bundle of seven strings with data-class field-wise equality and copy.
 */
package extractors

data class IframeParams(
    val href: String,
    val key: String,
    val file: String,
    val csrfToken: String,
    val playlistUrl: String,
    val domainOrigin: String,
    val iframeUrl: String,
)
