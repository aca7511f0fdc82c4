/*
 * Runs one of two write paths chosen by kind, each attaching a task to the database object's sent
 * field and then notifying observers.
 */
package app.data

import app.background.tasks.ActionLambda
import app.enrichment.CompositeLambda
import app.core.StreamBuffers
import app.library.model.Anime
import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that writes [anime] through the database and then signals the change.
 */
private class CacheTaskLambda(
    private val repository: AnimationSpec2,
    private val anime: Anime,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * scope is unused, and the cast throws ClassCastException if the provider returns another
     * type. In both branches notifyChanged runs after setListener.
     */
    public override suspend operator fun invoke(scope: CoroutineScope): Unit {
        when (kind) {
            0 -> {
        val __transaction: StreamBuffers = (repository.databaseProvider.get() as StreamBuffers)
        // The time is read once and passed in, so this task carries a single timestamp.
        val timestamp = System.currentTimeMillis()
        AppHelpers.setListener(__transaction.sent, CompositeLambda(__transaction, anime, timestamp, 7))
        repository.changeNotifier.notifyChanged()
            }
            else -> {
        val __transaction: StreamBuffers = (repository.databaseProvider.get() as StreamBuffers)
        AppHelpers.setListener(__transaction.sent, ActionLambda(22, repository, anime))
        repository.changeNotifier.notifyChanged()
            }
        }
    }
}
