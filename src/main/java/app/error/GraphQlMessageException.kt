/*
 * Exception carrying a message only, passed to WrappedException with no cause.
 */
package app.error

class GraphQlMessageException(message: String) : WrappedException(message, null)
