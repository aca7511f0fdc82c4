/*
 * Gathers unrelated static helpers in one object. They cover episode and season arithmetic,
 * duplicate detection and recommendation quota splitting for library entries, a packet clock
 * reader, bitmap decoding with EXIF rotation, lenient string formatting and receiver registration,
 * plus Compose renderers for a lazy grid and for markdown. For markdown, Markdown keeps a state
 * holder parsing its input and hands it to RenderMarkdownHolder and RenderMarkdownState; these
 * publish colors, typography and other settings as composition locals and then pick the loading,
 * success or error slot, and the text and code-block composables below read their values from
 * those locals. getSortedSeasons feeds resolveNextEpisode and findLastAiringSeason, while
 * getExternalIdPairs and getTitleSet feed isSameTitle.
 */
package app.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalGraphicsContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalScrollCaptureInProgress
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.roundToInt
import com.example.myapplication.domain.recommendations.ContentMix
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo
import app.anilist.ApiSearchResult
import app.anilist.Candidate
import app.dispatch.ChaptersContinuation
import app.lazygrid.GridBeyondBoundsState
import app.lazygrid.GridIntervalContent
import app.lazygrid.GridItemProvider
import app.lazygrid.GridMeasurePolicy
import app.lazygrid.GridScope
import app.lazygrid.GridSemanticState
import app.lazygrid.GridSlotsProvider
import app.lazygrid.GridState
import app.lazylayout.LazyLayouts
import app.lazylayout.StickyItemsPlacement
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.MediaType
import app.markdown.annotator.MarkdownAnnotations
import app.markdown.annotator.MarkdownLinkListener
import app.markdown.ast.MarkdownNode
import app.markdown.components.MarkdownComponents
import app.markdown.compose.LocalImageTransformer
import app.markdown.compose.LocalMarkdownAnimations
import app.markdown.compose.LocalMarkdownAnnotator
import app.markdown.compose.LocalMarkdownColors
import app.markdown.compose.LocalMarkdownComponents
import app.markdown.compose.LocalMarkdownDimens
import app.markdown.compose.LocalMarkdownExtendedSpans
import app.markdown.compose.LocalMarkdownInlineContent
import app.markdown.compose.LocalMarkdownPadding
import app.markdown.compose.LocalMarkdownTypography
import app.markdown.compose.LocalReferenceLinkHandler
import app.markdown.elements.MarkdownImage
import app.markdown.flavour.FlavourDescriptor
import app.markdown.model.ImageState
import app.markdown.model.ImageTransformer
import app.markdown.model.MarkdownAnimations
import app.markdown.model.MarkdownAnnotator
import app.markdown.model.MarkdownColors
import app.markdown.model.MarkdownDimens
import app.markdown.model.MarkdownError
import app.markdown.model.MarkdownExtendedSpans
import app.markdown.model.MarkdownInlineContent
import app.markdown.model.MarkdownInput
import app.markdown.model.MarkdownPadding
import app.markdown.model.MarkdownState
import app.markdown.model.MarkdownStateHolder
import app.markdown.model.MarkdownSuccess
import app.markdown.model.MarkdownTypography
import app.markdown.model.ReferenceLinkHandler
import app.markdown.parser.MarkdownParser
import app.markdown.text.StyledText
import app.markdown.tokens.MarkdownTokens
import app.markdown.types.ElementType
import app.media.LibraryRepository
import app.recommend.MediaType2
import app.recommend.Quota
import app.scroll.ScrollingContainers
import app.seasons.SeasonEpisode
import app.support.AnnotatorSettings
import app.support.ParseErrors
import app.text.TextNormalizer

object EpisodeIndexHelper {

    /**
     * Mutable shared icon slots on the object; each starts null and is meant to hold a built
     * vector so it is created once and then reused.
     */
    @JvmField var iconCacheA: ImageVector? = null
    @JvmField var iconCacheB: ImageVector? = null
    @JvmField var iconCacheC: ImageVector? = null
    @JvmField var iconCacheD: ImageVector? = null
    /**
     * Filled by getScheduleIcon on its first call and returned as is on every later call.
     */
    @JvmField var scheduleIcon: ImageVector? = null
    @JvmField var iconCacheF: ImageVector? = null
    @JvmField var iconCacheG: ImageVector? = null

    /**
     * Unrated entries (rating 0 or below) are dropped before averaging; if none remain, average()
     * yields NaN, which becomes null, so callers can tell "no ratings" from a real 0.0 average.
     */
    @JvmStatic
    fun averageRating(items: List<Anime>): Double? = items.filter { it.rating > 0f }.map { it.rating.toDouble() }.average().takeIf { !it.isNaN() }
    /**
     * Delegates to Canvas.quickReject, which returns true when the rectangle lies wholly outside
     * the current clip, so drawing it can be skipped.
     */
    @JvmStatic
    fun isRectRejected(canvas: android.graphics.Canvas, left: Float, top: Float, right: Float, bottom: Float): Boolean = canvas.quickReject(left, top, right, bottom)
    @JvmStatic
    fun isPathRejected(canvas: android.graphics.Canvas, path: android.graphics.Path): Boolean = canvas.quickReject(path)
    @JvmStatic
    fun isRectFRejected(canvas: android.graphics.Canvas, rect: android.graphics.RectF): Boolean = canvas.quickReject(rect)

    // Returns the clock reference carried in the packet's adaptation field, or -9223372036854775807 when there is none.
    @JvmStatic
    fun readPcrTimestamp(
        source: LibraryRepository,
        limit: Int,
        pid: Int
    ): Long {
        // Moves past the first limit bytes before the four header bytes are read; fewer than 5
        // bytes left after that means there is no complete header plus adaptation length, so the
        // sentinel is returned.
        source.skip(limit)
        if (source.bytesLeft() < 5) {
            return -9223372036854775807L
        }
        // Packs the four header bytes big-endian into one int so the masks below can test fields
        // of the header at once.
        val header: Int = (source.readUnsignedByte() shl 24) or (source.readUnsignedByte() shl 16) or
            (source.readUnsignedByte() shl 8) or source.readUnsignedByte()
        // `and` binds tighter than `!=` in Kotlin, so this tests the masked bit; when it is set,
        // the packet is not read any further.
        if (header and 8388608 != 0) {
            return -9223372036854775807L
        }
        // The masked bits, shifted down by 8, give the packet id; packets for any other pid yield
        // the sentinel.
        val mPacketPid: Int = (header and 2096896) shr 8
        if (mPacketPid != pid) {
            return -9223372036854775807L
        }
        val adaptationFieldFlag: Int = header and 32
        // The conditions short-circuit in order and each read advances the source: the
        // adaptation-length byte is read only when the flag bit is set, it must be at least 7, at
        // least 7 bytes must still remain, and only then is the flags byte read and its 16 bit
        // tested.
        return if (adaptationFieldFlag != 0 && source.readUnsignedByte() >= 7 && source.bytesLeft() >= 7 && source.readUnsignedByte() and 16 == 16) {
            val pcrBytes: ByteArray = ByteArray(6)
            // The value is 33 bits: four whole bytes shifted to bits 32..1 plus the top bit of the
            // fifth byte as bit 0; masking each byte with 255 stops sign extension of negative
            // bytes.
            source.readBytes(pcrBytes, 0, pcrBytes.size)
            (pcrBytes[0].toLong() and 255L shl 25) or
                    (pcrBytes[1].toLong() and 255L shl 17) or
                    (pcrBytes[2].toLong() and 255L shl 9) or
                    (pcrBytes[3].toLong() and 255L shl 1) or
                    (pcrBytes[4].toLong() and 255L shr 7)
        } else {
            -9223372036854775807L
        }
    }

    @JvmStatic
    fun registerReceiverCompat(
        context: android.content.Context,
        receiver: android.content.BroadcastReceiver,
        filter: android.content.IntentFilter,
        flags: Int
    ): android.content.Intent? {
        // When RECEIVER_NOT_EXPORTED is requested, registration goes through a package-scoped
        // permission instead of the flags, so only holders of that permission can deliver
        // broadcasts; otherwise the flags are passed straight to the five-argument
        // registerReceiver.
        return if (flags and android.content.Context.RECEIVER_NOT_EXPORTED != 0) {
            var permission = "${context.applicationContext.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
            // The application package name is tried first; on Q and later the op package name is
            // tried next; if neither permission is held, a RuntimeException is thrown and nothing
            // is registered.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                context.registerReceiver(receiver, filter, permission, null)
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    permission = "${context.opPackageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
                    if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        return context.registerReceiver(receiver, filter, permission, null)
                    }
                }
                throw RuntimeException(
                    "Permission $permission is required by your application to receive " +
                        "broadcasts, please add it to your manifest"
                )
            }
        } else {
            // Returns whatever registerReceiver returns: the current sticky intent matching the
            // filter, or null.
            context.registerReceiver(receiver, filter, null, null, flags)
        }
    }

    /**
     * A null entry gives an empty list; specials and seasons with zero episodes are dropped and
     * the rest are ordered by ascending season number.
     */
    @JvmStatic
    fun getSortedSeasons(entry: SeasonEpisodesEntry?): List<SeasonInfo> = (entry?.seasons ?: emptyList()).filter { !it.isSpecial && it.episodes > 0 }.sortedBy { it.seasonNumber }
    @JvmStatic
    fun parseReleaseYear(result: Candidate): Int? {
        // seasonYear wins when present; otherwise the first four characters of airedOn are parsed,
        // so "2023-04-01" gives 2023 and a non-numeric prefix gives null.
        val year = result.seasonYear ?: result.airedOn?.take(4)?.toIntOrNull()
        // Years before 1870 or more than two years past the current calendar year are rejected as
        // null.
        return year?.takeIf { 1870 <= it && it <= java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2 }
    }
    @JvmStatic
    fun formatEpisodeRange(fromIndex: Int, toIndex: Int, progress: SeasonEpisode): String {
        // The span is at least 1 and ends at the progress episode: fromIndex 3, toIndex 6 and
        // episode 10 of season 2 give diff 3, from 8 and "S2 E8–10" with an en dash.
        val diff = (toIndex - fromIndex).coerceAtLeast(1)
        val to = progress.episode
        val from = to - diff + 1
        // A single-episode span, or one that would begin before episode 1, falls back to the
        // progress object's own label.
        if (diff <= 1 || from < 1) return progress.label()
        return "S${progress.season} E$from\u2013$to"
    }
    @JvmStatic
    fun removeLastElement(list: ChaptersContinuation): Any? {
        // An empty list throws instead of returning null; otherwise the last element is read
        // before it is removed so it can be returned.
        if (list.isEmpty()) throw NoSuchElementException("List is empty.")
        val lastIndex = list.size - 1
        val last = list.get(lastIndex)
        list.removeAt(lastIndex)
        return last
    }
    @JvmStatic
    fun distributeMixCounts(mix: ContentMix, seedCounts: LinkedHashMap<MediaType2, Int>, previousQuota: Quota?): Quota {
        val seriesQuota = mix.series
        val anime = mix.anime
        val movies = mix.movies
        val total = mix.total()
        val animeFrac = when {
            // With no history the split is even: 10 anime slots.
            total == 0 -> 10
            // Small samples are pulled toward the middle and can only reach 5..15: 0 of 4 anime
            // gives 5, 2 of 4 gives 10, 4 of 4 gives 15.
            total < 5 -> ((anime * 0.5f / total + 0.25f) * 20).roundToInt()
            else -> {
                val animeFraction = anime.toFloat() / total
                val nonAnimeFraction = 1f - animeFraction
                // The thresholds add hysteresis: if the previous quota was all anime (20), the mix
                // stays all anime down to 80% anime instead of 85%, and a previous 0 likewise
                // keeps it at zero down to 80% non-anime.
                val animeThreshold = if (previousQuota != null && previousQuota.anime == 20) 0.8f else 0.85f
                val otherThreshold = if (previousQuota != null && previousQuota.anime == 0) 0.8f else 0.85f
                when {
                    // Otherwise the share is rounded from the fraction and kept within 2..18 when
                    // both sides reach 15%; for example 6 anime out of 10 gives 12.
                    animeFraction >= animeThreshold -> 20
                    nonAnimeFraction >= otherThreshold -> 0
                    else -> (animeFraction * 20).roundToInt()
                        .takeIf { animeFraction >= 0.15f && nonAnimeFraction >= 0.15f }
                        ?.coerceIn(2, 18)
                        ?: (animeFraction * 20).roundToInt()
                }
            }
        }
        // rest is what is left for movies and series together after anime.
        val rest = 20 - animeFrac
        val moviesFrac = when {
            rest == 0 -> 0
            // With no movie or series history the remainder is halved rounding up for movies: (21
            // - a) / 2 equals ceil(rest / 2), so rest 9 gives 5 movies and 4 series.
            movies + seriesQuota == 0 -> (21 - animeFrac) / 2
            else -> (rest.toFloat() * movies / (movies + seriesQuota)).roundToInt()
                .takeIf { movies > 0 && seriesQuota > 0 && rest >= 4 }
                ?.coerceIn(1, 19 - animeFrac)
                ?: (rest.toFloat() * movies / (movies + seriesQuota)).roundToInt()
        }
        // Series take whatever movies leave, so the three desired shares always sum to 20.
        val seriesFrac = rest - moviesFrac

        // Cap each quota by actual reachable seeds, redistribute surplus
        val desired = Quota(animeFrac, moviesFrac, seriesFrac)
        // Types ordered from largest to smallest desired quota as reported by quotaFor;
        // sortedByDescending is stable, so ties keep enum order. Surplus goes to the first of
        // these that has spare seeds.
        val typesByQuota = MediaType2.entries.sortedByDescending { type -> desired.quotaFor(type) }
        val finalCounts = LinkedHashMap(MediaType2.entries.associateWith { type ->
            desired.quotaFor(type).coerceAtMost(seedCounts[type] ?: 0)
        })
        // remaining is 20 minus the capped total, that is, the slots lost to missing seeds.
        var remaining = desired.anime + desired.movies + desired.series - finalCounts.values.sum()
        while (remaining > 0) {
            // Each pass gives one slot to the highest-quota type that still has unused seeds. For
            // example, desired 12/5/3 with seeds 8/10/1 caps to 8/5/1; movies then take 5 more,
            // and the loop stops with 8/10/1.
            val topType = typesByQuota.firstOrNull { (seedCounts[it] ?: 0) > finalCounts.getValue(it) }
            // Stops when no type has seeds left, so the result can total fewer than 20.
            if (topType == null) break
            finalCounts[topType] = finalCounts.getValue(topType) + 1
            remaining--
        }
        return Quota(
            anime = finalCounts.getValue(MediaType2.ANIME),
            movies = finalCounts.getValue(MediaType2.MOVIE),
            series = finalCounts.getValue(MediaType2.TV)
        )
    }
    @JvmStatic
    fun countNonEmptyLists(patterns: LinkedHashMap<String, List<Int>>): Pair<Int, Int> {
        var matchedFiles = 0
        var totalNumbers = 0
        for (numbers in patterns.values) {
            val count = numbers.count { it > 0 }
            if (count > 0) { matchedFiles++; totalNumbers += count }
        }
        return matchedFiles to totalNumbers
    }

    @JvmStatic
    suspend fun sendFrame(session: WebSocketSession, frame: Frame) {
        // Enqueues on the session's outgoing channel; send suspends while that channel's buffer is
        // full.
        session.outgoing.send(frame)
    }
    @JvmStatic
    fun startForegroundCompat(context: android.content.Context, intent: android.content.Intent) {
        // Calls startForegroundService directly, which exists only from API 26; the started
        // service is then expected to call startForeground promptly.
        context.startForegroundService(intent)
    }
    @JvmStatic
    fun getTitleSet(anime: Anime): LinkedHashSet<String> = listOfNotNull(
        anime.title, anime.titleEn, anime.titleRu
    ).map { TextNormalizer.normalize(it) }.filter { it.isNotEmpty() }.toCollection(LinkedHashSet())
    @JvmStatic
    fun Anime.getExternalIdPairs(): List<Pair<String, Int>> = buildList {
        anilistId?.let { add("anilist" to it) }
        malId?.let { add("mal" to it) }
        shikimoriId?.let { add("shikimori" to it) }
        tmdbId?.let { add("tmdb" to it) }
        kinopoiskId?.let { add("kinopoisk" to it) }
    }
    @JvmStatic
    fun ApiSearchResult.toDetails(): Candidate = Candidate(
        title = title,
        altTitle = altTitle,
        description = description,
        type = type,
        statusRaw = statusRaw.orEmpty(),
        episodes,
        episodes = episodes.takeIf { it > 0 },
        null,
        genres = genres,
        rating = rating,
        posterUrl = posterUrl,
        source = source,
        format = format,
        sourceMaterial = sourceMaterial,
        studio = studio,
        season = season,
        seasonYear = seasonYear
    )
    @JvmStatic
    fun formatFloat(value: Float): String {
        // NaN and both infinities get fixed spellings before any arithmetic, since scaling them
        // would not give a usable result.
        if (value.isNaN()) {
            return "NaN"
        } else if (value.isInfinite()) {
            return if (value < 0.0f) "-Infinity" else "Infinity"
        } else {
            // maxOf(1, 0) is always 1, so the factor is 10 and a single decimal place is kept.
            val decimals: Int = maxOf(1, 0)
            val factor: Float = Math.pow(10.0, decimals.toDouble()).toFloat()
            val scaled: Float = value * factor
            val truncated: Int = scaled.toInt()
            // Rounds half up by comparing the dropped fraction with 0.5: 3.25 scales to 32.5,
            // truncates to 32, rounds to 33 and prints "3.3". For negative input the difference is
            // never positive, so -2.46 gives -2.4.
            val rounded: Float = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
            return if (decimals > 0) rounded.toString() else rounded.toInt().toString()
        }
    }
    @JvmStatic
    fun seasonSelector(
        infoReady: Boolean,
        globalEpisode: Int,
        seasons: List<SeasonInfo>,
        currentSeason: Int?,
        watchingProgress: SeasonEpisode?
    ): SeasonEpisode? {
        // Maps an absolute episode number to a season and episode only when season info is ready
        // and the number is positive; otherwise only watchingProgress can be returned.
        val fromPosition = if (infoReady && globalEpisode > 0) {
            val mainSeasons = seasons.filter { !it.isSpecial && it.episodes > 0 }
                .sortedBy { it.seasonNumber }
            if (mainSeasons.isEmpty()) {
                null
            } else {
                // The hinted season is trusted only if the number fits inside it, in which case
                // the number is read as an episode within that season.
                val byHint = mainSeasons.firstOrNull { currentSeason != null && it.seasonNumber == currentSeason }
                    ?.takeIf { globalEpisode <= it.episodes }
                if (byHint != null) {
                    SeasonEpisode(byHint.seasonNumber, globalEpisode)
                } else {
                    // Walk through the seasons, consuming each season's episodes from the absolute number
                    var remaining = globalEpisode
                    var found: SeasonEpisode? = null
                    // For example, seasons of 12 and 13 episodes and absolute episode 20: 20
                    // exceeds 12, leaving 8, which fits season 2, giving S2 E8.
                    for (season in mainSeasons) {
                        if (remaining <= season.episodes) {
                            found = SeasonEpisode(season.seasonNumber, remaining)
                            break
                        }
                        remaining -= season.episodes
                    }
                    // A number past every season is clamped to the last episode of the last main
                    // season.
                    found ?: mainSeasons.last().let { SeasonEpisode(it.seasonNumber, it.episodes) }
                }
            }
        } else {
            null
        }
        // Returns whichever of the two positions is later, comparing season first and then
        // episode; null only when both are null.
        return listOfNotNull(fromPosition, watchingProgress)
            .maxWithOrNull(compareBy<SeasonEpisode> { it.season }.thenBy { it.episode })
    }

    @JvmStatic
    fun isSameTitle(a: Anime, b: Anime): Boolean {
        // Entries of different media types never match.
        if (a.type != b.type) return false
        // Exact TMDB / KPId match for movies and TV
        if (a.type == MediaType.MOVIE || a.type == MediaType.SERIES) {
            val aTmdb = a.tmdbId; val bTmdb = b.tmdbId
            // When both sides carry a TMDB id it decides the result outright, even if titles or
            // other ids agree.
            if (aTmdb != null && bTmdb != null) return aTmdb == bTmdb
            val aKp = a.kinopoiskId; val bKp = b.kinopoiskId
            // Unlike TMDB, a Kinopoisk mismatch does not rule out a match; only an equal pair
            // returns early.
            if (aKp != null && bKp != null && aKp == bKp) return true
        }
        val aIds = a.getExternalIdPairs()
        if (aIds.isNotEmpty()) {
            val bIds = b.getExternalIdPairs()
            // Pair equality compares both source name and id, so the same number from different
            // sources does not match.
            if (aIds.any { it in bIds }) return true
        }
        // Last resort: any normalized title shared between the two entries.
        return getTitleSet(a).any { it in getTitleSet(b) }
    }

    @JvmStatic
    fun decalTileMode(): Shader.TileMode = Shader.TileMode.DECAL
    @JvmStatic
    fun resolveNextEpisode(entry: SeasonEpisodesEntry?, airing: AiringProgress?): SeasonEpisode? {
        // Seasons arrive filtered and sorted, so the last one is the highest-numbered main season.
        val seasons = getSortedSeasons(entry)
        val maxSeason = seasons.lastOrNull()
        // Airing data counts only if it names a season and has at least one aired episode.
        val airSeason =
            if (airing != null && airing.seasonNumber != null && airing.airedEpisodes > 0)
                airing.seasonNumber
            else null
        // Airing wins when it is on the latest known season or a newer one, or when no season list
        // exists; seasons 1..2 with airing season 3 at 4 episodes give S3 E4.
        val airIsCurrentLast = airSeason != null && (maxSeason == null || airSeason >= maxSeason.seasonNumber)
        return when {
            // Both assertions hold here, because airIsCurrentLast is true only when airSeason, and
            // therefore airing, is non-null.
            airIsCurrentLast -> SeasonEpisode(airSeason!!, airing!!.airedEpisodes)
            // An older airing season is ignored, but its aired count still applies to an ongoing
            // latest season.
            maxSeason != null && maxSeason.ongoing && airing != null && airing.airedEpisodes > 0 ->
                SeasonEpisode(maxSeason.seasonNumber, airing.airedEpisodes)
            // Otherwise the latest season is taken as complete, pointing at its final episode.
            maxSeason != null -> SeasonEpisode(maxSeason.seasonNumber, maxSeason.episodes)
            airSeason != null -> SeasonEpisode(airSeason, airing!!.airedEpisodes)
            else -> null
        }
    }
    @JvmStatic
    val AiringProgress.isEpisodeBehind: Boolean get() = (totalEpisodes?.let { airedEpisodes < it }) ?: true
    @JvmStatic
    fun getScheduleIcon(): ImageVector = scheduleIcon
        ?: ImageVector.Builder(
            name = "Rounded.Schedule",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                strokeLineWidth = 1f,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1f
            ) {
                moveTo(11.99f, 2f)
                curveTo(6.47f, 2f, 2f, 6.48f, 2f, 12f)
                reflectiveCurveToRelative(4.47f, 10f, 9.99f, 10f)
                curveTo(17.52f, 22f, 22f, 17.52f, 22f, 12f)
                reflectiveCurveTo(17.52f, 2f, 11.99f, 2f)
                close()
                moveTo(12f, 20f)
                curveToRelative(-4.42f, 0f, -8f, -3.58f, -8f, -8f)
                reflectiveCurveToRelative(3.58f, -8f, 8f, -8f)
                reflectiveCurveToRelative(8f, 3.58f, 8f, 8f)
                reflectiveCurveToRelative(-3.58f, 8f, -8f, 8f)
                close()
                moveTo(11.78f, 7f)
                horizontalLineToRelative(-0.06f)
                curveToRelative(-0.4f, 0f, -0.72f, 0.32f, -0.72f, 0.72f)
                verticalLineToRelative(4.72f)
                curveToRelative(0f, 0.35f, 0.18f, 0.68f, 0.49f, 0.86f)
                lineToRelative(4.15f, 2.49f)
                curveToRelative(0.34f, 0.2f, 0.78f, 0.1f, 0.98f, -0.24f)
                curveToRelative(0.21f, -0.34f, 0.1f, -0.79f, -0.25f, -0.99f)
                lineToRelative(-3.87f, -2.3f)
                lineTo(12.5f, 7.72f)
                curveToRelative(0f, -0.4f, -0.32f, -0.72f, -0.72f, -0.72f)
                close()
            }
        }.build().also { scheduleIcon = it }

    /**
     * Header names are matched case-insensitively; the first value that parses as a Long wins, and
     * null is returned when the header is absent or no value parses.
     */
    @JvmStatic
    fun Map<String, List<String>>.getContentLength(): Long? = entries.firstOrNull { it.key.equals("Content-Length", ignoreCase = true) }?.value?.firstNotNullOfOrNull { it.toLongOrNull() }
    /**
     * The highest-numbered main season still marked ongoing, or null if none is ongoing.
     */
    @JvmStatic
    fun findLastAiringSeason(entry: SeasonEpisodesEntry?): SeasonInfo? = getSortedSeasons(entry).lastOrNull { it.ongoing }
    @JvmStatic
    suspend fun findFirstReachableUrl(
        urls: List<String>,
        priorityUrls: Set<String>,
        maxProbes: Int,
        probe: suspend (String) -> Boolean
    ): String? {
        var probed = 0
        // Duplicates are removed while the first-seen order is kept; priority URLs and non-http(s)
        // schemes are skipped without using up a probe.
        for (url in urls.distinct()) {
            if (url in priorityUrls) continue
            if (!url.startsWith("http://") && !url.startsWith("https://")) continue
            // probed is checked before it is incremented, so with maxProbes 2 the third eligible
            // URL returns null without probing; maxProbes 0 returns null at the first eligible
            // URL.
            if (probed++ >= maxProbes) return null
            if (probe(url)) return url
        }
        return null
    }

    @JvmStatic
    @Throws(IOException::class)
    fun decodeBitmap(data: ByteArray, length: Int, options: BitmapFactory.Options?, maximumOutputDimension: Int): Bitmap {
        var decodeOptions = options
        // -1 means no size limit: the caller's options, possibly null, are used unchanged.
        if (maximumOutputDimension != -1) {
            if (decodeOptions == null) {
                decodeOptions = BitmapFactory.Options()
            }
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, length, decodeOptions)
            var largestSide = maxOf(decodeOptions.outWidth, decodeOptions.outHeight)
            decodeOptions.inJustDecodeBounds = false
            decodeOptions.inSampleSize = 1
            // Doubles the sample size until the largest side fits: 4000 px with a limit of 1024
            // goes 2000, 1000 and ends at inSampleSize 4.
            while (largestSide > maximumOutputDimension) {
                decodeOptions.inSampleSize *= 2
                largestSide /= 2
            }
        }
        val bitmap = BitmapFactory.decodeByteArray(data, 0, length, decodeOptions)
        if (decodeOptions != null) {
            // inSampleSize is reset after decoding because the options object may belong to the
            // caller and be reused.
            decodeOptions.inSampleSize = 1
        }
        if (bitmap == null) {
            // decodeByteArray returns null for data it cannot decode; this is turned into a thrown
            // error, so callers never receive null.
            throw ParseErrors.malformed(IllegalStateException(), "Could not decode image data")
        }
        // The EXIF orientation is read from the whole array, not just the first length bytes.
        val exif = ByteArrayInputStream(data).use { ExifInterface(it) }
        // Each EXIF orientation value maps to a clockwise rotation; only the rotation is applied,
        // with no mirroring.
        val rotationDegrees = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            3, 4 -> 180
            5, 8 -> 270
            6, 7 -> 90
            else -> 0
        }
        if (rotationDegrees != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotationDegrees.toFloat())
            // A rotated copy is returned, leaving the decoded bitmap as it was.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        }
        return bitmap
    }

    @JvmStatic
    fun lenientFormat(template: String?, vararg args: Any?): String {
        // A null template becomes the text "null" rather than throwing.
        val text = template.toString()
        // The arguments are replaced in place by their string forms, as the caller's array is shared
        @Suppress("UNCHECKED_CAST")
        val values = args as Array<Any?>
        for (i in values.indices) {
            val arg = values[i]
            values[i] = if (arg == null) {
                "null"
            } else {
                // A failing toString is logged and replaced by a marker naming the object's class,
                // identity hash and exception type, so formatting itself does not throw.
                try {
                    arg.toString()
                } catch (e: Exception) {
                    val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings")
                        .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }
        // Capacity is guessed at 16 characters per argument plus the template length.
        val builder = StringBuilder(values.size * 16 + text.length)
        var templateStart = 0
        var i = 0
        while (i < values.size) {
            // Each "%s" consumes one argument in order; ("a %s b %s", 1) gives "a 1 b %s", since
            // unmatched placeholders stay as written.
            val placeholderStart = text.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(text, templateStart, placeholderStart)
            builder.append(values[i])
            templateStart = placeholderStart + 2
            i++
        }
        builder.append(text, templateStart, text.length)
        // Arguments with no placeholder are appended in brackets: ("x %s", 1, 2) gives "x 1 [2]".
        if (i < values.size) {
            builder.append(" [")
            builder.append(values[i])
            for (j in i + 1 until values.size) {
                builder.append(", ")
                builder.append(values[j])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    @JvmStatic
    @Composable
    fun VerticalLazyGrid(
        modifier: Modifier,
        state: GridState,
        slots: GridSlotsProvider,
        contentPadding: PaddingValues,
        flingBehavior: FlingBehavior,
        userScrollEnabled: Boolean,
        overscrollEffect: OverscrollEffect?,
        verticalArrangement: Arrangement.Vertical,
        horizontalArrangement: Arrangement.Horizontal,
        content: GridScope.() -> Unit
    ) {
        // Keeps the newest content lambda readable from the remembered derived states without
        // rebuilding them on each recomposition.
        val latestContent = rememberUpdatedState(content)
        // Remembered per state; each derived state uses referential equality, so a new item
        // provider is made only when a new interval content object appears. Callers get a lambda
        // that reads the current provider.
        val itemProviderLambda = remember(state) {
            val intervalContentState = derivedStateOf(referentialEqualityPolicy()) {
                GridIntervalContent(latestContent.value)
            }
            val itemProviderState = derivedStateOf(referentialEqualityPolicy()) {
                GridItemProvider(state, intervalContentState.value)
            }
            itemProviderState::value
        }
        val semanticState = remember(state) { GridSemanticState(state) }
        val coroutineScope = rememberCoroutineScope()
        val graphicsContext = LocalGraphicsContext.current
        // Sticky items pin to the top except during scroll capture, when no sticky placement is
        // passed.
        val stickyItemsPlacement = if (!LocalScrollCaptureInProgress.current) StickyItemsPlacement.StickToTop else null
        // The measure policy is rebuilt only when one of these keys changes.
        val measurePolicy = remember(state, slots, contentPadding, horizontalArrangement, verticalArrangement, graphicsContext) {
            GridMeasurePolicy(
                state,
                contentPadding,
                itemProviderLambda,
                slots,
                verticalArrangement,
                horizontalArrangement,
                coroutineScope,
                graphicsContext,
                stickyItemsPlacement
            )
        }
        val orientation = Orientation.Vertical
        // Beyond-bounds layout support is attached only when the user can scroll.
        val beyondBoundsModifier = if (userScrollEnabled) {
            val beyondBoundsState = remember(state) { GridBeyondBoundsState(state) }
            LazyLayouts.beyondBoundsModifier(beyondBoundsState, state.beyondBoundsInfo, orientation)
        } else {
            Modifier
        }
        // The modifier chain adds remeasure and layout-await hooks, then semantics, beyond-bounds,
        // item animation and finally the scrolling container, all feeding the lazy layout with the
        // same provider lambda.
        LazyLayouts.LazyLayout(
            itemProviderLambda,
            ScrollingContainers.scrollingContainer(
                LazyLayouts.lazyLayoutSemantics(
                    modifier.then(state.remeasurementModifier).then(state.awaitLayoutModifier),
                    itemProviderLambda,
                    semanticState,
                    orientation,
                    userScrollEnabled
                ).then(beyondBoundsModifier).then(state.itemAnimator.modifier),
                state,
                orientation,
                overscrollEffect,
                userScrollEnabled,
                flingBehavior,
                state.interactionSource,
                null
            ),
            state.prefetchState,
            measurePolicy
        )
    }

    @JvmStatic
    @Composable
    fun Markdown(
        content: String,
        colors: MarkdownColors,
        typography: MarkdownTypography,
        modifier: Modifier,
        padding: MarkdownPadding,
        dimens: MarkdownDimens,
        flavour: FlavourDescriptor,
        parser: MarkdownParser,
        imageTransformer: ImageTransformer,
        annotator: MarkdownAnnotator,
        extendedSpans: MarkdownExtendedSpans,
        inlineContent: MarkdownInlineContent,
        components: MarkdownComponents,
        animations: MarkdownAnimations,
        referenceLinkHandler: ReferenceLinkHandler,
        retainState: Boolean = true,
        immediate: Boolean = LocalInspectionMode.current,
        loading: @Composable (Modifier) -> Unit,
        success: @Composable (MarkdownSuccess, MarkdownComponents, Modifier) -> Unit,
        error: @Composable (Modifier) -> Unit
    ) {
        // A new input object is made only when the content or one of its parsing settings changes.
        val input = remember(content, retainState, flavour, parser, referenceLinkHandler) {
            MarkdownInput(content, retainState, flavour, parser, referenceLinkHandler)
        }
        // The holder is created once with the first input; later inputs reach it through observe,
        // not by recreating it.
        val stateHolder = remember {
            MarkdownStateHolder(input).also {
                // Parse synchronously when the result is needed in the first frame
                if (immediate) {
                    // immediate defaults to inspection mode, so previews render parsed content
                    // instead of the loading slot.
                    it.parse()
                }
            }
        }
        val latestInput = rememberUpdatedState(input)
        // Launched once; observe reads latestInput, which always holds the newest input even
        // though the effect never restarts.
        LaunchedEffect(Unit) {
            stateHolder.observe(latestInput)
        }
        RenderMarkdownHolder(
            stateHolder, colors, typography, modifier, padding, dimens, imageTransformer, annotator,
            extendedSpans, inlineContent, components, animations, loading, success, error
        )
    }

    @JvmStatic
    @Composable
    fun RenderMarkdownHolder(
        stateHolder: MarkdownStateHolder,
        colors: MarkdownColors,
        typography: MarkdownTypography,
        modifier: Modifier,
        padding: MarkdownPadding,
        dimens: MarkdownDimens,
        imageTransformer: ImageTransformer,
        annotator: MarkdownAnnotator,
        extendedSpans: MarkdownExtendedSpans,
        inlineContent: MarkdownInlineContent,
        components: MarkdownComponents,
        animations: MarkdownAnimations,
        loading: @Composable (Modifier) -> Unit,
        success: @Composable (MarkdownSuccess, MarkdownComponents, Modifier) -> Unit,
        error: @Composable (Modifier) -> Unit
    ) {
        // Collects the holder's state flow, so each new state recomposes the renderer.
        RenderMarkdownState(
            stateHolder.state.collectAsState().value, colors, typography, modifier, padding, dimens,
            imageTransformer, annotator, extendedSpans, inlineContent, components, animations,
            loading, success, error
        )
    }

    @JvmStatic
    @Composable
    fun RenderMarkdownState(
        state: MarkdownState,
        colors: MarkdownColors,
        typography: MarkdownTypography,
        modifier: Modifier,
        padding: MarkdownPadding,
        dimens: MarkdownDimens,
        imageTransformer: ImageTransformer,
        annotator: MarkdownAnnotator,
        extendedSpans: MarkdownExtendedSpans,
        inlineContent: MarkdownInlineContent,
        components: MarkdownComponents,
        animations: MarkdownAnimations,
        loading: @Composable (Modifier) -> Unit,
        success: @Composable (MarkdownSuccess, MarkdownComponents, Modifier) -> Unit,
        error: @Composable (Modifier) -> Unit
    ) {
        // All settings are published as composition locals before a slot runs, so nested elements
        // read them without being passed them.
        CompositionLocalProvider(
            LocalReferenceLinkHandler provides state.referenceLinkHandler,
            LocalMarkdownPadding provides padding,
            LocalMarkdownDimens provides dimens,
            LocalMarkdownColors provides colors,
            LocalMarkdownTypography provides typography,
            LocalImageTransformer provides imageTransformer,
            LocalMarkdownAnnotator provides annotator,
            LocalMarkdownExtendedSpans provides extendedSpans,
            LocalMarkdownInlineContent provides inlineContent,
            LocalMarkdownComponents provides components,
            LocalMarkdownAnimations provides animations
        ) {
            // Any state other than success or error is treated as loading.
            when (state) {
                is MarkdownSuccess -> success(state, components, modifier)
                is MarkdownError -> error(modifier)
                else -> loading(modifier)
            }
        }
    }

    @JvmStatic
    @Composable
    fun MarkdownCodeBlock(code: String, language: String?, style: TextStyle) {
        // These values come from the locals provided by RenderMarkdownState.
        val backgroundCodeColor = LocalMarkdownColors.current.codeBackground
        val codeBackgroundCornerSize = LocalMarkdownDimens.current.codeBackgroundCornerSize
        val codeBlockPadding = LocalMarkdownPadding.current.codeBlock
        CodeSurface(
            color = backgroundCodeColor,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            shape = RoundedCornerShape(codeBackgroundCornerSize),
            elevation = 0.dp,
            language = language,
            code = code
        ) {
            // The code is shown as plain text in the given style, padded by the code-block
            // padding.
            BasicText(text = code, modifier = Modifier.padding(codeBlockPadding), style = style)
        }
    }

    @JvmStatic
    @Composable
    fun CodeSurface(
        color: Color,
        modifier: Modifier,
        shape: Shape,
        elevation: Dp,
        language: String?,
        code: String,
        content: @Composable () -> Unit
    ) {
        // The surface is always drawn flat
        Box(
            modifier = modifier
                .shadow(elevation = 0.dp, shape = shape)
                .background(color, shape)
                .clip(shape)
                .semantics(mergeDescendants = false) { isTraversalGroup = true }
                .pointerInput(Unit) {},
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = true
        ) {
            // Content is placed top-left and receives the box's minimum constraints.
            content()
        }
    }

    @JvmStatic
    @Composable
    fun MarkdownCodeBlockNode(
        content: String,
        node: MarkdownNode,
        style: TextStyle,
        block: @Composable (String, String?, TextStyle) -> Unit = { code, language, codeStyle ->
            MarkdownCodeBlock(code, language, codeStyle)
        }
    ) {
        // Reads the first and last child, so the node must have at least one child; the text
        // between them is sliced and its common indent removed.
        val start = node.children[0].startOffset
        val end = node.children[node.children.size - 1].endOffset
        // The language is the text of the first language child, or null when there is none.
        val language = MarkdownNodes.findChildOfType(node, MarkdownTokens.FENCE_LANG)
            ?.let { MarkdownNodes.getTextInNode(it, content) }?.toString()
        block(content.subSequence(start, end).toString().trimIndent(), language, style)
    }

    @JvmStatic
    @Composable
    fun MarkdownCodeFenceNode(
        content: String,
        node: MarkdownNode,
        style: TextStyle,
        block: @Composable (String, String?, TextStyle) -> Unit = { code, language, codeStyle ->
            MarkdownCodeBlock(code, language, codeStyle)
        }
    ) {
        // The fence language is looked up before slicing so it can decide which children to skip.
        val language = MarkdownNodes.findChildOfType(node, MarkdownTokens.FENCE_LANG)
            ?.let { MarkdownNodes.getTextInNode(it, content) }?.toString()
        // A fence with fewer than 3 children renders nothing.
        if (node.children.size >= 3) {
            val start = node.children[2].startOffset
            // Skip the language and line break after the opening fence when a language is present
            val minCodeFenceCount = if (language != null && node.children.size > 3) 3 else 2
            // The end is the second-to-last child, but never before index 2, or 3 when a language
            // is present: 6 children with a language end at index 4, and 3 children without one
            // end at index 2.
            val end = node.children[maxOf(node.children.size - 2, minCodeFenceCount)].endOffset
            block(content.subSequence(start, end).toString().trimIndent(), language, style)
        }
    }

    @JvmStatic
    @Composable
    fun MarkdownSuccessContent(state: MarkdownSuccess, components: MarkdownComponents, modifier: Modifier) {
        // Each top-level child of the parsed tree becomes one element stacked vertically.
        Column(modifier) {
            for (child in state.node.children) {
                MarkdownElements.MarkdownElement(child, components, state.content)
            }
        }
    }

    @JvmStatic
    @Composable
    fun MarkdownText(content: String, modifier: Modifier = Modifier, style: TextStyle) {
        // Plain text is wrapped without annotations and goes through the same rendering path as
        // annotated text.
        MarkdownAnnotatedText(AnnotatedString(content), modifier, style)
    }

    @JvmStatic
    @Composable
    fun MarkdownNodeText(
        content: String,
        node: MarkdownNode,
        style: TextStyle,
        modifier: Modifier,
        contentChildType: ElementType?,
        annotatorSettings: AnnotatorSettings = rememberAnnotatorSettings()
    ) {
        // Annotates only the first child of the given type when one exists, otherwise the whole
        // node.
        val childNode = contentChildType?.let { MarkdownNodes.findChildOfType(node, it) } ?: node
        val styledText = buildAnnotatedString {
            // The base style is pushed first so annotations added inside are layered on top of it,
            // and it is popped after.
            pushStyle(style.toSpanStyle())
            MarkdownAnnotations.appendMarkdownContent(this, content, childNode, annotatorSettings)
            pop()
        }
        MarkdownAnnotatedText(styledText, modifier, style)
    }

    @JvmStatic
    @Composable
    fun MarkdownAnnotatedText(text: AnnotatedString, modifier: Modifier, style: TextStyle) {
        val extendedSpans = LocalMarkdownExtendedSpans.current
        MarkdownTextContent(text, modifier, style)
    }

    @JvmStatic
    @Composable
    fun MarkdownTextContent(text: AnnotatedString, modifier: Modifier, style: TextStyle) {
        val textColor = LocalMarkdownColors.current.text
        val animations = LocalMarkdownAnimations.current
        val transformer = LocalImageTransformer.current
        val inlineContent = LocalMarkdownInlineContent.current
        val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
        val density = LocalDensity.current
        // Image state is recreated when density changes, since placeholder sizes depend on it.
        val imageState = remember(density) { ImageState(density) }
        val placeholderState = remember(imageState) {
            derivedStateOf { transformer.placeholderConfig(imageState) }
        }
        // The container size is reported on every global positioning, so placeholder sizes follow
        // layout changes.
        val textModifier = animations.animateTextSize(
            modifier.onGloballyPositioned { imageState.updateContainerSize(it.size) }
        )
        // Adds an image entry to the caller's inline content; with map +, this entry replaces any
        // caller entry under the same key. Its placeholder is sized in sp from the derived config.
        val inlineContentMap = remember(inlineContent.inlineContent, placeholderState.value, transformer, imageState) {
            val size = placeholderState.value.size
            inlineContent.inlineContent + mapOf(
                "MARKDOWN_IMAGE_URL" to InlineTextContent(
                    Placeholder(size.width.sp, size.height.sp, PlaceholderVerticalAlign.Bottom)
                ) { url ->
                    MarkdownImage(url)
                }
            )
        }
        // Each text layout result is stored in layoutResult.
        val onTextLayout = remember(textColor) {
            { result: TextLayoutResult -> layoutResult.value = result }
        }
        StyledText(
            text = text,
            style = style,
            modifier = textModifier,
            inlineContent = inlineContentMap,
            onTextLayout = onTextLayout
        )
    }

    @JvmStatic
    @Composable
    fun rememberAnnotatorSettings(): AnnotatorSettings {
        // Link styles come from typography; inline code gets its background color merged into the
        // inline code style.
        val linkStyles = LocalMarkdownTypography.current.textLink
        val typography = LocalMarkdownTypography.current
        val inlineCodeStyle = typography.inlineCode
            .copy(background = LocalMarkdownColors.current.inlineCodeBackground)
            .toSpanStyle()
        val annotator = LocalMarkdownAnnotator.current
        val referenceLinkHandler = LocalReferenceLinkHandler.current
        val uriHandler = LocalUriHandler.current
        // The link listener is recreated only when the reference handler or URI handler changes.
        val linkListener = remember(referenceLinkHandler, uriHandler) {
            MarkdownLinkListener(referenceLinkHandler, uriHandler)
        }
        return AnnotatorSettings(linkStyles, inlineCodeStyle, annotator, referenceLinkHandler, linkListener)
    }
}
