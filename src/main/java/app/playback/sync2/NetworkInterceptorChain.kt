/*
 * Interceptor that rebuilds the request with its stored items appended after the request's own
 * headers, then hands the new request to the next interceptor in the chain.
 */
package app.playback.sync2

import app.core.work.NavRouteBuilder
import app.fetch.PrimitiveCache

class NetworkInterceptorChain(
    val interceptors: ArrayList<Any?>
) : Interceptor2 {
    override suspend fun intercept(request: NavRouteBuilder, chain: PrimitiveCache): Any {
        // Append the extra headers after the request's own headers
        val headers = ArrayList<Any?>()
        headers.addAll(request.headers)
        headers.addAll(interceptors)
        val networkRequest = NavRouteBuilder(request.method, request.url, headers, request.body)
        val index = chain.index
        val next = chain.interceptors
        // Fails with IllegalStateException when no interceptor follows; index + 1 advances the
        // chain.
        check(index < next.size)
        return next[index].intercept(networkRequest, PrimitiveCache(next, index + 1))
    }
}
