/*
 * Bundles several unrelated callbacks into one function object: the constructor stores a long
 * argument, two untyped operands and an integer kind, and invoke casts the operands and its single
 * parameter according to that kind. Kinds 2 to 5 draw pill and bar shapes into a DrawScope,
 * reading its packed size through the helpers below. Kind 1 fills a subtitle request, kind 0
 * merges into a nested map, kind 6 adds list items, kinds 7 and 8 save anime records, and any
 * other kind updates an animated rotation from a frame time. If the kind and the operand types do
 * not match, the cast throws a ClassCastException.
 */
package app.enrichment

import app.actions.ItemBuilder
import app.anime.AnimeHelpers
import app.audiobook.detail.AuthorBookRow
import app.audiobook.detail.BookDetailsState
import app.compat.CompatUtils
import app.data.AppDatabase
import app.drawing.DrawSpec
import app.library.model.Anime
import app.library.model.MediaType2
import app.log.LazyListScope
import app.manga.reader.ListItemGetter
import app.media2.OpenSubtitlesSession
import app.net.body.HeaderUtils
import app.player2.ImageIcon
import app.player2.LabelFormatter
import app.ui.util.JsonContentType
import composition.ComposableLambda
import database.AppDatabaseImpl
import graphics.DrawScope
import http.RequestBuilder
import io.ktor.websocket.Gradients
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.math.sin
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import state.AnimatedFloat
import state.CounterState
import state.ValueHolder
import util.HashHelper

/** Packs two floats into one long: [x] in the high 32 bits, [y] in the low 32 bits. */
private fun pack(x: Float, y: Float): Long =
    (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffff_ffffL)

/** The float stored in the high 32 bits of a packed value (a size's width). */
private fun highFloat(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())

/** The float stored in the low 32 bits of a packed value (a size's height). */
private fun lowFloat(packed: Long): Float = java.lang.Float.intBitsToFloat((packed and 0xffff_ffffL).toInt())

class CompositeLambda(
    val argument: Long,
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    // Same fields in a different parameter order, with the kind passed explicitly.
    constructor(first: Any?, second: Any?, argument: Long, kind: Int) : this(argument, first, second, kind)
    // Fixes kind 5, the five-bar pulse drawing.
    constructor(second: ArrayList<*>, argument: Long, first: ValueHolder) : this(argument, first, second, 5)
    // Fixes kind 4, the seven-bar drawing.
    constructor(first: FloatArray, argument: Long, second: CounterState) : this(argument, first, second, 4)

    // Returns Unit for every kind except 0, which returns the merged map.
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            4 -> {
                val offsets = first as FloatArray; val state = second as CounterState; val scope = p1 as DrawScope
                // A negative index means nothing is drawn.
                if (state.index() < 0) return Unit
                // Seven bars sit at i * slotW, and six slots span the width minus one bar, so the
                // last bar ends at the right edge: width 100 and barGap 3 give slotW 97/6 ≈ 16.17,
                // and bar 6 covers 97 to 100.
                val barGap = scope.dpToPx(3); val slotW = (highFloat(scope.size()) - barGap) / 6
                // Needs at least seven entries in offsets.
                for (i in 0 until 7) {
                    val maxH = lowFloat(scope.size())
                    val h = HashHelper.scale(offsets[i], 0.86f, 0.14f, maxH)
                    // Centres each bar vertically.
                    val y = (lowFloat(scope.size()) - h) / 2f
                    scope.drawRoundRect(argument, pack(i * slotW, y), pack(barGap, h), pack(barGap / 2f, barGap / 2f))
                }
                Unit
            }
            5 -> {
                val heights = second as ArrayList<*>; val counter = first as ValueHolder; val scope = p1 as DrawScope
                // Works in a 256-unit space scaled to the width, so a width of 512 gives unit 2.
                val unit = highFloat(scope.size()) / 256f
                val bases = ImageIcon.barBase
                // Five bars, each pulsing between its base height and a phase-driven target height.
                for (i in 0 until 5) {
                    val base = bases[i]
                    val phase = ((heights[i] as ValueHolder).value as Number).toFloat()
                    val pulse = sin(i * 1.3f + phase * 2f * 3.1415927f)
                    // pulse*0.5+0.5 maps the sine into 0..1, so the target runs from 40 to 208
                    // units, and range is its distance from the base.
                    val range = (pulse * 0.5f + 0.5f) * 168f + 40f - base
                    // The counter blends from the base (0) to the target (1): with unit 1, base
                    // 40, pulse 0 (target 124) and counter 0.5, height is 0.5*84+40 = 82.
                    val height = ((counter.value as Number).toFloat() * range + base) * unit
                    // Subtracting 8 centres the 16-unit-wide bar on barX[i].
                    val x = (ImageIcon.barX[i] - 8f) * unit
                    val y = (lowFloat(scope.size()) - height) / 2f
                    val corner = unit * 8f
                    scope.drawRoundRect(argument, pack(x, y), pack(16f * unit, height), pack(corner, corner))
                }
                Unit
            }
            3 -> {
                val brush = first as List<*>; val brushState = second as ValueHolder; val scope = p1 as DrawScope
                val waveformWidth = highFloat(scope.size()); val waveformHeight = lowFloat(scope.size())
                // A corner radius of half the height turns both shapes into pills.
                val radius = pack(waveformHeight / 2f, waveformHeight / 2f)
                // The full-size track is drawn first so the dot is painted over it.
                scope.drawRoundRect(argument, 0L, scope.size(), radius)
                val dotWidth = 0.42f * waveformWidth
                // The value moves the dot from the left edge (0) to flush right (1): width 200
                // gives dotWidth 84, and 0.5 gives offset 58.
                val offset = (brushState.value as Number).toFloat() * (waveformWidth - dotWidth)
                // The gradient spans only the dot, so its colours move with it.
                scope.drawGradientRoundRect(Gradients.horizontal(brush, offset, offset + dotWidth), pack(offset, 0f), pack(dotWidth, waveformHeight), radius)
                Unit
            }
            2 -> {
                val fraction = first as Float; val brush = second as List<*>; val scope = p1 as DrawScope
                val waveformWidth = highFloat(scope.size()); val waveformHeight = lowFloat(scope.size())
                val radius = pack(waveformHeight / 2f, waveformHeight / 2f)
                scope.drawRoundRect(argument, 0L, scope.size(), radius)
                // Clamping keeps at least 5% visible, and the height floor keeps the pill no
                // narrower than a circle: width 200, height 10 and fraction 0.01 give 10, while
                // fraction 0.5 gives 100.
                val barWidth = (fraction.coerceIn(0.05f, 1f) * waveformWidth).coerceAtLeast(waveformHeight)
                scope.drawGradientRoundRect(Gradients.horizontal(brush, 0f, barWidth), 0L, pack(barWidth, waveformHeight), radius)
                Unit
            }
            1 -> {
                val apiKey = first as String; val session = second as OpenSubtitlesSession; p1 as RequestBuilder
                // Both headers go onto the builder before the body, and the session token is sent
                // as a bearer credential.
                HeaderUtils.header(p1, "Api-Key", apiKey)
                HeaderUtils.header(p1, "Authorization", "Bearer ${session.token}")
                CompatUtils.writeContentType(p1, JsonContentType.value)
                // The JSON body asks for the file named by argument in srt format.
                p1.body = buildJsonObject { put("file_id", argument); put("sub_format", "srt") }.toString()
                // If the reflected type cannot be built, null is passed on instead of failing the
                // request.
                val bodyType: KType? = try {
                    typeOf<String>()
                } catch (e: Throwable) {
                    null
                }
                HashHelper.setBodyType(String::class, bodyType, p1)
                Unit
            }
            0 -> {
                val key = first as String; val mappings = second as ArrayList<DockUpdater>; p1 as Map<String, Map<String, Long>>
                // A missing key starts from an empty inner map.
                val existing = p1[key] ?: emptyMap()
                // Every mapping name gets the same argument value, and duplicate names collapse
                // into one entry.
                val fresh = mappings.associate { it.name to argument }
                // Builds new maps rather than changing p1, and fresh entries overwrite existing
                // ones with the same name.
                p1 + (key to existing + fresh)
            }
            6 -> {
                val details = first as BookDetailsState; val onClick = second as Function1<*, *>; p1 as LazyListScope
                val books = details.books
                val selector = LabelFormatter(23)
                val count = books.size
                // Keys and item types come from the same books list that gives the count, so the
                // three stay in step.
                val keys = ListItemGetter(25, selector, books)
                val types = ItemBuilder(14, books)
                // argument is handed to each row together with the click callback.
                val row = AuthorBookRow(books, onClick, argument)
                p1.items(count, keys, types, ComposableLambda(row, true, 802480018))
                Unit
            }
            7 -> {
                val db = first as AppDatabase; val anime = second as Anime
                // The save comes first, and only SERIES entries then get a seriesDao refresh by
                // id, which needs db to be an AppDatabaseImpl.
                AnimeHelpers.save(db, anime, argument)
                if (anime.type == MediaType2.SERIES) {
                    (db as AppDatabaseImpl).seriesDao.refresh(anime.id)
                }
                Unit
            }
            8 -> {
                val animeList = first as List<Anime>; val db = second as AppDatabase
                // Saves each entry in list order with the same argument, and an empty list saves
                // nothing.
                for (anime in animeList) {
                    AnimeHelpers.save(db, anime, argument)
                }
                Unit
            }
            else -> {
                val rotation = first as AnimatedFloat; val spec = second as DrawSpec
                // Elapsed seconds since [argument] (nanoseconds); after the first half second the value loops over the period.
                val phase = ((p1 as Long) - argument) / 1_000_000_000.0
                // With 2.3 s elapsed and period 1, the result is (1.8 % 1) + 0.5 = 1.3, and from
                // then on the value stays below 0.5 + period.
                rotation.update(if (phase < 0.5) phase.toFloat() else ((phase - 0.5) % spec.period).toFloat() + 0.5f)
                Unit
            }
        }
}
