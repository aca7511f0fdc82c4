/*
 * Runs one of two suspend jobs, chosen by kind. Kind 0 is the animation loop started by
 * animateValue: it drains the value channel and launches one child coroutine per target, passing
 * along the animatable, the spec state and the listener state. Any other kind syncs progress
 * through a SyncRepository, pushing and then pulling, and returns a Result instead of throwing.
 */
package app.ui

import android.util.Log
import app.core.StreamBuffers
import app.sync.SyncErrors
import app.sync.SyncRepository
import callbacks.MutableState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * kind=0: animateValue inner effect — channel, animatable, spec state (targetState), listener state (dependency).
 * Other kinds: progress sync — dependency is the SyncRepository.
 */
class ProgressSyncLambda(
    private val kind: Int,
    private val dependency: Any,
    private val channel: Channel<Any?>? = null,
    private val animatable: Animatable<*, *>? = null,
    private val targetState: MutableState2? = null
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val scope = p1
                val ch = channel!!
                val iterator = ch.iterator()
                // Loops until the channel is closed, and each received value starts its own
                // launch. This loop itself cancels none of the earlier launches.
                while (iterator.hasNext()) {
                    var latestTarget: Any? = iterator.next()
                    // Skip to the newest target if more were queued meanwhile
                    val newTarget = ch.tryReceive().getOrNull()
                    // A null from tryReceive means nothing else was queued, so a null sent as an
                    // actual value is also ignored here.
                    if (newTarget != null) latestTarget = newTarget
                    scope.launch(
                        block = MediaType2(
                            latestTarget,
                            animatable,
                            targetState,
                            dependency as MutableState2,
                            0
                        )
                    )
                }
                Unit
            }

            else -> {
                // A failure in syncAll is logged as an error and returned inside the Result rather
                // than propagating to the caller.
                val result = runCatching { syncAll() }
                result.exceptionOrNull()?.let {
                    Log.e("ProgressSync", "Progress sync failed: ${SyncErrors.describe(it)}")
                }
                result
            }
        }
    }

    private suspend fun syncAll() {
        val repository = dependency as SyncRepository
        // Stops without syncing when there is no current user email or when the user is a guest.
        // The email itself is the token passed to every repository call.
        val token = (repository.auth.currentUserEmail() ?: return)
            .takeUnless { repository.auth.isGuest() } ?: return
        // Progress is pushed only for the ids of anime rows stored locally.
        val animeIds = (repository.buffers as StreamBuffers).sent.animeDao().getAll()
            .map { it.animeId }
        // Each step is wrapped on its own, so a failure is logged as a warning and the remaining
        // steps still run. All pushes run before any pull.
        runCatching { repository.pushEpisodeProgress(token, animeIds) }
            .onFailure { Log.w("ProgressSync", "Push episode progress failed: ${SyncErrors.describe(it)}") }
        runCatching { repository.pushMangaProgress(token, animeIds) }
            .onFailure { Log.w("ProgressSync", "Push manga progress failed: ${SyncErrors.describe(it)}") }
        runCatching { repository.pushEpisodeRatings(token, animeIds) }
            .onFailure { Log.w("ProgressSync", "Push episode ratings failed: ${SyncErrors.describe(it)}") }
        runCatching { repository.pullEpisodeProgress(token) }
            .onFailure { Log.w("ProgressSync", "Pull episode progress failed: ${SyncErrors.describe(it)}") }
        runCatching { repository.pullMangaProgress(token) }
            .onFailure { Log.w("ProgressSync", "Pull manga progress failed: ${SyncErrors.describe(it)}") }
        runCatching { repository.pullEpisodeRatings(token) }
            .onFailure { Log.w("ProgressSync", "Pull episode ratings failed: ${SyncErrors.describe(it)}") }
    }
}
