package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.compose.lambdas.ArrowDrawParts
import app.compose.lambdas.ArrowMetrics
import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.data.AudiobookWork
import app.language.SubtitleOffer
import app.library.AudiobookRepository
import app.library.LocalBookMeta
import app.manga.tail.OfferCollectorLambda
import app.player2.ControlAction
import app.player2.NarrationChoice
import app.player2.PlayingBook
import app.restriction.SourceAggregator
import app.anilist.Language
import app.ui.PlaybackController
import app.ui.SuspendStep
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class StreamActionHandler(
    private val scope: CoroutineScope,
    private val busyState: o1.e1<Boolean>,
    private val activity: StreamPlayerActivity,
    private val player: ExoPlayer,
    private val coverLanguage: Language,
    private val errorState: o1.e1<String?>,
    private val loadingState: o1.e1<Boolean>,
    private val playbackOptionsState: o1.e1<StreamPlaybackOptions?>,
) : (SubtitleOffer) -> Unit {
    override operator fun invoke(offer: SubtitleOffer) {
        // A second offer while busy is dropped; busy is set before launching so taps arriving
        // before the coroutine starts are also ignored.
        if (!busyState.value) {
            busyState.value = true
            scope.launch(
                block =
                    OfferCollectorLambda(
                        activity,
                        offer,
                        player,
                        coverLanguage,
                        busyState,
                        errorState,
                        loadingState,
                        playbackOptionsState,
                    ),
            )
        }
    }
}

class ArrowProgressDrawer(
    private val trackColorState: o1.c3_2<l2.w_2>,
    private val fillColorState: o1.c3_2<l2.w_2>,
    private val frameStroke: n2.h_2,
    private val arrowColorState: o1.c3_2<l2.w_2>,
    private val progressState: o1.c3_2<Float>,
    private val morphState: o1.c3_2<Float>,
    private val arrowStroke: n2.h_2,
    private val parts: ArrowDrawParts,
) : (n2.d_2) -> Unit {
    override operator fun invoke(drawScope: n2.d_2) {
        val trackColor = trackColorState.value.a
        val fillColor = fillColorState.value.a
        val barHeight = drawScope.f0(ArrowMetrics.barHeight)
        val strokeWidth = frameStroke.a
        val halfStroke = strokeWidth / 2.0f
        // The high 32 bits of the packed size hold the width, which is used for both dimensions,
        // so the drawing assumes a square area.
        val width = Float.fromBits((drawScope.e() shr 32).toInt())
        val fill = n2.g_2.a
        // Equal track and fill colours need one filled shape; otherwise the inner fill is inset by
        // a full stroke and the frame is drawn at half a stroke so its stroke stays inside the
        // bounds.
        if (trackColor == fillColor) {
            n2.d_2.D0(drawScope, trackColor, 0L, packFloats(width, width), packFloats(barHeight, barHeight), fill, 226)
        } else {
            // Example: width 40 and stroke 2 give an inner square of 36 starting at (2, 2) with
            // corner radius barHeight − 2.
            val innerSize = width - 2 * strokeWidth
            val innerRadius = maxOf(0.0f, barHeight - strokeWidth)
            n2.d_2.D0(
                drawScope,
                trackColor,
                packFloats(strokeWidth, strokeWidth),
                packFloats(innerSize, innerSize),
                packFloats(innerRadius, innerRadius),
                fill,
                224,
            )
            // The frame's stroke is centred on its outline, so an offset of half a stroke and a
            // size of width − stroke keep it within 0..width.
            val frameSize = width - strokeWidth
            val frameRadius = barHeight - halfStroke
            n2.d_2.D0(
                drawScope,
                fillColor,
                packFloats(halfStroke, halfStroke),
                packFloats(frameSize, frameSize),
                packFloats(frameRadius, frameRadius),
                frameStroke,
                224,
            )
        }
        val arrowColor = arrowColorState.value.a
        val progress = progressState.value
        val morph = morphState.value
        val size = Float.fromBits((drawScope.e() shr 32).toInt())
        // As morph goes from 0 to 1, each arrow point moves toward y = 0.5 and the middle x toward
        // 0.5, flattening the check shape into a straight line.
        val midX = ga.t_2.C(0.4f, 0.5f, morph)
        val midY = ga.t_2.C(0.7f, 0.5f, morph)
        val startY = ga.t_2.C(0.5f, 0.5f, morph)
        val endY = ga.t_2.C(0.3f, 0.5f, morph)
        // The shared path and segment are reset before reuse so shapes from the previous frame are
        // not drawn again.
        parts.path.l()
        val path = parts.path
        path.h(0.2f * size, startY * size)
        path.g(midX * size, midY * size)
        path.g(0.8f * size, size * endY)
        val measure = parts.measure
        measure.c(path)
        val segment = parts.segment
        segment.l()
        // Only the part of the arrow covered by the current progress is drawn.
        measure.b(0.0f, measure.a.length * progress, segment)
        n2.d_2.n0(drawScope, parts.segment, arrowColor, 0.0f, arrowStroke, 52)
    }
}

/** Packs two floats into one long, the first into the high 32 bits. */
private fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xffffffffL)

class LocalBookWriter(
    private val repository: AudiobookRepository,
    private val workId: String,
    private val authors: List<String>,
    private val meta: LocalBookMeta,
    private val variantId: String,
    private val parts: List<String>,
    private val narrationId: String,
    private val location: String,
) : (ta.e_2) -> Unit {
    override operator fun invoke(transaction: ta.e_2) {
        val clock = repository.clock
        // The existing row supplies every field the local meta lacks, so a rewrite keeps data such
        // as publisher, rating and stored progress.
        val existing = repository.queries().selectWorkById(workId).e()
        val json = AudiobookRepository.json
        repository.queries().upsertWork(
            AudiobookWork(
                workId,
                AudiobookRepository.buildKey(meta.title, authors, ""),
                existing?.originalTitle,
                meta.title,
                existing?.seriesName,
                json.encodeToString(ListSerializer(String.serializer()), authors),
                existing?.publisher,
                existing?.rating,
                meta.description ?: existing?.description,
                json.encodeToString(ListSerializer(String.serializer()), meta.genres),
                existing?.country ?: "RU",
                meta.year?.toLong() ?: existing?.year,
                existing?.addedAt ?: 0L,
                meta.cover ?: existing?.cover,
                existing?.language,
                existing?.ageRating,
                variantId,
                clock().toLong(),
                existing?.progressMs ?: 0L,
                1L,
            ),
        )
        // The variant and narration are written after the work, which they reference by workId and
        // variantId.
        repository.queries().insertVariant(
            AudiobookVariant(
                variantId,
                workId,
                AudiobookRepository.buildKey("", parts, ""),
                json.encodeToString(ListSerializer(String.serializer()), parts),
                "SOLO",
                meta.sizeBytes,
                meta.durationSeconds?.toLong(),
            ),
        )
        repository.queries().insertNarration(
            AudiobookNarration(
                narrationId,
                variantId,
                "local",
                location,
                meta.sizeBytes,
                meta.durationSeconds?.toLong(),
                "AVAILABLE",
                null,
                clock(),
                1L,
            ),
        )
    }
}

class ControlActionHandler(
    private val scope: CoroutineScope,
    private val choiceState: o1.e1<NarrationChoice>,
    private val jobState: o1.e1<Job?>,
    private val book: PlayingBook,
    private val items: List<*>,
    private val source: SourceAggregator,
    private val controller: PlaybackController,
    private val actionState: o1.e1<ControlAction>,
) : (ControlAction) -> Unit {
    override operator fun invoke(which: ControlAction) {
        if (which == ControlAction.NARRATION) {
            choiceState.value = NarrationChoice()
            // Any running narration lookup is cancelled and the choice reset before a new one
            // starts, so an old result cannot overwrite the new choice.
            jobState.value?.cancel()
            jobState.value = scope.launch(block = SuspendStep(book, items, source, choiceState, false))
        }
        // Every action, not only NARRATION, updates the current action and sets the controller
        // target.
        actionState.value = which
        controller.setTarget(true)
    }
}
