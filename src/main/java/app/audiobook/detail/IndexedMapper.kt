/*
 * Maps one untyped argument to a result chosen by the index fixed at construction, so a single
 * class can stand in for many single-argument lambdas. Each branch casts the argument to the type
 * it needs, so a wrong type or a null throws. Branches build labels, sort keys and dedup keys,
 * parse text, or run drawing calls and return Unit. Every index outside 0 to 28, including
 * negative ones, falls to the final drawing branch.
 */
package app.audiobook.detail

import android.content.Context
import android.content.ContextWrapper
import app.audiobook.CoverOption
import app.episodes2.Candidate
import app.episodes2.LanguageEntry
import app.episodes2.ListJoiner
import app.player3.AudioTrackOption
import app.player3.SubtitleOption
import app.skip.SkipSegment
import io.ktor.http.Cookie
import app.util.getVideoHeight
import backdrop.BackdropDrawScope
import com.example.myapplication.media.source.VetroVideo
import effects.blur
import java.net.URI
import java.util.Base64
import java.util.Locale
import layer.BackdropLayer
import optics.lens
import org.json.JSONObject
import tint.vibrancy

class IndexedMapper(val index: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> "Chapter ${p1 as Int}"
            1 -> (p1 as String) + " left"
            2 -> (p1 as CoverOption).title
            3 -> "Открыта эта книга на другом сайте: " + (p1 as String)
            4 -> "Opened this book on another site: " + (p1 as String)
            5 -> (p1 as AudioTrackOption).title
            // Negating reverses the order in an ascending sort, e.g. 1080 becomes -1080 and sorts
            // before 720 as -720.
            6 -> -(p1 as Int)
            7 -> {
                // The cast only checks the type, and the branch always yields Unit.
                p1 as Boolean
                Unit
            }
            8 -> -(p1 as Int)
            9 -> p1 as Int
            10 -> {
                p1 as SubtitleOption
                Unit
            }
            11 -> {
                // Unwraps one level of ContextWrapper, null for any other context
                val context = p1 as Context
                (context as? ContextWrapper)?.baseContext
            }
            12 -> {
                val segment = p1 as SkipSegment
                "${segment.type}:${segment.start}-${segment.end}"
            }
            13 -> {
                val entry = p1 as LanguageEntry
                // Lowercasing with the root locale makes titles that differ only in case give the
                // same key.
                entry.source + "|" + entry.title.lowercase(Locale.ROOT)
            }
            14 -> (p1 as String).lowercase(Locale.ROOT)
            15 -> (p1 as Candidate).url
            16 -> (p1 as Candidate).title
            17 -> (p1 as Candidate).title
            18 -> (p1 as Candidate).url
            19 -> {
                val match = p1 as MatchResult
                runCatching {
                    // The regex needs at least one capture group. The MIME decoder skips
                    // characters outside the Base64 alphabet, and any failure, including a missing
                    // group, yields null instead of throwing.
                    String(Base64.getMimeDecoder().decode(match.groupValues[1]), Charsets.UTF_8)
                }.getOrNull()
            }
            20 -> {
                val cookie = p1 as Cookie
                "${cookie.name}=${cookie.value}"
            }
            21 -> runCatching { JSONObject(p1 as String) }.getOrNull()
            // The value is formatted as unsigned, so -1 gives "ff" and 10 gives "0a".
            22 -> String.format("%02x", p1 as Byte)
            // Returns false without reading or casting the argument.
            23 -> false
            24 -> ListJoiner.join(p1 as List<*>)
            25 -> {
                // Sort rank: libria.fun hosts first, then preferred videos, then the rest
                val video = p1 as VetroVideo
                // A malformed URL, or one with no host, gives an empty host and falls through to
                // the other two ranks.
                val host = runCatching {
                    (URI(video.url).host ?: "").lowercase(Locale.ROOT)
                }.getOrDefault("")
                if (host.endsWith("libria.fun")) 0 else if (video.isPreferred()) 1 else 2
            }
            26 -> if ((p1 as VetroVideo).isPrimary) 0 else 1
            // A missing height counts as 0, so in an ascending sort it comes after known heights,
            // e.g. -1080 before 0.
            27 -> -(getVideoHeight(p1 as VetroVideo) ?: 0)
            28 -> {
                (p1 as BackdropLayer).drawContent()
                Unit
            }
            else -> {
                // Applies vibrancy, then blur, then lens, all scaled by density, e.g. density 3
                // gives a blur of 6 and lens arguments of 48 and 132.
                val scope = p1 as BackdropDrawScope
                scope.vibrancy()
                scope.blur(scope.density * 2f)
                val density = scope.density
                scope.lens(16f * density, density * 44f)
                Unit
            }
        }
    }
}
