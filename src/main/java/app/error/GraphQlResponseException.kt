/*
 * Exception built from a message plus either a kind code or a cause.
 */
package app.error

class GraphQlResponseException : WrappedException {

    // Only kind 2 requires a message.
    constructor(message: String?, kind: Int) : super(if (kind == 2) message!! else message, null)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
