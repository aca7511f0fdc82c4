/*
 * Gathers standalone helpers that keep no state of their own; the top-level cachedFlag is not read
 * by any of these functions. Matcher assets load through loadMatcherBundle, which reads a manifest
 * and pulls each data file through readVerifiedAsset (size and SHA-256 check) and forEachAssetLine
 * (gzip lines). Title details and find results are parsed with jsonString and findTranslation as
 * field readers, and entries of the wrong shape are skipped instead of failing the parse.
 * buildSeasonMapping yields SeasonEpisodes lists of the kind seasonEpisodeForAbsolute walks, and
 * computeMac builds a Poly1305 tag on top of readUInt32LE and writeUInt32LE. The rest covers box
 * byte layout, subtitle sizing, Compose panel and transition geometry, text ranges around a
 * selection, and future helpers.
 */
package app.media.util

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import com.phnem.vetro.R
import details.FindMatch
import details.TitleDetails
import effects.SystemBarsHandler
import episodes.SeasonChain
import episodes.SeasonEpisodes
import hooks.TaskHook
import ids.ImdbIds
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.zip.GZIPInputStream
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import lookup.EntityLookup
import matching.CalibratedModel
import matching.FeatureSchema
import matching.IndexLineHandler
import matching.MatcherBundle
import matching.PairMatcher
import app.library.model.Anime
import ordering.ChainedComparator
import org.json.JSONObject
import panel.PanelState
import panelui.PanelContent
import ai.translate.TitlePrompt
import app.ops.ContentKind
import providers.HosterResult
import providers.LanguageKey
import providers.NoMatch
import providers.OptionKey
import providers.Provider
import providers.ProviderFailure
import providers.ProviderHealth
import app.ops.ProviderId
import providers.ProviderResult
import providers.Skipped
import providers.SourceOption
import remote.CatalogItem
import remote.JsonFormat
import remote.MediaCategory
import results.SourceResults
import scoring.ModelScorer
import search.ProviderSearchCall
import sorting.SeasonOrder
import sources.AllCoolingDown
import sources.AnimeSeasonSelection
import sources.HosterLists
import sources.NoSources
import sources.ProviderOutcome
import sources.ProviderTask
import app.episodes2.SourceRequest
import transition.Easings
import transition.FrameRect

@JvmField
public var cachedFlag: Boolean? = null

/**
 * Assembles four bytes starting at offset into an unsigned little-endian 32-bit value held in a
 * Long, so the result lies in 0..4294967295; bytes 01 02 03 04 give 0x04030201. The masks with
 * 0xFF undo sign extension of negative bytes. offset+3 must lie inside the array, or
 * ArrayIndexOutOfBoundsException is thrown.
 */
public fun readUInt32LE(offset: Int, bytes: ByteArray): Long =
    (bytes[offset].toLong() and 0xFF) or
        ((bytes[offset + 1].toLong() and 0xFF) shl 8) or
        ((bytes[offset + 2].toLong() and 0xFF) shl 16) or
        ((bytes[offset + 3].toLong() and 0xFF) shl 24) and 0xFFFFFFFFL

/**
 * Reads manifest.json, then checks the schema, the feature version and the feature name list
 * against FeatureSchema.names. Each data file is then read through readVerifiedAsset, so its size
 * and SHA-256 must match the manifest. Any mismatch throws IllegalArgumentException from require,
 * and a missing key throws JSONException, so a partial bundle is never returned.
 */
public fun loadMatcherBundle(assets: AssetManager, path: String): MatcherBundle {
    val manifest = JSONObject(assets.open("$path/manifest.json").bufferedReader().use { it.readText() })
    require(manifest.getInt("schema_version") == 1)
    require(manifest.getString("feature_version") == "pair-features-v1")
    // Copies the JSON array into a list so it can be compared by value, order included, with
    // FeatureSchema.names.
    val names = manifest.getJSONArray("feature_names").let { array ->
        MutableList(array.length()) { index -> array.getString(index) }
    }
    require(names == FeatureSchema.names)
    val modelVersion = manifest.getString("model_version")
    val files = manifest.getJSONObject("files")
    val calibration = manifest.getJSONObject("calibration")
    // model.vtmf is kept as raw verified bytes; the calibration slope and intercept come from the
    // manifest, not from this file.
    val encoded = readVerifiedAsset(files, assets, path, "model.vtmf")
    val model = CalibratedModel(
        encoded,
        calibration.getDouble("slope"),
        calibration.getDouble("intercept"),
    )
    val byKey = HashMap<String, Any>()
    val byId = HashMap<String, Any>()
    val entityNames = HashSet<String>()
    // entities.bin must be read first: the same entityNames set is handed to both
    // IndexLineHandlers below, so it is already complete when the alias and id lines are
    // processed.
    forEachAssetLine(files, assets, path, "entities.bin") { entityNames.add(it) }
    // Aliases fill byKey and ids fill byId; the two handler setups differ only in their map and in
    // the third argument, 0 or 1.
    forEachAssetLine(files, assets, path, "aliases.bin", IndexLineHandler(entityNames, byKey, 0))
    forEachAssetLine(files, assets, path, "ids.bin", IndexLineHandler(entityNames, byId, 1))
    val identity = EntityLookup(byId, entityNames, byKey, 1)
    val feed = ModelScorer(model, 25)
    val threshold = manifest.getDouble("threshold")
    // The upper bound sits slightly above 1.0, so a threshold written as 1.0 with rounding error
    // still passes.
    require(threshold in 0.0..1.000001)
    return MatcherBundle(
        PairMatcher(identity, feed, threshold, modelVersion),
        model,
        modelVersion,
        identity,
    )
}

/**
 * Reads the whole named asset into memory and verifies it before decompressing, so no line is
 * delivered from a file whose hash does not match. The gzip data is then decoded as UTF-8, and
 * each line reaches the callback without its terminator. The reader is closed even if the callback
 * throws.
 */
public fun forEachAssetLine(obj: JSONObject, assets: AssetManager, path: String, name: String, line: (String) -> Unit) {
    GZIPInputStream(readVerifiedAsset(obj, assets, path, name).inputStream()).bufferedReader(Charsets.UTF_8).use { reader ->
        reader.forEachLine { value -> line(value) }
    }
}

/**
 * A manifest size outside 1..20,000,000 is refused before the file is opened, which bounds how
 * much readBytes will load. The digest is rendered as lowercase hex, two characters per byte (a
 * byte of -1 becomes "ff"), so the manifest value must be 64 lowercase hex characters to match.
 */
public fun readVerifiedAsset(obj: JSONObject, assets: AssetManager, path: String, name: String): ByteArray {
    val file = obj.getJSONObject(name)
    val size = file.getInt("bytes")
    require(size in 1..20_000_000)
    val bytes = assets.open("$path/$name").use { it.readBytes() }
    require(bytes.size == size)
    val encodedHash = MessageDigest.getInstance("SHA-256").digest(bytes)
    require(encodedHash.joinToString("") { "%02x".format(it) } == file.getString("sha256"))
    return bytes
}

/**
 * Logs at error level under the tag ComposeInternal, with the throwable's stack trace; message may
 * be null.
 */
public fun logComposeError(message: String?, e: Throwable) {
    Log.e("ComposeInternal", message, e)
}

/**
 * Trims and lowercases with the root locale so results do not vary by device language; empty or
 * blank input becomes null. For example, "  Naruto " gives "naruto" and "   " gives null.
 */
public fun normalizeKey(str: String?): String? = str?.trim()?.lowercase(Locale.ROOT)?.ifEmpty { null }

/**
 * Every run of characters that are neither letters nor digits, in any script, becomes a single
 * space, and the ends are trimmed. "Attack on Titan: Season 2!" gives "attack on titan season 2",
 * and null gives an empty string.
 */
public fun normalizeTitle(input: String?): String = input?.lowercase(Locale.ROOT)
    ?.replace(Regex("[^\\p{L}\\p{N}]+"), " ")
    ?.trim()
    .orEmpty()

/**
 * Maps a running episode number across consecutive seasons to a pair of that season's malId and
 * the episode number within it; zero or negative input gives null.
 */
public fun seasonEpisodeForAbsolute(
    absoluteEpisode: Int,
    seasons: List<SeasonEpisodes>,
): Pair<Int, Int>? {
    if (absoluteEpisode <= 0) return null
    var remaining = absoluteEpisode
    // Seasons with zero or negative counts are skipped. With counts 12 and 13, absolute 15 passes
    // the first season (remaining 3) and returns the second season's malId with 3; 26 or more runs
    // past the end and yields null. The return inside forEach leaves the whole function.
    seasons.forEach { season ->
        val count = season.episodeCount
        if (count <= 0) return@forEach
        if (remaining <= count) return season.malId to remaining
        remaining -= count
    }
    return null
}

/**
 * Tries a text with an explicit offset first, then falls back to Instant.parse, which needs the
 * UTC 'Z' form; anything neither parser accepts gives null instead of throwing.
 */
public fun parseInstantOrNull(value: String?): Instant? {
    if (value.isNullOrBlank()) return null
    return runCatching { OffsetDateTime.parse(value).toInstant() }.getOrNull()
        ?: runCatching { Instant.parse(value) }.getOrNull()
}

/**
 * Returns the first index at or after i whose char is neither a space nor a tab, or sdp.length
 * when only such blanks remain; an i already at or past the end comes back unchanged. Other
 * whitespace, such as a newline, stops the scan.
 */
public fun skipSpacesAndTabs(i: Int, sdp: CharSequence): Int {
    var newI = i
    while (newI < sdp.length && (sdp[newI] == ' ' || sdp[newI] == '\t')) {
        newI++
    }
    return newI
}

// Closes groups on the writer until the given index lies inside the current group.
public fun closeGroupsUntil(writer: r1.n, applier: o1.a_2, index: Int) {
    while (true) {
        val current = writer.v
        // && binds tighter than ||, so the loop stops when index lies strictly between writer.v
        // and writer.u, or when writer.v and index are both zero.
        if (index > current && index < writer.u || current == 0 && index == 0) {
            return
        }
        writer.M()
        // applier.h() runs only on passes where writer.y of the current writer.v is true, while M
        // and j run on every pass; writer.v is read again at the top of the next pass.
        if (writer.y(writer.v)) {
            applier.h()
        }
        writer.j()
    }
}

/**
 * Overwrites the cue's k and j with -3.4028235E38f and Int.MIN_VALUE, then removes absolute and
 * relative size spans from its text. Text that is not Spanned keeps its content untouched.
 */
public fun removeEmbeddedFontSizes(cue: g6.a_2) {
    cue.k = -3.4028235E38f
    cue.j = Int.MIN_VALUE
    val existingText = cue.a
    if (existingText is Spanned) {
        // A Spanned that cannot be edited is first copied into a SpannableString so its spans can
        // be removed; field b is set to null only on this copy path.
        if (existingText !is Spannable) {
            cue.a = SpannableString.valueOf(existingText)
            cue.b = null
        }
        val spannable = cue.a as Spannable
        // Querying with Any::class.java returns every span, but only the two size span types are
        // removed, so other styling such as color stays.
        for (span in spannable.getSpans(0, spannable.length, Any::class.java)) {
            if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                spannable.removeSpan(span)
            }
        }
    }
}

/**
 * Type 0 scales size by paddedHeight, type 1 by rawHeight, and type 2 returns size as is; for
 * example 0.05 with type 0 and paddedHeight 400 gives 20. The value -3.4028235E38f passes straight
 * through, and unknown types also return it; removeEmbeddedFontSizes writes this same value.
 */
public fun resolveTextSize(sizeType: Int, size: Float, rawHeight: Int, paddedHeight: Int): Float {
    if (size == -3.4028235E38f) return -3.4028235E38f
    return when (sizeType) {
        0 -> size * paddedHeight
        1 -> size * rawHeight
        2 -> size
        else -> -3.4028235E38f
    }
}

/**
 * Reads the top-level "results" array; a missing or non-array "results" gives an empty list.
 * Entries that are not objects, lack a numeric collectionId or trackId, or lack both
 * collectionName and trackName are dropped instead of failing the whole parse.
 */
public fun parseCatalogResults(body: String): ArrayList<CatalogItem> {
    fun JsonObject.string(key: String): String? = qi.s0_2.a0(key, this)

    fun JsonObject.int(key: String): Int? = SourceResults.intField(key, this)

    val results = JsonFormat.json.parseToJsonElement(body).jsonObject["results"] as? JsonArray
    return results.orEmpty()
        .mapNotNullTo(ArrayList()) { element ->
            val item = element as? JsonObject ?: return@mapNotNullTo null
            // collectionId wins over trackId even when both are present; an id that is not a
            // primitive, or whose content is not a whole number, drops the entry.
            val idElement = item["collectionId"] ?: item["trackId"] ?: return@mapNotNullTo null
            val itunesId = (idElement as? JsonPrimitive)?.content?.toLongOrNull() ?: return@mapNotNullTo null
            val title = item.string("collectionName") ?: item.string("trackName") ?: return@mapNotNullTo null
            CatalogItem(
                itunesId,
                title,
                item.string("artistName").orEmpty(),
                item.string("artworkUrl100")?.replace("100x100bb", "600x600bb"),
                item.string("previewUrl"),
                item.int("trackCount"),
                item.string("releaseDate"),
                item.string("description")?.let { html ->
                    html.replace(Regex("<[^>]+>"), " ")
                        .replace(Regex("\\s+"), " ")
                },
                item.string("collectionViewUrl") ?: item.string("trackViewUrl"),
            )
        }
}

/**
 * Without season info, the anime is kept as is with season 1 and flag false. The flag is true only
 * when the anime is replaced by a copy that carries the season's title and ids.
 */
public fun applySeasonInfo(anime: Anime, resolved: SeasonInfo?): AnimeSeasonSelection {
    if (resolved == null) return AnimeSeasonSelection(anime, 1, false)
    // Extras and season numbers below 1 fall back to 1; a season numbered 0, for example, is
    // reported as season 1.
    val safeSeason = resolved.seasonNumber.takeIf { !resolved.isExtra() && it >= 1 } ?: 1
    val seasonTitle = resolved.title?.trim().orEmpty()
    if (seasonTitle.isEmpty()) return AnimeSeasonSelection(anime, safeSeason, false)
    // Both title and altTitle take the season title, episodes and the AniList and MAL ids come
    // from the season, and shikimoriId is set to null.
    return AnimeSeasonSelection(
        anime.copy(
            title = seasonTitle,
            altTitle = seasonTitle,
            episodes = resolved.episodes,
            aniListId = resolved.aniListId,
            malId = resolved.malId,
            shikimoriId = null,
        ),
        safeSeason,
        true,
    )
}

/**
 * Returns a trimmed, non-empty string only for JSON string primitives; numbers, booleans, JSON
 * null, objects, missing keys and blank strings all give null.
 */
public fun jsonString(key: String, obj: JsonObject): String? {
    val prim = obj[key] as? JsonPrimitive ?: return null
    if (!prim.isString) return null
    return prim.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * Movies read title, original_title and release_date, while every other category reads name,
 * original_name and first_air_date. Localized fields come from the nested
 * translations.translations array through findTranslation.
 */
public fun parseDetails(body: String, mediaType: MediaCategory): TitleDetails {
    val root = JsonFormat.json.parseToJsonElement(body).jsonObject
    val isMovie = mediaType == MediaCategory.MOVIE
    val titleKey = if (isMovie) "title" else "name"
    val originalTitleKey = if (isMovie) "original_title" else "original_name"

    // translations sits one level deeper, inside an object of the same name. Any other shape
    // leaves it null, and findTranslation then returns null for both languages.
    val translations = (root["translations"] as? JsonObject)?.get("translations") as? JsonArray
    val ru = findTranslation(translations, "ru")
    val en = findTranslation(translations, "en")
    val originalLanguage = jsonString("original_language", root)
    val originalTitle = jsonString(originalTitleKey, root)
    val externalIds = root["external_ids"] as? JsonObject
    val alternatives = root["alternative_titles"] as? JsonObject
    // The id defaults to 0 when missing. The Russian title prefers the ru translation; the
    // top-level title is used only when it differs from the original title and contains Cyrillic
    // letters, with ё and Ё tested separately because they lie outside 'А'..'я'. The English title
    // falls back to the original title only when original_language is "en". Alternative titles
    // come from a titles array, or from results if titles is absent, and duplicates are dropped.
    // The year is the first four characters of the date parsed as Int, and null when these are not
    // numeric.
    return TitleDetails(
        mediaType,
        (root["id"] as? JsonPrimitive)?.intOrNull ?: 0,
        ru?.let { jsonString(titleKey, it) }
            ?: jsonString(titleKey, root)
                ?.takeIf { title ->
                    title != originalTitle &&
                        title.any { it in 'А'..'я' || it == 'ё' || it == 'Ё' }
                },
        en?.let { jsonString(titleKey, it) } ?: originalLanguage?.takeIf { it == "en" }
            ?.let { originalTitle },
        originalTitle,
        originalLanguage,
        ((alternatives?.get("titles") as? JsonArray) ?: alternatives?.get("results") as? JsonArray)
            ?.mapNotNull { element -> (element as? JsonObject)?.let { jsonString("title", it) } }
            ?.distinct()
            .orEmpty(),
        ru?.let { jsonString("overview", it) } ?: jsonString("overview", root),
        en?.let { jsonString("overview", it) },
        jsonString("poster_path", root),
        ImdbIds.normalize(
            jsonString("imdb_id", root) ?: externalIds?.let { jsonString("imdb_id", it) },
        ),
        (externalIds?.get("tvdb_id") as? JsonPrimitive)?.intOrNull,
        jsonString(if (isMovie) "release_date" else "first_air_date", root)
            ?.take(4)
            ?.toIntOrNull(),
    )
}

/**
 * Writes the low 32 bits of v into four bytes at offset, least significant first, the inverse of
 * readUInt32LE; higher bits of v are dropped. buf needs room up to offset+3.
 */
public fun writeUInt32LE(buf: ByteArray, offset: Int, v: Long) {
    var value = v
    repeat(4) { index ->
        buf[offset + index] = (value and 0xFF).toByte()
        value = value shr 8
    }
}

/**
 * Creates a qi.q_2, stores instance in its y and function in its z, and registers that same object
 * as a listener on instance. Any executor other than qi.x_2.INSTANCE is first wrapped in an f7.a_2
 * together with the new object, while that instance is passed through unchanged.
 */
public fun chainFuture(
    instance: qi.i0_2,
    function: ki.j_2,
    executor: Executor,
): qi.q_2 {
    val outputRunner = qi.q_2()
    outputRunner.y = instance
    outputRunner.z = function

    val effectiveExecutor = if (executor !== qi.x_2.INSTANCE) {
        f7.a_2(executor, outputRunner, 1)
    } else {
        executor
    }

    instance.addListener(outputRunner, effectiveExecutor)
    return outputRunner
}

/**
 * Picks the first entry whose iso_639_1 equals language and whose data object has a non-blank
 * title, name or overview. An entry with the right language but empty data is skipped, so a later
 * entry for the same language can still win; a null array gives null.
 */
public fun findTranslation(translations: JsonArray?, language: String): JsonObject? =
    translations.orEmpty()
        .firstNotNullOfOrNull { element ->
            val item = element as? JsonObject ?: return@firstNotNullOfOrNull null
            if (jsonString("iso_639_1", item) != language) return@firstNotNullOfOrNull null
            val data = item["data"] as? JsonObject ?: return@firstNotNullOfOrNull null
            data.takeIf {
                jsonString("title", it) != null || jsonString("name", it) != null || jsonString("overview", it) != null
            }
        }

/**
 * Percent-encodes the UTF-8 bytes of value, leaving only ASCII letters, digits and - . _ ~ as they
 * are, the unreserved set of RFC 3986. Every other byte becomes % plus two uppercase hex digits,
 * padded with 0: "a b" becomes "a%20b" and "é" becomes "%C3%A9". A space is never turned into +.
 */
public fun percentEncode(value: String): String = buildString {
    value.toByteArray(Charsets.UTF_8).forEach { byte ->
        val unsigned = byte.toInt() and 0xFF
        val unreserved = unsigned in 'a'.code..'z'.code ||
            unsigned in 'A'.code..'Z'.code ||
            unsigned in '0'.code..'9'.code ||
            unsigned == '-'.code || unsigned == '.'.code ||
            unsigned == '_'.code || unsigned == '~'.code
        if (unreserved) {
            append(unsigned.toChar())
        } else {
            append('%')
            append(
                Integer.toString(unsigned, 16)
                    .uppercase(Locale.ROOT)
                    .let { if (it.length == 1) "0$it" else it },
            )
        }
    }
}

/**
 * Builds a big-endian 4-byte total length that counts the 8-byte header, then the first four UTF-8
 * bytes of type, then the remaining bytes of each buffer in order. Type "ftyp" with one 12-byte
 * part gives length 20. The puts advance the source buffers' positions, and a type shorter than
 * four bytes throws.
 */
public fun boxFromParts(type: String, list: List<ByteBuffer>): ByteBuffer {
    val length = 8 + list.sumOf { it.remaining() }
    val res = ByteBuffer.allocate(length)
    res.putInt(length)
    res.put(type.toByteArray(StandardCharsets.UTF_8), 0, 4)
    for (buffer in list) {
        res.put(buffer)
    }
    (res as Buffer).flip()
    // The flip just before this return sets the limit to the written length and the position to 0,
    // so callers read the box from its start.
    return res
}

/**
 * Encodes type as UTF-8 and hands it to boxFromTypeBytes, which uses only its first four bytes.
 */
public fun boxFromType(type: String, body: ByteBuffer): ByteBuffer =
    boxFromTypeBytes(type.toByteArray(StandardCharsets.UTF_8), body)

/**
 * progress moves toward 1 while visible and toward 0 when hidden, and the content stays composed
 * while it animates out. visible defaults to the panel state's isOpen value.
 */
@Composable
public fun PanelHost(
    uiPart: PanelState,
    screenIsBeta: Boolean,
    modifier: Modifier,
    visible: Boolean = uiPart.isOpen.value,
    onOpenNewScreen: Function1<*, *>? = null,
    onBackPressed: (() -> Unit)? = null,
) {
    val progress = remember { Animatable(0f) }
    // Keyed on visible, so each change cancels the running animation and starts a new one from the
    // current progress value.
    LaunchedEffect(visible) {
        progress.animateTo(if (visible) 1f else 0f)
    }
    // Nothing to draw once the panel is hidden and its animation has settled.
    if (!visible && !(progress.value > 0.001f)) return
    // Back presses are intercepted only when a callback is given, and only while visible, so a
    // closing panel no longer consumes them.
    if (onBackPressed != null) {
        BackHandler(visible, onBackPressed)
    }
    // PanelContent receives the same progress Animatable, so its drawing can follow the open and
    // close animation.
    i0.k_2.a(modifier.then(i0.q2_2.c), null) {
        PanelContent(uiPart, screenIsBeta, onBackPressed, progress, onOpenNewScreen)
    }
}

/**
 * Writes the total length (body plus 8) as a big-endian int, the first four bytes of prefix, then
 * the body's remaining bytes; the body's position moves to its limit. A prefix shorter than four
 * bytes throws IndexOutOfBoundsException, and the result is flipped so it reads from position 0.
 */
public fun boxFromTypeBytes(prefix: ByteArray, body: ByteBuffer): ByteBuffer {
    val res = ByteBuffer.allocate(body.remaining() + 8)
    res.putInt(body.remaining() + 8)
    res.put(prefix, 0, 4)
    res.put(body)
    (res as Buffer).flip()
    return res
}

/**
 * lightBars is the negation of ah.i0_2.b(), recomputed on each recomposition. The effect is keyed
 * on view, immersive and lightBars, so the handler is disposed and set up again whenever any of
 * them changes.
 */
@Composable
public fun SystemBarsEffect(immersive: Boolean) {
    val view = LocalView.current
    val lightBars = !ah.i0_2.b()
    DisposableEffect(view, immersive, lightBars, SystemBarsHandler(view, lightBars, immersive, 2))
}

/**
 * Does nothing without a context; otherwise it passes error, together with a new rg.n2_2 built
 * from anchor, writer and context, to d2.e_2.a.
 */
public fun attachCompositionTrace(
    error: Throwable,
    context: s1.k0_2?,
    writer: r1.n,
    anchor: r1.b_2,
) {
    if (context == null) return
    d2.e_2.a(error, rg.n2_2(anchor, writer, context, 1))
}

public fun compositionTraceSource(
    context: s1.k0_2,
    writer: r1.n,
): v8.n0_2 = v8.n0_2(25, context, writer)

/**
 * Writes the quoted title, one line for each id that is present, then an instruction to reply with
 * JSON holding an "english" key. For an anime whose only id is MAL id 5, the middle section is the
 * single line "MAL id: 5"; the instruction line has no trailing newline.
 */
public fun buildEnglishTitlePrompt(anime: Anime): TitlePrompt = TitlePrompt(
    buildString {
        appendLine("Title: \"${anime.title}\"")
        listOfNotNull(
            anime.aniListId?.let { "AniList id: $it" },
            anime.malId?.let { "MAL id: $it" },
            anime.shikimoriId?.let { "Shikimori id: $it" },
        ).forEach { appendLine(it) }
        append("Return JSON exactly: {\"english\": \"<official english title, or empty string if unknown>\"}")
    },
)

/**
 * Drops extras and sorts the rest by SeasonOrder(22). Returns null when nothing remains, when any
 * season lacks a positive malId or a positive episode count, or when no season matches the given
 * aniListId or malId.
 */
public fun buildSeasonMapping(
    seasons: List<SeasonInfo>,
    aniListId: Int?,
    malId: Int?,
): SeasonChain? {
    val ordered = seasons.filter { !it.isExtra() }.sortedWith(SeasonOrder(22))
    if (ordered.isEmpty()) return null
    val mapping = ordered.map { season ->
        val provider = season.malId?.takeIf { it > 0 } ?: return null
        // A non-null releasedEpisodes is used instead of episodes even when it is 0, and a 0 then
        // makes the whole result null.
        val source = season.releasedEpisodes ?: season.episodes
        SeasonEpisodes(provider, source.takeIf { it > 0 } ?: return null)
    }
    // The first season matching either id is chosen; an aniListId match and a malId match count
    // the same.
    val selectedIndex = ordered.indices.firstOrNull { index ->
        val season = ordered[index]
        (aniListId != null && season.aniListId == aniListId) || (malId != null && season.malId == malId)
    } ?: return null
    return SeasonChain(mapping[selectedIndex], mapping)
}

/**
 * Position, size and corner radius move from from toward their targets through ga.t_2.C with eased
 * progress, while alpha and dimAlpha use raw progress. The targets are the full width and height,
 * at y 0 with no corner radius.
 */
public fun applyDismissTransform(
    out: FrameRect,
    from: FrameRect,
    width: Float,
    height: Float,
    density: Float,
    progress: Float,
    slideAway: Boolean,
) {
    val prog = Easings.dismiss.transform(progress)
    // With slideAway the target x is from.x plus 96 density units, so density 2 and from.x 10 give
    // 202; otherwise the target x is 0.
    val spreadOffset = if (slideAway) density * 96f + from.x else 0f
    out.x = ga.t_2.C(from.x, spreadOffset, prog)
    out.y = ga.t_2.C(from.y, 0f, prog)
    out.width = ga.t_2.C(from.width, width, prog)
    out.height = ga.t_2.C(from.height, height, prog)
    out.cornerRadius = ga.t_2.C(from.cornerRadius, 0f, prog)
    // When sliding away, alpha reaches 0 once progress hits 0.2 (1 - 5 * 0.2) and stays clamped at
    // 0 after that; dimAlpha falls linearly from 1 to 0.
    out.alpha = if (slideAway) maxOf(1f - 5f * progress, 0f) else 1f
    out.dimAlpha = 1f - progress
}

/**
 * Computes a 16-byte Poly1305 tag of input under a 32-byte one-time key. The first 16 bytes give
 * the multiplier r, and the last 16 give the value s added at the end. Arithmetic runs modulo
 * 2^130 - 5 on five 26-bit limbs held in Longs, so the products fit in 64 bits. Empty input skips
 * the loop, and the tag then equals s.
 */
public fun computeMac(key: ByteArray, input: ByteArray): ByteArray {
    require(key.size == 32) { "The key length in bytes must be 32." }

    // Extract r as 5 26 bit limbs
    val r0 = (readUInt32LE(0, key) and 0x03_FF_FF_FFL)
    // Each limb starts at bit 26*i of r, reached by reading at byte 3*i and shifting right by 2*i
    // bits; the masks also clear the bits that Poly1305 clamping requires to be zero.
    val r1 = (readUInt32LE(3, key) ushr 2) and 0x03_FF_FF_03L
    val r2 = (readUInt32LE(6, key) ushr 4) and 0x03_FF_C0_FFL
    val r3 = (readUInt32LE(9, key) ushr 6) and 0x03_F0_3F_FFL
    val r4 = (readUInt32LE(12, key) ushr 8) and 0x00_0F_FF_FFL

    // Pre-compute powers
    val s1 = r1 * 5
    val s2 = r2 * 5
    val s3 = r3 * 5
    val s4 = r4 * 5

    // Horner Method
    val block = ByteArray(17)
    var h0 = 0L
    var h1 = 0L
    var h2 = 0L
    var h3 = 0L
    var h4 = 0L

    var offset = 0
    while (offset < input.size) {
        // The last chunk may be shorter: block[n] = 1 marks its end, and the bytes after it are
        // zeroed so that data from the previous chunk does not leak in. A full chunk gets its 1 at
        // index 16.
        val n = minOf(16, input.size - offset)
        System.arraycopy(input, offset, block, 0, n)
        block[n] = 1
        if (n != 16) {
            Arrays.fill(block, n + 1, 17, 0.toByte())
        }

        // Extract a as 5 26 bit limbs
        h0 += readUInt32LE(0, block) and 0x03_FF_FF_FFL
        h1 += (readUInt32LE(3, block) ushr 2) and 0x03_FF_FF_FFL
        h2 += (readUInt32LE(6, block) ushr 4) and 0x03_FF_FF_FFL
        h3 += (readUInt32LE(9, block) ushr 6) and 0x03_FF_FF_FFL
        // block[16] shifted by 24 lands on bit 128 (26 * 4 + 24), the marker of a full chunk; for
        // a short chunk block[16] is 0 and the marker already sits inside the lower limbs.
        h4 += ((readUInt32LE(12, block) ushr 8) and 0x03_FF_FF_FFL) or
            (block[16].toLong() shl 24)

        // Multiply by r
        var t0 = (h0 * r0) + (h1 * s4) + (h2 * s3) + (h3 * s2) + (h4 * s1)
        var t1 = (h0 * r1) + (h1 * r0) + (h2 * s4) + (h3 * s3) + (h4 * s2)
        var t2 = (h0 * r2) + (h1 * r1) + (h2 * r0) + (h3 * s4) + (h4 * s3)
        var t3 = (h0 * r3) + (h1 * r2) + (h2 * r1) + (h3 * r0) + (h4 * s4)
        var t4 = (h0 * r4) + (h1 * r3) + (h2 * r2) + (h3 * r1) + (h4 * r0)

        // Propagate carry; reduce by 2^130 - 5, not 2^130 - 1
        val b = t0 ushr 26
        t1 += b
        h0 = t0 and 0x03_FF_FF_FFL
        t2 += (t1 shr 26)
        h1 = t1 and 0x03_FF_FF_FFL
        t3 += (t2 shr 26)
        h2 = t2 and 0x03_FF_FF_FFL
        t4 += (t3 shr 26)
        h3 = t3 and 0x03_FF_FF_FFL
        h4 = t4 and 0x03_FF_FF_FFL
        // The carry out of the top limb re-enters at h0 multiplied by 5; h1 may still exceed 26
        // bits after this, and the next round or the final carry absorbs it.
        h0 += (t4 shr 26) * 5
        h1 += (h0 shr 26)
        h0 = h0 and 0x03_FF_FF_FFL

        offset += 16
    }

    // At this point, 0 <= h < 2^130 * 2^5
    // Fully carry h
    h2 += (h1 shr 26)
    h1 = h1 and 0x03_FF_FF_FFL
    h3 += (h2 shr 26)
    h2 = h2 and 0x03_FF_FF_FFL
    h4 += (h3 shr 26)
    h3 = h3 and 0x03_FF_FF_FFL
    h0 += (h4 shr 26) * 5
    h4 = h4 and 0x03_FF_FF_FFL
    h1 += (h0 shr 26)
    h0 = h0 and 0x03_FF_FF_FFL

    // At this point, 0 <= h < 2^130 + 2^5
    // Compute h + -p
    var g0 = h0 + 5
    var g1 = h1 + (g0 shr 26)
    g0 = g0 and 0x03_FF_FF_FFL
    var g2 = h2 + (g1 shr 26)
    g1 = g1 and 0x03_FF_FF_FFL
    var g3 = h3 + (g2 shr 26)
    g2 = g2 and 0x03_FF_FF_FFL
    val g4 = h4 + (g3 shr 26) - (1L shl 26)
    g3 = g3 and 0x03_FF_FF_FFL

    // Select h if h < p, or h + -p if h >= p
    val mask = g4 shr 63
    h0 = (h0 and mask) or (g0 and mask.inv())
    h1 = (h1 and mask) or (g1 and mask.inv())
    h2 = (h2 and mask) or (g2 and mask.inv())
    h3 = (h3 and mask) or (g3 and mask.inv())
    h4 = (h4 and mask) or (g4 and mask.inv())

    // Compute h + s
    val f0 = readUInt32LE(16, key) + ((h0 or (h1 shl 26)) and 0xFF_FF_FF_FFL)
    val f1 = readUInt32LE(20, key) + (((h1 shr 6) or (h2 shl 20)) and 0xFF_FF_FF_FFL) + (f0 shr 32)
    val f2 = readUInt32LE(24, key) + (((h2 shr 12) or (h3 shl 14)) and 0xFF_FF_FF_FFL) + (f1 shr 32)
    val f3 = (readUInt32LE(28, key) + (((h3 shr 18) or (h4 shl 8)) and 0xFF_FF_FF_FFL) + (f2 shr 32)) and
        0xFF_FF_FF_FFL

    // Write the resulting hash in little endian
    val hash = ByteArray(16)
    writeUInt32LE(hash, 0, f0 and 0xFF_FF_FF_FFL)
    writeUInt32LE(hash, 4, f1 and 0xFF_FF_FF_FFL)
    writeUInt32LE(hash, 8, f2 and 0xFF_FF_FF_FFL)
    writeUInt32LE(hash, 12, f3)

    return hash
}

/**
 * Copies the remaining bytes of each buffer, in order, into one new heap buffer and flips it for
 * reading; each source's position ends at its limit. With no arguments the result is empty.
 */
public fun concatBuffers(vararg buffers: ByteBuffer): ByteBuffer {
    var length = 0
    for (buffer in buffers) {
        length += buffer.remaining()
    }
    val myBuffer = ByteBuffer.allocate(length)
    for (buffer in buffers) {
        myBuffer.put(buffer)
    }

    (myBuffer as Buffer).flip()
    return myBuffer
}

/**
 * The closing view shrinks from full size to 85%, while the entering view starts at 95% size,
 * shifted left, and shrinks to 85% of that around its own center. Both follow the same eased
 * progress, share one vertical shift from dragOffset and share a corner radius, and neither fades.
 */
public fun applyStackTransform(
    closing: FrameRect,
    entering: FrameRect,
    width: Float,
    height: Float,
    density: Float,
    alignEnd: Boolean,
    progress: Float,
    dragOffset: Float,
) {
    val eased = Easings.stack.transform(progress)
    val closingWidth = width * 0.85f
    val closingHeight = height * 0.85f
    val spareWidth = width - closingWidth
    // For width 1000 the closing width is 850 and the spare is 150, so x targets 75 when centered;
    // alignEnd puts it 8 density units from the right edge instead, for example 134 at density 2.
    var targetX = spareWidth / 2f
    val targetY = (height - closingHeight) / 2f
    if (alignEnd) {
        targetX = spareWidth - density * 8f
    }
    val currentWidth = ga.t_2.C(width, closingWidth, eased)
    val currentHeight = ga.t_2.C(height, closingHeight, eased)
    val halfHeight = height / 2f
    // Vertical shift that follows the drag, eased towards the edges.
    val shift = if (halfHeight <= 0f) {
        0f
    } else {
        val direction = if (dragOffset < 0f) -1f else 1f
        val remaining = 1f - minOf(halfHeight, Math.abs(dragOffset)) / halfHeight
        maxOf(0f, (height - currentHeight) / 2f - 8f * density) * ((1f - remaining * remaining) * direction)
    }
    closing.x = ga.t_2.C(0f, targetX, eased)
    closing.y = ga.t_2.C(0f, targetY, eased) + shift
    closing.width = currentWidth
    closing.height = currentHeight
    closing.cornerRadius = ga.t_2.C(0f, 40f * density, eased)
    closing.alpha = 1f
    closing.dimAlpha = 1f

    val enteringWidth = width * 0.95f
    val enteringHeight = 0.95f * height
    // The entering frame starts left of center by the larger of 0.14999998 of its width and 96
    // density units: width 1000 and density 2 give 25 - max(142.5, 192) = -167.
    val enteringX = (width - enteringWidth) / 2f - maxOf(0.14999998f * enteringWidth, 96f * density)
    val enteringY = (height - enteringHeight) / 2f
    val scaledWidth = enteringWidth * 0.85f
    val scaledHeight = enteringHeight * 0.85f
    // The target keeps the same center, so x and y each grow by half of the size reduction.
    entering.x = ga.t_2.C(enteringX, (enteringWidth - scaledWidth) / 2f + enteringX, eased)
    entering.y = ga.t_2.C(enteringY, (enteringHeight - scaledHeight) / 2f + enteringY, eased) + shift
    entering.width = ga.t_2.C(enteringWidth, scaledWidth, eased)
    entering.height = ga.t_2.C(enteringHeight, scaledHeight, eased)
    entering.cornerRadius = closing.cornerRadius
    entering.alpha = 1f
    entering.dimAlpha = 1f
}

/**
 * Draws through jb.g_2.y(canvas, matcher) inside two layers, with a transform built from origin
 * and from. It returns before touching the canvas when origin.c - origin.a or origin.d - origin.b
 * is not positive.
 */
public fun drawScaledInto(
    canvas: n2.d_2,
    matcher: o2.c_2,
    from: k2.c_2,
    origin: k2.c_2,
) {
    val w = origin.b
    val v = origin.c
    val u = origin.a
    if (v - u <= 0f) return
    val x = origin.d
    if (x - w <= 0f) return

    // Two nested layers are taken from canvas.j0(), and the inner finally runs before the outer
    // one, so both are restored in reverse order even if drawing throws.
    val wholePictureLayer = canvas.j0()
    val type = wholePictureLayer.f()
    wholePictureLayer.c().h()
    try {
        val obstacleHeight = wholePictureLayer.a as l3.i_2
        obstacleHeight.c(u, w, v, x, 1)

        val gradientLayer = canvas.j0()
        val rowsArrayBuffer = gradientLayer.f()
        gradientLayer.c().h()
        try {
            val transform = gradientLayer.a as l3.i_2
            transform.x(u, w)
            // Each scale factor divides an origin extent by the matching from extent; for example,
            // 200 over 100 gives 2.
            val scaleX = (origin.c - u) / (from.c - from.a)
            val scaleY = (origin.d - w) / (from.d - from.b)
            transform.s(scaleX, scaleY, 0L)
            transform.x(-from.a, -from.b)
            jb.g_2.y(canvas, matcher)
        } finally {
            gradientLayer.c().s()
            gradientLayer.m(rowsArrayBuffer)
        }
    } finally {
        x.j0_2.m(wholePictureLayer, type)
    }
}

/**
 * True only when both values are non-null and each equals its expected value; a null in either
 * slot gives false.
 */
public fun matchesPair(first: Int?, second: Int?, expectedFirst: Int, expectedSecond: Int): Boolean =
    first != null && first == expectedFirst && second != null && second == expectedSecond

/**
 * A location gets ":" plus a space, and a non-empty context goes in parentheses, so "L", "ctx" and
 * "x" give "L: (ctx) x". With both location and context null the label is returned directly, and
 * an empty context adds nothing.
 */
public fun formatMessage(
    source: ya.c_2,
    location: ya.i_2?,
    context: String?,
    label: String,
): String {
    if (location == null && context == null) {
        return label
    }
    val sb = StringBuilder()
    if (location != null) {
        sb.append("$location:").append(" ")
    }
    if (context != null) {
        if (context.isNotEmpty()) {
            sb.append("($context)").append(" ")
        }
    }
    sb.append(label)
    return sb.toString()
}

/**
 * Only the first entry of movie_results, then of tv_results, is examined. A non-empty
 * movie_results decides the result by itself, even when its first entry yields null; tv_results is
 * read only when movie_results is missing or empty.
 */
public fun parseFindResult(body: String): FindMatch? {
    val root = JsonFormat.json.parseToJsonElement(body).jsonObject
    val movie = (root["movie_results"] as? JsonArray)?.firstOrNull()
    if (movie != null) {
        return parseFindEntry(movie, MediaCategory.MOVIE)
    }
    val tv = (root["tv_results"] as? JsonArray)?.firstOrNull()
    if (tv != null) {
        return parseFindEntry(tv, MediaCategory.TV)
    }
    return null
}

/**
 * Returns null for a non-object element or for an id that is missing or not an integer; the title
 * and original title use the movie or TV key names, and either may be null.
 */
public fun parseFindEntry(element: JsonElement, kind: MediaCategory): FindMatch? {
    val obj = element as? JsonObject ?: return null
    val id = (obj["id"] as? JsonPrimitive)?.intOrNull ?: return null
    val isMovie = kind == MediaCategory.MOVIE
    return FindMatch(
        kind,
        id,
        jsonString(if (isMovie) "title" else "name", obj),
        jsonString(if (isMovie) "original_title" else "original_name", obj),
    )
}

public fun builderForUri(value: Uri): e6.j0_2 = e6.j0_2().also { it.a = value }

/**
 * Returns t3.t_2.u, the same value typefaceStyle compares weight against.
 */
public fun boldThreshold(): t3.t_2 = t3.t_2.u

/**
 * Combines the flags as a bit set: bold 1, italic 2, both 3, neither 0.
 */
public fun styleFlags(bold: Boolean, italic: Boolean): Int = when {
    italic && bold -> 3
    bold -> 1
    italic -> 2
    else -> 0
}

/**
 * Bold when weight.a(t3.t_2.u) is zero or positive; italic only when fontStyle is 1.
 */
public fun typefaceStyle(
    fontStyle: Int,
    weight: t3.t_2,
): Int = styleFlags(weight.a(t3.t_2.u) >= 0, fontStyle == 1)

/**
 * Checks isDone through i1.f_2.C, with a message that names the future, before reading the value
 * through qi.s0_2.D.
 */
public fun getDone(future: Future<*>): Any? {
    i1.f_2.C(future.isDone, "Future was expected to be done: %s", future)
    return qi.s0_2.D(future)
}

/**
 * Without a context it returns an empty string and logs nothing. Codes 7 and 9 share the lockout
 * message, and any unlisted code is logged before falling back to the default message.
 */
public fun biometricErrorMessage(context: Context?, errorCode: Int): String {
    if (context == null) return ""

    return when (errorCode) {
        1 -> context.getString(R.string.fingerprint_error_hw_not_available)
        7, 9 -> context.getString(R.string.fingerprint_error_lockout)
        10 -> context.getString(R.string.fingerprint_error_user_canceled)
        11 -> context.getString(R.string.fingerprint_error_no_fingerprints)
        12 -> context.getString(R.string.fingerprint_error_hw_not_present)
        else -> {
            Log.e("BiometricUtils", "Unknown error code: $errorCode")
            context.getString(R.string.default_error_msg)
        }
    }
}

public fun selectedText(value: u3.x_2): p3.g_2 =
    value.a.subSequence(p3.n0_2.f(value.b), p3.n0_2.e(value.b))

/**
 * Takes up to count characters starting at p3.n0_2.e(value.b), clamped to the text length: end 5,
 * count 10 and length 8 give the range 5..8. The sign test flags a wrapped sum when end and count
 * share a sign that sum does not.
 */
public fun textAfterSelection(value: u3.x_2, count: Int): p3.g_2 {
    val end = p3.n0_2.e(value.b)
    val sum = end + count
    // On Int overflow the limit falls back to the text length.
    val limit = if (((count xor sum) and (end xor sum)) < 0) value.a.h.length else sum
    return value.a.subSequence(p3.n0_2.e(value.b), minOf(limit, value.a.h.length))
}

/**
 * Takes up to count characters before p3.n0_2.f(value.b): start 3 and count 10 give diff -7, which
 * is clamped to 0, so the range is 0..3. The sign test flags a wrapped subtraction when start and
 * count differ in sign and diff's sign differs from start's.
 */
public fun textBeforeSelection(value: u3.x_2, count: Int): p3.g_2 {
    val start = p3.n0_2.f(value.b)
    val diff = start - count
    // On Int overflow the start falls back to zero.
    return value.a.subSequence(
        maxOf(0, if (((start xor diff) and (count xor start)) < 0) 0 else diff),
        p3.n0_2.f(value.b),
    )
}

/**
 * Creates a qi.c0_2 and passes exception to its m method before returning it.
 */
public fun failedFuture(exception: Exception): qi.c0_2 = qi.c0_2().also { it.m(exception) }

/**
 * A null token returns the shared qi.d0_2.h instead of a new object; any other token is wrapped in
 * a new qi.d0_2.
 */
public fun completedFuture(token: Any?): qi.d0_2 {
    return if (token == null) qi.d0_2.h else qi.d0_2(token)
}
