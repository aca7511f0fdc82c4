/*
 * One function object that branches on kind. Kind 0 paints a week-by-day heatmap onto a DrawScope
 * with a staggered grow-in, kind 1 sets accessibility descriptions on a semantics receiver, and
 * any other value turns a JSON body into a StreamSet of playable sources. The values first, second
 * and input are cast to different types in each branch, so a kind paired with the wrong arguments
 * throws ClassCastException. The isActive flag picks heatmap colours, sets the active state text,
 * or gates download permission, depending on the branch.
 */
package app.markdown

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import app.limits.JsonSelector
import app.limits.MediaFormat2
import app.limits.StreamSet
import app.limits.StreamSource
import app.limits.SubtitleInfo
import app.sourceimport.JsonLookup
import app.stats2.HeatmapCell
import com.example.myapplication.media.source.sdk.StreamsOperation
import kotlinx.serialization.json.JsonElement

class StreamsLambda(
    val first: Any,
    val isActive: Boolean,
    val second: Any,
    val kind: Int,
) : (Any) -> Any {
    override fun invoke(input: Any): Any = when (kind) {
        0 -> {
        val weeks = first as ArrayList<List<HeatmapCell>>
        val progress = second as () -> Float
        val canvas = input as DrawScope
        // The width is divided across the weeks, and rows reuse the same cellSize so the slots
        // stay square; 80% of a slot is drawn and the rest is split as a gap on each side, so a
        // width of 520 with 52 weeks gives cellSize 10, cell 8 and stroke 1.
        val cellSize = canvas.size.width / weeks.size
        val cell = cellSize * 0.8f
        val stroke = (cellSize - cell) / 2
        val radius = CornerRadius(cell * 0.28f)
        val grow = progress().coerceIn(0f, 1f)

        for ((column, week) in weeks.withIndex()) {
            // Columns pop in one after another as the progress advances
            val local = ((grow * (weeks.size + 8f)) - column).coerceIn(0f, 1f)
            // With 52 weeks and grow 0.5, local is 30 minus the column, so columns up to 29 are
            // full and later ones are skipped; the extra 8 lets the last column reach full size
            // once grow reaches 52/60.
            if (local <= 0f) continue

            for ((row, day) in week.withIndex()) {
                // Future days leave an empty slot instead of shifting the later rows up.
                if (day.future) continue

                val scaledCell = cell * local
                // Half the shrinkage goes on each side, so a growing cell stays centred in its
                // slot.
                val inset = (cell - scaledCell) / 2

                canvas.drawRoundRect(
                    color = AttachmentSyncManager.heatmapColor(day.level, isActive),
                    topLeft = Offset(
                        x = column * cellSize + stroke + inset,
                        y = row * cellSize + stroke + inset
                    ),
                    size = Size(scaledCell, scaledCell),
                    cornerRadius = radius
                )
            }
        }
        Unit
    }
        1 -> {
        val title = first as String
        val subtitle = second as String
        (input as SemanticsPropertyReceiver).contentDescription = "$title, $subtitle"
        // An inactive item gets an empty state description rather than an inactive label.
        input.stateDescription = if (isActive) "active" else ""
        Unit
    }
        else -> {
        val selector = first as JsonSelector
        val operation = second as StreamsOperation
        val body = input as JsonElement
        // Each selected item yields at most one source; an item whose url is missing, is not a
        // string, or fails isAcceptedUrl is dropped.
        selector.selectAll(operation.items, body).mapNotNull { item ->
        val url = JsonLookup.resolve(operation.url, item)
            ?.let(JsonLookup::asString)
            ?.takeIf(selector::isAcceptedUrl)
            ?: return@mapNotNull null

        // Only the digits are kept, so "1080p HD" becomes 1080; text with no digits gives null.
        val qualityNumber = operation.resolution?.let { path ->
            JsonLookup.resolve(path, item)?.let(JsonLookup::asString)
                ?.filter(Char::isDigit)
                ?.toIntOrNull()
        }

        // The label falls back from the mapped label to the height with a p suffix, for example
        // "720p", and then to "Auto".
        val label = operation.label?.let { path ->
            JsonLookup.resolve(path, item)?.let(JsonLookup::asString)
        } ?: qualityNumber?.let { "${it}p" } ?: "Auto"

        // A mapped kind must match an enum name after uppercasing, and a missing or unknown kind
        // falls back to the url's extension with the query dropped, so "a.M3U8?t=1" becomes HLS.
        val format = operation.kind?.let { path ->
            JsonLookup.resolve(path, item)?.let(JsonLookup::asString)
        }?.uppercase()?.let { value ->
            MediaFormat2.values().firstOrNull { it.name == value }
        } ?: run {
            val path = url.substringBefore('?').lowercase()
            when {
                path.endsWith(".m3u8") -> MediaFormat2.HLS
                path.endsWith(".mpd") -> MediaFormat2.DASH
                else -> MediaFormat2.PROGRESSIVE
            }
        }

        val audioLanguage = operation.audioLanguage?.let { path ->
            JsonLookup.resolve(path, item)?.let(JsonLookup::asString)
        }

        val subtitleLanguage = operation.subtitleLanguage?.let { path ->
            JsonLookup.resolve(path, item)?.let(JsonLookup::asString)
        }

        val subtitles = operation.subtitles?.let { mapping ->
            selector.selectAll(mapping.items, item).mapNotNull { track ->
                val subtitleUrl = JsonLookup.resolve(mapping.url, track)
                    ?.let(JsonLookup::asString)
                    ?.takeIf(selector::isAcceptedUrl)
                    ?: return@mapNotNull null

                // A track with no resolvable language is tagged "und", while a track without an
                // accepted url is dropped.
                SubtitleInfo(
                    url = subtitleUrl,
                    language = JsonLookup.resolve(mapping.language, track)?.let(JsonLookup::asString) ?: "und",
                    format = mapping.format?.let { path ->
                        JsonLookup.resolve(path, track)?.let(JsonLookup::asString)
                    }
                )
            }
        } ?: emptyList()

        // Downloads are allowed only when isActive holds and the mapped value reads "true" in any
        // case; a missing path or value yields false.
        val downloadAllowed = isActive &&
                operation.downloadAllowed?.let {
                    JsonLookup.resolve(it, item)
                }?.let(JsonLookup::asString)
                    .equals("true", ignoreCase = true)

        // After mapping, sources that share a url keep only their first occurrence before being
        // wrapped in the StreamSet.
        StreamSource(
            url = url,
            label = label,
            format = format,
            qualityHeight = qualityNumber,
            audioLanguage = audioLanguage,
            subtitleLanguage = subtitleLanguage,
            subtitles = subtitles,
            downloadAllowed = downloadAllowed
        )
    }.distinctBy(StreamSource::url).let { StreamSet(it) }
    }
    }
}
