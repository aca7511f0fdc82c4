/*
 * Maps an integer kind to one function of an untyped argument, returning enter transitions,
 * semantics setters, Modifier, map-entry parts, Russian or English labels, or an image file name.
 * Each kind casts the argument to the type it expects, so a mismatched argument throws
 * ClassCastException; kinds without their own case return Unit.
 */
package app.screens

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry
import app.library.model.Anime
import theme.IndicatorMotion

@Suppress("UNCHECKED_CAST")
internal class ResourceLambda(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> fadeIn(animationSpec = tween(300))
        // floatySpring is cast unchecked to an IntOffset spring, which the suppression on the
        // class permits.
        1 -> slideInHorizontally(animationSpec = IndicatorMotion.floatySpring as SpringSpec<IntOffset>)
        2 -> slideInHorizontally(animationSpec = IndicatorMotion.floatySpring as SpringSpec<IntOffset>)

        // Kind 3 keys the navigation content by the back stack entry id.
        3 -> (o as NavBackStackEntry).id
        4 -> fadeIn(animationSpec = tween(300))

        5 -> (o as SemanticsPropertyReceiver).heading()
        6 -> (o as SemanticsPropertyReceiver).disabled()
        7 -> Unit

        8 -> Modifier
        9 -> Modifier
        10 -> Modifier
        11 -> Modifier
        // Kinds 12 and 13 split a Float?-keyed map entry into its String value or its key.
        12 -> (o as Map.Entry<Float?, String>).value
        13 -> (o as Map.Entry<Float?, String>).key

        14 -> "Активных дней: ${o as Int}"
        15 -> "last ${o as Int} days"
        16 -> "чаще всего: ".plus(o as String)
        17 -> "${o as Int} эп."
        18 -> "${o as Int} гл."
        // Kinds 19 and 25 choose the noun for a count: exactly 1 gives "книга" or "book", while 0
        // or 5 give "книг" or "books".
        19 -> if ((o as Int) == 1) "книга" else "книг"
        20 -> "последние ${o as Int} дн."
        21 -> "Active days: ${o as Int}"
        22 -> "most often: ".plus(o as String)
        23 -> "${o as Int} ep."
        24 -> "${o as Int} ch."
        25 -> if ((o as Int) == 1) "book" else "books"
        26 -> Unit
        27 -> (o as Anime).imageFileName
        28 -> Unit
        else -> Unit
    }
}
