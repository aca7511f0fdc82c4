/*
 * Holds a finished call whose response body is kept as a byte array. It builds request and
 * response wrappers around that body and rejects a body whose size disagrees with the
 * Content-Length header when the call is constructed.
 */
package app.http.call

import app.http.client.ApiClient
import app.http.header.Headers
import app.http.request.OutgoingRequest
import app.http.response.ByteArrayResponse
import app.http.response.HttpResponse
import app.http.wrapper.RequestWrapper
import app.ui.util.DiscoveryFound
import io.ktor.utils.io.l0_2

class ByteArrayHttpCall(
    httpClient: ApiClient,
    requestData: OutgoingRequest,
    responseData: HttpResponse,
    private val body: ByteArray
) : HttpClient(httpClient) {

    init {
        request = RequestWrapper(this, requestData, 1)
        response = ByteArrayResponse(this, body, responseData)
        val headers: Headers = responseData.headers
        val s = headers.get("Content-Length")
        // A missing header skips the check, while a non-numeric value makes toLong throw
        // NumberFormatException.
        val contentLength: Long? = if (s != null) s.toLong() else null
        val length = body.size.toLong()
        val method = requestData.method
        // The stored body has to match the declared Content-Length
        if (contentLength != null && contentLength >= 0L && method != DiscoveryFound.Head && contentLength != length)
            throw IllegalStateException("Content-Length mismatch: expected $contentLength bytes, but received $length bytes")
    }

    override val allowsRepeatedReceive: Boolean = true

    override fun readContent(): Any = l0_2.a(body)
}
