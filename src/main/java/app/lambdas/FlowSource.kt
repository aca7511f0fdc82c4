/*
 * Implements a single-argument function whose body is picked by caseId: seven numbered branches
 * plus a fallback. Each branch casts the constructor values state, source and target, and the
 * call's input, to its own types. The branches cover an audio seek, drawing an offset image,
 * download progress with a smoothed speed, and merging a remote audiobook work into local storage.
 * They also cover a fading gradient rectangle, per-character boxes for text, provider health
 * records and binding statement parameters. The long delay carries a different value per branch,
 * such as a multiplier, a color, a total size, a timestamp, a packed range or a latency. Only
 * branch 6 returns something other than Unit.
 */
package app.lambdas

import app.audio.AudioPlayer
import app.cache.Cache
import app.data.AnimeRowMapper
import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.data.AudiobookWork
import app.database.Statement
import app.draw.DrawScope
import app.draw.StrokeStyle
import app.flow.ops.ModelRepository
import app.flow.ops.ProgressSnapshot
import app.flow.ops.SpeedSample
import io.ktor.websocket.GradientFactory
import app.library.CacheKeys
import app.motion.OffsetCalculator
import app.motion.Translator
import app.ops.Matched
import app.ops.MatchOutcome
import app.ops.NoHosters
import app.style.BitmapWrapper
import app.style.Brush2
import app.style.Color2
import app.style.TintFilter
import app.sync.SupabaseSync
import app.util.AppHelpers
import app.value.Constraints
import app.value.TextViewInfo
import app.checks.Preconditions
import app.player3.PlayerControls
import app.nodes.BackdropLayer
import callbacks.MutableState
import callbacks.MutableState2
import com.example.myapplication.media.source.movieseries.MovieSeriesSource
import com.example.myapplication.media.source.movieseries.ProviderHealth
import com.example.myapplication.sync.supabase.AudiobookWorkDto
import kotlin.ranges.coerceIn
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.jvm.internal.Ref

/** Function object whose behaviour is selected by [caseId]. */
class FlowSource(
    val state: Any?,
    val source: Any?,
    val delay: Long,
    val target: Any?,
    val caseId: Int,
) : (Any?) -> Any? {
    /**
     * Takes the same values with delay first and forwards them in the primary order, and caseId
     * still selects the branch.
     */
    constructor(delay: Long, state: Any?, source: Any?, target: Any?, caseId: Int) :
        this(state, source, delay, target, caseId)

    /**
     * Packs the arguments for branch 2: the sync object as state, the remote work as source, the
     * local row as target, and delay as the lower bound for updatedAt.
     */
    constructor(sync: SupabaseSync, work: AudiobookWorkDto, local: AudiobookWork?, delay: Long) :
        this(sync, work, delay, local, 2)

    /**
     * Any caseId outside 0 to 6 falls through to the statement-binding branch. A wrong input type
     * for the selected branch fails at its cast.
     */
    override fun invoke(input: Any?): Any? = when (caseId) {
        5 -> {
            val isSeeking = state as MutableState<Boolean>
            val player = source as AudioPlayer
            val isPlaying = target as MutableState<Boolean>
            val position = input as Float

            // The seeking flag is cleared before the delay check, so it drops even when no seek is
            // issued.
            isSeeking.value = false
            // The input is scaled by delay; for example, 0.25 with a delay of 200000 gives 50000.
            // A delay of zero or less skips the seek entirely.
            if (delay > 0L) {
                PlayerControls.updateSeekPosition((position * delay).toLong(), player, isPlaying)
            }

            Unit
        }

        0 -> {
            val offset = state as Cache
            val imageRef = source as Ref.ObjectRef<BitmapWrapper?>
            val color = delay
            val filter = target as TintFilter
            val layer = input as BackdropLayer

            layer.beginFrame()
            val dx = offset.x
            val dy = offset.y
            val canvasScope = layer.canvasScope
            (canvasScope.drawContext.transform as Translator).translate(dx, dy)
            // The transform is shifted by the cached offset only for this draw. The finally block
            // applies the negated offset, so later drawing on the layer is not shifted, even if
            // drawImage throws.
            try {
                // Draws whatever image the shared reference holds at this moment, with delay
                // passed as the color value and the tint filter applied.
                DrawScope.drawImage(layer, imageRef.element, color, 0L, 0.0f, filter, 0, 890)
            } finally {
                (canvasScope.drawContext.transform as Translator).translate(-dx, -dy)
            }

            Unit
        }

        1 -> {
            val baseRef = state as Ref.LongRef
            val repository = source as ModelRepository
            val sample = target as SpeedSample
            // The input is added to the base held in the shared reference, so reported progress
            // counts from that starting total.
            val downloaded = baseRef.element + (input as Long)

            val outputStateFlow = repository.mutableState
            val nowMs = sample.sampler().toLong()
            // The first sample only seeds the time and byte count, and it reports the stored
            // speed. Later samples change the estimate only after at least 600 ms have passed;
            // sooner calls report the previous speed unchanged.
            val speed =
                if (sample.lastTimeMs < 0L) {
                    sample.lastTimeMs = nowMs
                    sample.lastBytes = downloaded
                    sample.speed
                } else {
                    val dt = nowMs - sample.lastTimeMs
                    if (dt >= 600L) {
                        // Gives bytes per second over the interval; for example, 300000 bytes over
                        // 750 ms gives 400000.
                        val inst = (downloaded - sample.lastBytes) * 1000.0 / dt
                        val old = sample.speed
                        // Smooths with weight 0.25 for the new sample, so an old speed of 1000 and
                        // a new one of 2000 give 1250. A stored speed of exactly zero is replaced
                        // outright.
                        sample.speed = if (old == 0.0) inst else old * (1 - 0.25) + inst * 0.25
                        sample.lastTimeMs = nowMs
                        sample.lastBytes = downloaded
                    }
                    sample.speed
                }
            // Reports delay as the total size and truncates the speed to whole bytes per second.
            val snapshot =
                ProgressSnapshot(
                    downloadedBytes = downloaded,
                    totalBytes = delay,
                    bytesPerSec = speed.toLong(),
                )
            // Assigning the snapshot publishes it through the repository's state.
            outputStateFlow.value = snapshot

            Unit
        }

        2 -> {
            val sync = state as SupabaseSync
            val work = source as AudiobookWorkDto
            val local = target as AudiobookWork?

            val json = SupabaseSync.JSON
            // The work row is written first, then each narration followed by its variants.
            // Collection, palette and blurhash are taken from the local row when one exists and
            // are null otherwise. updatedAt takes the larger of delay and the local timestamp, so
            // 500 and 800 give 800. Booleans are stored as 1 or 0.
            val dao = sync.getDao()
            dao.insertWork(
                AudiobookWork(
                    workId = work.workId,
                    canonicalTitle = work.canonicalTitle,
                    collectionId = local?.collectionId,
                    originalTitle = work.originalTitle,
                    titleVa = work.titleVa,
                    contributorsJson =
                        json.encodeToString(ListSerializer(serializer<String>()), work.contributors),
                    yearReleased = work.yearReleased,
                    sourceType = work.sourceType,
                    sourceLocator = work.sourceLocator,
                    genreJson =
                        json.encodeToString(ListSerializer(serializer<String>()), work.genres),
                    overview = work.overview,
                    myAnimeListAnimeId = work.myAnimeListAnimeId?.toLong(),
                    isCollection = if (work.isCollection) 1L else 0L,
                    coverUrl =
                        if (local != null) {
                            // A local cover starting with file: is kept over the remote URL. Any
                            // other local value, or none, yields the remote URL.
                            local.coverUrl?.takeIf { t -> t.startsWith("file:") } ?: work.coverUrl
                        } else {
                            work.coverUrl
                        },
                    coverPaletteJson = local?.coverPaletteJson,
                    coverBlurhash = local?.coverBlurhash,
                    sourceFingerprint = work.sourceFingerprint,
                    updatedAt = maxOf(delay, local?.updatedAt ?: 0L),
                    isFavorite = if (work.isFavorite) 1L else 0L,
                    isPinned = if (work.isPinned) 1L else 0L,
                ),
            )
            val iterator = work.narrations.iterator()
            while (iterator.hasNext()) {
                val nar = iterator.next()
                // Each narration is upserted under the work's id, with its narrator list encoded
                // as a JSON string array. Its cache key is built from that list with empty strings
                // on both sides.
                sync.getDao().upsertNarration(
                    AudiobookNarration(
                        narrationId = nar.narrationId,
                        workId = work.workId,
                        cacheKey =
                            CacheKeys.buildCacheKey("", nar.narrators, ""),
                        names =
                            json.encodeToString(
                                ListSerializer(serializer<String>()),
                                nar.narrators,
                            ),
                        publishedOn = nar.publishedOn,
                        releaseDate = nar.releaseDate,
                        addedAt = nar.addedAt,
                    ),
                )
                val iterator = nar.variants.iterator()
                while (iterator.hasNext()) {
                    val varaint = iterator.next()
                    // The stored variant is read before the upsert so that its availability and
                    // userPinned carry over. A variant not yet stored starts as AVAILABLE with no
                    // userPinned.
                    val existing = sync.getDao()
                        .narrationByVariant(varaint.variantId)
                        .executeAsOneOrNull()
                    sync.getDao().upsertVariant(
                        AudiobookVariant(
                            variantId = varaint.variantId,
                            narrationId = nar.narrationId,
                            codecName = varaint.codecName,
                            mbpsRate = varaint.mbpsRate,
                            label = varaint.label,
                            totalSize = varaint.totalSize,
                            availability = existing?.availability ?: "AVAILABLE",
                            fileExtension = varaint.fileExtension,
                            userPinned = existing?.userPinned,
                            isPinned = if (varaint.isPinned) 1L else 0L,
                        ),
                    )
                }
            }

            Unit
        }

        3 -> {
            val alphaState = state as MutableState2<Float>
            val path = source as Brush2
            val style = target as StrokeStyle
            val drawScope = input as DrawScope

            val alpha = alphaState.value
            val base = delay
            // A zero or negative alpha draws nothing.
            if (alpha <= 0.0f) {
                Unit
            } else {
                // The gradient has four stops. The first is the base color, with scaleAlpha given
                // the base's own alpha times the state alpha. Next come two black stops. The last
                // is the base color with scaleAlpha given the state alpha times 0.05. For example,
                // alpha 0.5 with a base alpha of 0.8 passes 0.4 for the first stop and 0.025 for
                // the last.
                DrawScope.drawRect(
                    drawScope,
                    path,
                    GradientFactory.linearGradient(
                        listOf(
                            Color2(
                                Color2.scaleAlpha(
                                    base,
                                    Color2.alphaOf(base) * alpha,
                                ),
                            ),
                            Color2(Color2.Black),
                            Color2(Color2.Black),
                            Color2(
                                Color2.scaleAlpha(
                                    base,
                                    alpha * 0.05f,
                                ),
                            ),
                        ),
                        0.0f,
                        0.0f,
                        14,
                    ),
                    0.0f,
                    style,
                    52,
                )
                Unit
            }
        }

        4 -> {
            val positions = state as FloatArray
            val arrayStartRef = source as Ref.IntRef
            val topRef = target as Ref.FloatRef
            val info = input as TextViewInfo
            val startIndex = info.startIndex
            val layoutInfo = info.layoutInfo
            val endIndex = info.endIndex
            // Clamps the text's own index span to the range packed in delay, so the later start
            // and the earlier end win. For example, a span of 10..40 and a range of 15..30 give
            // 15..30, and both ends are then turned into offsets local to this text.
            val first = if (startIndex > Constraints.startOf(delay)) info.startIndex else Constraints.startOf(delay)
            val last = if (endIndex >= Constraints.endOf(delay)) Constraints.endOf(delay) else endIndex
            val range =
                AnimeRowMapper.packTextRange(
                    info.toLocalOffset(first),
                    info.toLocalOffset(last),
                )
            val offset = arrayStartRef.element
            val textLayoutWrapper = layoutInfo.wrapper
            val from = Constraints.startOf(range)
            val to = Constraints.endOf(range)
            val layout = textLayoutWrapper.layout
            val length = layout.text.length
            // Each check calls Preconditions.fail. The start must lie inside the text, and the end
            // must come after the start and stay within the text. The array must also have four
            // slots per character from the current array start.
            if (from < 0) {
                Preconditions.fail("startOffset must be > 0")
            }
            if (from >= length) {
                Preconditions.fail("startOffset must be less than text length")
            }
            if (to <= from) {
                Preconditions.fail("endOffset must be greater than startOffset")
            }
            if (to > length) {
                Preconditions.fail("endOffset must be smaller or equal to text length")
            }
            if (positions.size - offset < (to - from) * 4) {
                Preconditions.fail(
                    "array.size - arrayStart must be greater or equal than (endOffset" +
                        " - startOffset) * 4",
                )
            }
            // Walks every line from the one holding the first character to the one holding the
            // last, using to - 1 because to is exclusive.
            var number = layout.getLineForOffset(from)
            val endLine = layout.getLineForOffset(to - 1)
            val offsetCalculator = OffsetCalculator(textLayoutWrapper)
            var number2 = offset
            if (number <= endLine) {
                while (true) {
                    val lineStart = layout.getLineStart(number)
                    val line = textLayoutWrapper.lineEnd(number)
                    // Only characters that lie inside both the requested range and this line are
                    // measured.
                    val max =
                        maxOf(
                            from,
                            lineStart,
                        )
                    val max2 =
                        minOf(
                            to,
                            line,
                        )
                    val top =
                        textLayoutWrapper.lineTop(
                            number,
                        )
                    val bottom =
                        textLayoutWrapper.lineBottom(
                            number,
                        )
                    // A paragraph direction of 1 is treated as left to right.
                    val isLtr =
                        layout.getParagraphDirection(
                            number,
                        ) ==
                            1
                    var left: Float
                    var right: Float

                    // The flag sets chosen for each direction pair decide which edge each offset
                    // gives. For a right-to-left character in a left-to-right paragraph, the
                    // offset at index gives the right edge and the offset at index + 1 gives the
                    // left edge.
                    var index = max
                    while (index < max2) {
                        val isRtlCharAt = layout.isRtlCharAt(index)
                        if (isLtr && !isRtlCharAt) {
                            // left-to-right paragraph, left-to-right character
                            left = offsetCalculator.horizontalOffset(index, false, false, true)
                            right = offsetCalculator.horizontalOffset(index + 1, true, true, true)
                        } else if (isLtr && isRtlCharAt) {
                            // left-to-right paragraph, right-to-left character
                            right = offsetCalculator.horizontalOffset(index, false, false, false)
                            left = offsetCalculator.horizontalOffset(index + 1, true, true, false)
                        } else if (!isLtr && isRtlCharAt) {
                            // right-to-left paragraph, right-to-left character
                            right = offsetCalculator.horizontalOffset(index, false, false, true)
                            left = offsetCalculator.horizontalOffset(index + 1, true, true, true)
                        } else {
                            // right-to-left paragraph, left-to-right character
                            left = offsetCalculator.horizontalOffset(index, false, false, false)
                            right = offsetCalculator.horizontalOffset(index + 1, true, true, false)
                        }
                        // Each character fills four floats in the order left, top, right, bottom.
                        positions[number2++] = left
                        positions[number2++] = top
                        positions[number2++] = right
                        positions[number2++] = bottom
                        index++
                    }
                    if (number == endLine) {
                        break
                    }
                    number++
                }
            }
            // A second pass adds the accumulated top to slots 1 and 3 of each group of four just
            // written, placing this text's boxes below earlier ones.
            val arrayStart = arrayStartRef.element
            // For example, an array start of 8 and a range length of 3 cover slots 8 to 19, so the
            // next call starts at 20.
            val totalLength = arrayStart + Constraints.lengthOf(range) * 4
            var i = arrayStartRef.element
            while (i < totalLength) {
                val newIndex = i + 1
                positions[newIndex] = positions[newIndex] + topRef.element
                positions[i + 3] = positions[i + 3] + topRef.element
                i += 4
            }
            // Advancing the shared start and top lets the next call append its boxes after these
            // and below this text's height.
            arrayStartRef.element = totalLength
            topRef.element += layoutInfo.height()

            Unit
        }

        6 -> {
            val key = state as String
            val outcome = source as MatchOutcome
            val movieSource = target as MovieSeriesSource
            val entries = input as Map<String, ProviderHealth>
            // A key with no entry starts from a default ProviderHealth.
            val existing = entries[key] ?: ProviderHealth()
            val now = movieSource.clock().toLong()
            val previousLatency = existing.averageLatencyMs
            // Retryable errors count as failures, and Matched and NoHosters count as successes.
            val updated =
                if (!AppHelpers.isRetryableError(outcome)) {
                    // Other non-retryable outcomes return the existing entry unchanged.
                    if (outcome != Matched && outcome != NoHosters) {
                        existing
                    } else {
                        // These two outcomes count as a success: failures reset, the disable time
                        // is cleared and latency is averaged.
                        existing.copy(
                            lastSuccessAt = now,
                            consecutiveFailures = 0,
                            averageLatencyMs =
                                if (previousLatency == 0L) {
                                    delay
                                } else {
                                    (previousLatency * 3 + delay) / 4
                                },
                            temporarilyDisabledUntil = null,
                        )
                    }
                } else {
                    // A failure raises the count, records the time and still folds delay into the
                    // latency average. For example, a previous 400 and a delay of 800 give (1200 +
                    // 800) / 4 = 500, and a previous average of zero takes delay directly.
                    val consecutiveFailures = existing.consecutiveFailures + 1
                    existing.copy(
                        lastFailureAt = now,
                        consecutiveFailures = consecutiveFailures,
                        averageLatencyMs =
                            if (previousLatency == 0L) {
                                delay
                            } else {
                                (
                                    3 * previousLatency + delay
                                    ) / 4
                            },
                        temporarilyDisabledUntil =
                            if (consecutiveFailures >= 3) {
                                // From the third failure in a row the provider is disabled for
                                // 30000 shifted left by failures - 3, with the shift capped at 10
                                // and the result at 1800000. So 3 failures give 30000, 4 give
                                // 60000, 6 give 240000, and 9 would give 1920000, which is capped.
                                // Below three failures, any existing disable time is kept.
                                now +
                                    1800000L.coerceAtMost(
                                        30000L shl (consecutiveFailures - 3).coerceIn(0, 10),
                                    )
                            } else {
                                existing.temporarilyDisabledUntil
                            },
                    )
                }
            // The input map itself is returned when the entry equals the old one. Otherwise a new
            // map with this key replaced is returned.
            if (updated == existing) entries else entries + (key to updated)
        }

        else -> {
            val first = state as String
            val second = source as String
            val tid = target as String
            val statement = input as Statement

            // Binds the three strings and delay to parameters 0 to 3 in this order, and nothing is
            // executed here.
            statement.bindString(0, first)
            statement.bindString(1, second)
            statement.bindLong(2, delay)
            statement.bindString(3, tid)

            Unit
        }
    }
}
