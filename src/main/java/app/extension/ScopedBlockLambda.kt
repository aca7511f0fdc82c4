package app.extension

import kotlinx.coroutines.CoroutineScope

/** Runs a suspend block inside a coroutine scope. */
internal class ScopedBlockLambda(
    private val kind: Int, // 1 returns Unit, any other kind returns the block's result
    private val block: suspend () -> Any?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Kind 1 still runs the block but throws away its result, so the caller always receives Unit.
     */
    override suspend fun invoke(p1: CoroutineScope): Any? = when (kind) {
        1 -> {
            block.invoke()
            Unit
        }
        else -> block.invoke()
    }
}
