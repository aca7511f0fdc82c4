package app.media2

/** An upstream HTTP status failure; [statusCode] holds the returned status. */
internal class HttpStatusException(provider: String, val statusCode: Int) :
    IllegalStateException("$provider HTTP $statusCode")
