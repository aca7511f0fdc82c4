/*
 * An IOException that carries the HTTP status code of a failed response and its url.
 */
package app.manga.tail

import java.io.IOException

internal class HttpStatusException(val statusCode: Int, url: String) :
    IOException("HTTP $statusCode for $url")
