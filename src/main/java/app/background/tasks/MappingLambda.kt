/*
 * Turns one argument into one result through a `when` on the index fixed at construction, so an
 * instance always runs the same branch and keeps no other state. Each branch casts the argument to
 * its own expected type, so passing the wrong type for an index throws ClassCastException.
 * Branches 2 to 7 measure a distance from the caret offset held in the low 32 bits of a range's f
 * field and wrap it in f_2, or give null when there is no boundary. Other branches map JSON
 * objects to video records, bytes to hex, and map entries to season or episode numbers, and build
 * preference copies and motion specs.
 */
package app.background.tasks

import app.json.getNonBlankString
import app.media2.YouTubeVideo
import app.animation.c1_2
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.progress.TitleTrackingPreferences
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import theme.IndicatorMotion
import u3.f_2
import u3.x_2

// Each branch is a separate lambda, chosen by the index given at construction
class MappingLambda(private val `$arity`: Int) : (Any?) -> Any? {

    /**
     * The `return null` in several branches exits invoke itself at once, so those cases never
     * reach the final return.
     */
    override fun invoke(p0: Any?): Any? {
        val result: Any? = when (`$arity`) {
            0 -> {
                val state = p0 as c3.w1_2
            }
            1 -> {
                val requestBuilder = p0 as x_2
            }
            2 -> {
                val metadataRange = p0 as c1_2
                val editableText = metadataRange.g.h
                val i = metadataRange.f
                // Only the low 32 bits of f count as the caret offset: f = 0x0000000500000009
                // gives 9.
                val selectionMinimum = (i and 0xFFFFFFFFL).toInt()
                // At offset 0 there is nothing before the caret, so the boundary stays -1 and the
                // branch yields null.
                val nextBoundary = if (selectionMinimum > 0) {
                    val boundaries = DockSlotItem.n()
                    // Without a finder from DockSlotItem.n(), the step falls back to one code
                    // point back, so a surrogate pair counts as one step: caret 5 after a pair at
                    // 3 and 4 gives 3.
                    if (boundaries == null) {
                        if (selectionMinimum > 0) {
                            Character.offsetByCodePoints(editableText, selectionMinimum, -1)
                        } else {
                            -1
                        }
                    } else {
                        // The finder is asked about the character just left of the caret; a
                        // negative answer falls back to the one-code-point step.
                        val b = boundaries.b(selectionMinimum - 1, editableText)
                        if (b >= 0) b else if (selectionMinimum > 0) {
                            Character.offsetByCodePoints(editableText, selectionMinimum, -1)
                        } else {
                            -1
                        }
                    }
                } else {
                    -1
                }
                val stepStartCol = nextBoundary
                if (stepStartCol != -1) {
                    val internalLong2 = (metadataRange.f and 0xFFFFFFFFL).toInt()
                    // The backward distance goes in the first argument: caret 9 with boundary 7
                    // gives f_2(2, 0).
                    f_2(internalLong2 - stepStartCol, 0)
                } else {
                    null
                }
            }
            3 -> {
                val metadataRange = p0 as c1_2
                val editableText = metadataRange.g.h
                val i = metadataRange.f
                val selectionMaximum = (i and 0xFFFFFFFFL).toInt()
                // DockSlotItem.j gives the boundary after the caret, or -1 when there is none.
                val nextBoundary = DockSlotItem.j(selectionMaximum, editableText)
                val stepEndCol = nextBoundary
                if (stepEndCol != -1) {
                    val internalLong2 = (metadataRange.f and 0xFFFFFFFFL).toInt()
                    // The forward distance goes in the second argument: caret 5 with boundary 8
                    // gives f_2(0, 3).
                    f_2(0, stepEndCol - internalLong2)
                } else {
                    null
                }
            }
            // Branches 4 to 7 share one pattern. A null from e, d, c or b returns null; otherwise
            // 4 and 6 measure backward into the first argument, and 5 and 7 measure forward into
            // the second.
            4 -> {
                val metadataRange = p0 as c1_2
                val intValue = (metadataRange.e())?.toInt() ?: return null
                val i = metadataRange.f
                val internalLong2 = (i and 0xFFFFFFFFL).toInt()
                // Caret 10 with e() giving 6 yields f_2(4, 0).
                f_2(internalLong2 - intValue, 0)
            }
            5 -> {
                val metadataRange = p0 as c1_2
                val intValue = (metadataRange.d())?.toInt() ?: return null
                val i = metadataRange.f
                val internalLong2 = (i and 0xFFFFFFFFL).toInt()
                f_2(0, intValue - internalLong2)
            }
            6 -> {
                val metadataRange = p0 as c1_2
                val intValue = (metadataRange.c())?.toInt() ?: return null
                val i = metadataRange.f
                val internalLong2 = (i and 0xFFFFFFFFL).toInt()
                f_2(internalLong2 - intValue, 0)
            }
            7 -> {
                val metadataRange = p0 as c1_2
                val intValue = (metadataRange.b())?.toInt() ?: return null
                val i = metadataRange.f
                val internalLong2 = (i and 0xFFFFFFFFL).toInt()
                f_2(0, intValue - internalLong2)
            }
            8 -> {
                // Expects at least two elements, a Float at 0 and a Boolean at 1, where true picks
                // Vertical; a shorter list or other types throw.
                val value = p0 as List<*>
                LoadingState(
                    if (value[1] as Boolean) e0.d3_2.Vertical else e0.d3_2.Horizontal,
                    value[0] as Float,
                )
            }
            9 -> {
                val metadata = p0 as p3.e_2
                // styles is non-null only when a is a p3.m whose b() returns non-null.
                val styles = (metadata.a as? p3.m)?.b()
                if (styles != null &&
                    (styles.a != null || styles.b != null || styles.c != null || styles.d != null)) {
                    // When any of the four style slots is set, the original comes first and a copy
                    // follows. The copy keeps b and c but replaces a with the styles' a, or with a
                    // fresh p3.g0_2 when that is null.
                    arrayListOf(
                        metadata,
                        p3.e_2(
                            (metadata.a as p3.m).b()?.a ?: p3.g0_2(),
                            metadata.b,
                            metadata.c,
                        ),
                    )
                } else {
                    // Otherwise the item passes through alone, still in a list, so both paths
                    // return a list.
                    arrayListOf(metadata)
                }
            }
            // Calls a on the argument for its effect and returns Unit rather than a's result.
            10 -> {
                (p0 as m3.c0_2).a(m3.y_2.B, Unit)
                Unit
            }
            11 -> {
                val throwable = p0 as Throwable
                // Null when the throwable has no cause.
                throwable.cause
            }
            12 -> {
                // Branches 12 and 15 are identical, as are 13 and 16. The generic cast is
                // unchecked, so a key of another type fails only when key is read.
                val playbackEpisode = p0 as Map.Entry<PlaybackEpisodeKey, *>
                playbackEpisode.key.season
            }
            13 -> {
                val playbackEpisode = p0 as Map.Entry<PlaybackEpisodeKey, *>
                playbackEpisode.key.episode
            }
            14 -> {
                // Branches 14, 19 and 20 are identical. Formatter treats a negative Byte as
                // unsigned, so -1 becomes "ff" and 10 becomes "0a".
                String.format("%02x", *arrayOf<Any>((p0 as Byte).toByte()))
            }
            15 -> {
                val playbackEpisode = p0 as Map.Entry<PlaybackEpisodeKey, *>
                playbackEpisode.key.season
            }
            16 -> {
                val playbackEpisode = p0 as Map.Entry<PlaybackEpisodeKey, *>
                playbackEpisode.key.episode
            }
            17 -> {
                val trackingPreferences = p0 as TitleTrackingPreferences
                // Branches 17 and 18 pass the same false and null arguments and differ only in the
                // final integer.
                TitleTrackingPreferences.a(trackingPreferences, false, false, false, null, null, null, null, 123)
            }
            18 -> {
                val trackingPreferences = p0 as TitleTrackingPreferences
                TitleTrackingPreferences.a(trackingPreferences, false, false, false, null, null, null, null, 125)
            }
            19 -> {
                String.format("%02x", *arrayOf<Any>((p0 as Byte).toByte()))
            }
            20 -> {
                String.format("%02x", *arrayOf<Any>((p0 as Byte).toByte()))
            }
            21 -> {
                val requestBuilder = p0 as ml.c_2
            }
            22 -> {
                p0 as JsonBuilder
                // Sets c, d and g to true and b to false on the builder, and returns Unit.
                p0.c = true
                p0.d = true
                p0.g = true
                p0.b = false
            }
            23 -> {
                val json = p0 as JsonObject
                val statusEntry = json["status"]
                val status = statusEntry as? JsonObject
                // A missing or blank id drops the whole item with null, while a missing title or
                // channel title becomes an empty string.
                val videoId = getNonBlankString("id", json) ?: return null
                val snippet = json["snippet"] as? JsonObject
                val title = snippet?.let { getNonBlankString("title", it) } ?: ""
                val channelTitle = (json["snippet"] as? JsonObject)?.let { getNonBlankString("channelTitle", it) } ?: ""
                // Null when status or the key is missing or the value is not a boolean.
                val embeddable = status?.get("embeddable")?.let { it as? JsonPrimitive }?.booleanOrNull
                // The comparison is case-sensitive: "public" gives true, any other non-blank
                // status gives false, and a missing or blank one gives null.
                val privacyStatus = status?.let { getNonBlankString("privacyStatus", it) }?.equals("public")
                YouTubeVideo(
                    videoId = videoId,
                    title = title,
                    channelTitle = channelTitle,
                    isEmbeddable = embeddable,
                    isPublic = privacyStatus,
                )
            }
            24 -> {
                val json = p0 as JsonObject
                val idEntry = json["id"]
                val idObject = idEntry as? JsonObject
                // Here the id is a nested object holding videoId, and no status is read, so both
                // flags stay null.
                val videoId = idObject?.let { getNonBlankString("videoId", it) } ?: return null
                val snippet = json["snippet"] as? JsonObject
                val title = snippet?.let { getNonBlankString("title", it) } ?: ""
                val channelTitle = (json["snippet"] as? JsonObject)?.let { getNonBlankString("channelTitle", it) } ?: ""
                YouTubeVideo(
                    videoId = videoId,
                    title = title,
                    channelTitle = channelTitle,
                    isEmbeddable = null,
                    isPublic = null,
                )
            }
            25 -> {
                p0 as z.t_2
                // Both calls get the same a0.e_2.p(220, 0, null, 6) spec, each with 2 as the
                // second argument.
                z.l_2.d(
                    z.z0_2.e(a0.e_2.p(220, 0, null, 6), 2),
                    z.z0_2.f(a0.e_2.p(220, 0, null, 6), 2),
                )
            }
            26 -> {
                p0 as z.t_2
                // Unlike branch 25, the two halves use different specs:
                // IndicatorMotion.delayedTween(2), and a p call with 100 and easeInOut.
                z.l_2.d(
                    z.z0_2.e(IndicatorMotion.delayedTween(2), 2),
                    z.z0_2.f(
                        a0.e_2.p(100, 0, IndicatorMotion.easeInOut, 2),
                        2,
                    ),
                )
            }
            27 -> {
                p0 as z.t_2
                // The first half is joined through a with a z.z0_2.h result built from
                // shortPeriodSpring and 0.6f.
                z.l_2.d(
                    z.z0_2.e(IndicatorMotion.fastTween(), 2).a(
                        z.z0_2.h(IndicatorMotion.shortPeriodSpring(), 0.6f, 4),
                    ),
                    z.z0_2.f(IndicatorMotion.fastTween(), 2),
                )
            }
            28 -> {
                // Adds a bullet and a space in front, so "milk" becomes "• milk".
                val p = p0 as String
                "• $p"
            }
            else -> {
                // Any other index, negative ones included, lands here and returns the result of
                // h(1f).
                val graphicsLayer = p0 as l2.p0_2
                graphicsLayer.h(1f)
            }
        }
        return result
    }
}
