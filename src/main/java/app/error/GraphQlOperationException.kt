/*
 * Exception that keeps a payload in data: a BufferedSource with a given message, or a map with a
 * message naming the operation.
 */
package app.error

import okio.BufferedSource

class GraphQlOperationException : WrappedException {

    val data: Any?

    constructor(list: ArrayList<*>?, data: BufferedSource?, message: String) : super(message, null) {
        this.data = data
    }

    constructor(operationName: String, data: Map<*, *>?) : super("Operation error ".plus(operationName), null) {
        this.data = data
    }
}
