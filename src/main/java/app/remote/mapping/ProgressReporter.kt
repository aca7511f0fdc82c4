/*
 * Holds the suspend bodies that callers launch as coroutines. Each kind casts progress and result
 * to its own types, so a caller must pair kind with arguments of the right types or run throws
 * ClassCastException. durationMs takes a different role per kind: tick value, reported total, seek
 * position, wait target or animation target.
 */
package app.remote.mapping

import app.cast.RemotePlayer
import app.data.ConfigDefaults
import app.drawing.DrawSpec
import app.episodes.AnimeDetailViewModel
import app.episodes.PriceTiers
import app.player3.NearTargetCheck
import app.player3.PlayerControls
import app.tasks.DownloadCallback
import callbacks.AnimatedFloat
import callbacks.MutableState2
import callbacks.frameClock
import callbacks.observeFlow
import effects.FrameStep
import geometry.PackedPoint
import motion.AnimatedPosition
import motion.PositionNode
import sources.ValueSource
import timing.FrameReader
import units.PackedIntSize
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Coroutine bodies sharing one holder; [kind] selects which one [run] executes.
 */
internal class ProgressReporter(
    @JvmField val kind: Int,
    private val durationMs: Long = 0L,
    private val progress: Any? = null,
    private val result: Any? = null,
) {

    suspend fun run(scope: CoroutineScope) {
        when (kind) {
            // The node's timeout is wrapped in a PackedPoint and passed to its onTick callback.
            0 -> (result as ActionNode).onTick(scope, PackedPoint(durationMs))
            1 -> {
                val callback = progress as DownloadCallback
                val counter = result as AtomicLong
                // Reports the counter and the total every 250 ms with no exit. Only cancellation
                // ends it, because delay then throws.
                while (true) {
                    callback.invoke(counter.get(), durationMs)
                    delay(250L)
                }
            }
            2 -> {
                val viewModel = result as AnimeDetailViewModel
                val language = viewModel.mutableLanguage

                // first() suspends until the store emits, then uses only that one snapshot.
                val language1 = viewModel.settingsStore.data.first()
                val settings = ConfigDefaults.languageOf(language1)
                language.value = settings

                // The language is applied to the details only when they are already loaded.
                viewModel.mutableAnimeState.value?.let { details ->
                    AnimeDetailViewModel.updateLanguage(viewModel, details, language.value)
                }

                AnimeDetailViewModel.refreshTrackerResult(viewModel, false)

                // Refresh again after each delay while the tracker result stays incomplete.
                for (price in PriceTiers.tiers) {
                    val itemId = viewModel.mutableTrackerResult.value
                    // Stops at the first null or complete result. Otherwise it waits each tier's
                    // delay in order, so there are at most as many extra refreshes as there are
                    // tiers.
                    if (itemId == null || !itemId.incomplete) break
                    delay(price)
                    AnimeDetailViewModel.refreshTrackerResult(viewModel, false)
                }
            }
            // Any failure from the cast or from seekTo is captured and discarded.
            3 -> runCatching {
                val player = result as RemotePlayer
                player.manager.seekTo(durationMs)
            }

            4 -> {
                val direction = progress as MutableState2
                val fraction = PlayerControls.roundedShape

                // Nothing happens when no Float is stored or when durationMs is not positive.
                val state2 = direction.value as Float? ?: return
                if (durationMs <= 0L) return
                // Suspends until the flow emits a value that the NearTargetCheck built from
                // durationMs and the stored Float accepts, then clears the state.
                observeFlow(ValueSource(9, result as Function0<*>)).first(NearTargetCheck(durationMs, state2, null))
                direction.value = null
            }

            // Animates toward durationMs, read as a packed size, using the node's animation spec.
            5 -> (progress as AnimatedPosition).animatable.animateTo(PackedIntSize(durationMs), (result as PositionNode).animationSpec)
            else -> {
                // One frame value is read as the start. After that, each frame runs a FrameStep
                // from that start until the coroutine is cancelled.
                val start = frameClock(coroutineContext).withFrame(FrameReader(12))
                while (true) {
                    frameClock(coroutineContext).withFrame(FrameStep(start, progress as AnimatedFloat, result as DrawSpec, 9))
                }
            }
        }
    }
}
