/*
 * Maps an integer id to one small function of a single untyped argument, so one class can serve as
 * many different lambdas. Each branch casts the argument to the type that id expects, and a wrong
 * type throws ClassCastException. Branches that return nothing fall through to the final Unit, and
 * any id without a branch is treated as an Int multiplied by 4.
 */
package app.media

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.enrichment.PosterCandidate
import app.enrichment.TitleCandidate
import app.episodes.EpisodeKey
import app.episodes.dateFormatter
import app.library.model.WatchStatus
import theme.IndicatorMotion
import com.example.myapplication.manga.domain.MangaChapter
import java.time.LocalDate
import java.time.chrono.ChronoLocalDate
import kotlinx.serialization.json.JsonBuilder

/**
 * Small single-argument lambdas, selected by [id].
 */
internal class LambdaDispatcher(private val id: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
    // The ids are distinct, so the order of branches does not affect which one runs.
    when (id) {
    // Ids 6, 5, 9 and 28 only check the argument's type and then return Unit.
    6 -> { val it = p1 as Boolean }
    // The entering content starts four times its own height below and scales up from 0.68 while
    // fading in. Size changes are not clipped.
    27 -> { p1 as AnimatedContentTransitionScope<*>; return (slideInVertically { it * 4 } + scaleIn(initialScale = 0.68f) + fadeIn()) togetherWith fadeOut() using SizeTransform(clip = false) }
    20 -> { val it = p1 as PosterCandidate; return it.url }
    10 -> { val it = p1 as e3.p0_2; it.drawRect(l2.w_2.b); it.b() }
    // Ids 0, 1 and 7 give two lowercase hex digits per byte. A negative byte prints as its
    // unsigned value, so -1 becomes "ff".
    7 -> { val it = p1 as Byte; return "%02x".format(it) }
    // Ids 13, 16, 17 and 21 call the same three functions and differ only in the constants scaled
    // by it.e: 12, 2, 24, 24 for the second call, and 8/40, 16/44, 8/24, 8/48 for the third.
    21 -> { val it = p1 as hj.e_2; jj.a_2.c(it); oa.f_2.h(it, 24f * it.e); i1.e_2.J(it, 8f * it.e, 48f * it.e) }
    5 -> { val it = p1 as Long }
    9 -> { val it = p1 as Float }
    1 -> { val it = p1 as Byte; return "%02x".format(it) }
    18 -> { val it = p1 as TitleCandidate; return it.title }
    26 -> { val it = p1 as EpisodeKey; return it.episodeIndex }
    // Whole doubles print without a fraction, so 3.0 becomes "3" while 2.5 stays "2.5".
    8 -> { val it = p1 as Double; val asLong = it.toLong(); return if (it == asLong.toDouble()) asLong.toString() else it.toString() }
    // Ids 12, 3, 4 and 11 all negate an Int, so 5 becomes -5.
    12 -> { val it = p1 as Int; return -it }
    25 -> { val it = p1 as EpisodeKey; return it.seasonNumber }
    19 -> { val it = p1 as WatchStatus; return it.name }
    14 -> { val it = p1 as MangaChapter; return it.number }
    13 -> { val it = p1 as hj.e_2; jj.a_2.c(it); oa.f_2.h(it, 12f * it.e); i1.e_2.J(it, 8f * it.e, 40f * it.e) }
    // Ids 24 and 23 read the EpisodeKey held as a Pair's second value, and fail if it holds
    // something else.
    24 -> { val it = p1 as Pair<*, *>; return (it.second as EpisodeKey).episodeIndex }
    16 -> { val it = p1 as hj.e_2; jj.a_2.c(it); oa.f_2.h(it, 2f * it.e); i1.e_2.J(it, 16f * it.e, 44f * it.e) }
    23 -> { val it = p1 as Pair<*, *>; return (it.second as EpisodeKey).seasonNumber }
    2 -> {
        val it = p1 as AnimatedContentTransitionScope<*>
        // Both states must be LocalDate values. Moving to a later date slides in from the right
        // (offset +fullWidth), and moving to an earlier or equal date slides in from the left.
        val after = (it.targetState as LocalDate).isAfter(it.initialState as ChronoLocalDate)
        return (fadeIn(animationSpec = IndicatorMotion.fadeInSpec()) + slideInHorizontally(animationSpec = IndicatorMotion.fastSpatialSpring()) { fullWidth -> if (after) fullWidth else -fullWidth }) togetherWith fadeOut(animationSpec = IndicatorMotion.fadeOutSpec()) using SizeTransform(clip = false)
    }
    28 -> { val it = p1 as DrawScope }
    15 -> { val it = p1 as JsonBuilder; it.a = true; it.c = true }
    17 -> { val it = p1 as hj.e_2; jj.a_2.c(it); oa.f_2.h(it, 24f * it.e); i1.e_2.J(it, 8f * it.e, 24f * it.e) }
    // This only checks that the argument is a String, touches dateFormatter and returns null.
    22 -> { p1 as String; dateFormatter; return null }
    0 -> { val it = p1 as Byte; return "%02x".format(it) }
    3 -> { val it = p1 as Int; return -it }
    4 -> { val it = p1 as Int; return -it }
    11 -> { val it = p1 as Int; return -it }
    else -> { val it = p1 as Int; return it * 4 }
    }
    // Reached only by branches without their own return.
    return Unit
    }
}
