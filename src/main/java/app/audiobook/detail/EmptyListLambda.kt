/*
 * Supplies a suspend function that returns a new empty list every time it is invoked.
 */
package app.audiobook.detail

class EmptyListLambda : suspend () -> List<Any?> {
    override suspend fun invoke(): List<Any?> = emptyList()
}
