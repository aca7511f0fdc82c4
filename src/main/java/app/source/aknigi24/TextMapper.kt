/*
 * Holds a set of small one-argument conversions behind one Function1, picking the conversion by
 * the constructor's caseIndex each time invoke is called. The cases cover jsoup elements, regex
 * matches, JSON objects, URL query pieces, hex bytes, preference entries and title strings. Each
 * case casts its input to one fixed type and returns a mapped value, or Unit for the cases that
 * only change their argument.
 */
package app.source.aknigi24

import app.log.MiscUtils
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.example.myapplication.audiobooks.data.remote.web.NavigationEvent
import com.example.myapplication.audiobooks.data.remote.web.PersistencePolicy
import java.net.URLEncoder
import java.util.Locale
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import org.jsoup.nodes.Element

/**
 * Single function object holding several small mapping lambdas; [caseIndex] selects which one runs.
 */
class TextMapper(val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts unchecked, so an input of the wrong type for the current caseIndex throws
     * ClassCastException instead of returning null.
     */
    override fun invoke(input: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val it = input as Element
                return it.nextElementSibling()
            }
            1 -> {
                val divTexts = input as Element
                return divTexts.u.h == "p"
            }
            2 -> {
                val it = input as Element
                return it.text().trim().toString()
            }
            3 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            4 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            5 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            6 -> {
                val matchResult = input as MatchResult
                // Only entries whose link is an absolute http(s) address are kept
                val url = TarUtilsImpl.cleanText(matchResult.groupValues[2]).takeIf { it.startsWith("http") }
                return if (url != null) {
                    NavigationEvent(TarUtilsImpl.cleanText(matchResult.groupValues[1]), url, null)
                } else {
                    null
                }
            }
            7 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            8 -> {
                val obj = input as JsonObject
                // A value such as "3/12" is cut at the slash and gives 3. A missing or non-numeric
                // track gives Int.MAX_VALUE, which compares after every real track number.
                return LabelSet.getString("track", obj)?.substringBefore('/')?.toIntOrNull() ?: 2147483647
            }
            9 -> {
                val obj = input as JsonObject
                return LabelSet.getString("name", obj)
            }
            10 -> {
                val str = input as String
                // URLEncoder writes spaces as '+' and a literal '+' as %2B, so this replace only
                // rewrites spaces: "a b+c" becomes "a%20b%2Bc".
                return URLEncoder.encode(str, "UTF-8").replace("+", "%20")
            }
            11 -> {
                val str = input as String
                // The value is appended as it is, without encoding.
                return "&fl[]=$str"
            }
            12 -> {
                val el = input as Element
                return el.text()
            }
            13 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            14 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            15 -> {
                val pair = input as Pair<*, *>
                val (key, value) = pair
                // Only the value is percent-encoded. The key is inserted raw, so ("q", "a b")
                // yields "q=a%20b".
                return "${key as String}=${URLEncoder.encode(value as String, "UTF-8").replace("+", "%20")}"
            }
            16 -> {
                val it = input as Byte
                // For a negative Byte, Formatter's %x adds 256, so -1 prints as "ff" and every
                // byte gives exactly two lowercase digits.
                return String.format("%02x", it)
            }
            17 -> {
                val it = input as Byte
                return String.format("%02x", it)
            }
            18 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            19 -> {
                val obj = input as JsonObject
                // A missing disc gives 0, while a missing track (next case) gives Int.MAX_VALUE.
                return SubsonicParser.getInt("discNumber", obj) ?: 0
            }
            20 -> {
                val obj = input as JsonObject
                return SubsonicParser.getInt("track", obj) ?: 2147483647
            }
            21 -> {
                val obj = input as JsonObject
                // Falls back to title only when path is absent.
                return SubsonicParser.string("path", obj) ?: SubsonicParser.string("title", obj)
            }
            22 -> {
                val history = input as PageCache
                return history.key
            }
            23 -> {
                val history = input as PageCache
                val result = PersistencePolicy(history.value)
                return result
            }
            24 -> {
                val obj = input as JsonBuilder
                obj.c = true
                return Unit
            }
            25 -> {
                val layer = input as GraphicsLayerScope
                layer.B(180f)
                return Unit
            }
            26 -> {
                val entry = input as Map.Entry<*, *>
                // A ByteArray is listed element by element, for example "[1, 2]". Any other value
                // uses its toString, so a null value prints "null".
                val value = (entry.value as? ByteArray)?.joinToString(", ", "[", "]") ?: entry.value.toString()
                val key = entry.key as androidx.datastore.preferences.core.Preferences.Key<*>
                return "  " + key.name + " = " + value
            }
            27 -> {
                val input = input as String
                // Lowercases with the root locale, folds one letter into another, and blanks out
                // "(...)" and "[...]" groups. It then keeps the text before the first ':' and
                // hands the runs of non-letter, non-digit characters to replaceRegexTrimmed with a
                // single space. For example, "Title (Part 1): Sub" reaches that call as "title  ".
                return MiscUtils.replaceRegexTrimmed("[^\\p{L}\\p{N}]+", input.lowercase(Locale.ROOT).replace('\u0451', '\u0435').replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ").substringBefore(':'), " ")
            }
            28 -> {
                val input = input as String
                return MiscUtils.replaceRegexTrimmed("[^\\p{L}\\p{N}]+", input.lowercase(Locale.ROOT).replace('\u0451', '\u0435').replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ").substringBefore(':'), " ")
            }
            else -> {
                // This branch handles every caseIndex not listed above. It only checks the input's
                // type and changes nothing.
                input as GraphicsLayerScope
                return Unit
            }
        }
    }
}
