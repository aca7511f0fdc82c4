/*
 * Signals a repeated receive on a call, naming that call.
 */
package app.http.call

class ResponseAlreadyReceivedException(call: app.http.call.HttpClient) : IllegalStateException() {
    override val message: String = "Response already received: $call"
}
