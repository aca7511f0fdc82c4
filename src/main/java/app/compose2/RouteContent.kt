/*
 * Serves as two callback shapes over one navigator, chosen by kind. Kind 0 takes three strings and
 * an optional fourth and navigates to the book details route built from them. Other kinds act as a
 * destination's content: they receive the animated scope, back stack entry, composer and change
 * flags. They then run the details composable, which decodes the route from the entry and animates
 * the screen either through the shared transition or with a vertical slide.
 */
package app.compose2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.episodes.AnimeDetailRoute
import app.nav.transition.LocalPredictiveBackEnabled
import app.nav.transition.enterExitTransition
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.DetailsRoute

// kind 0 opens an entry from its source, key and title; any other kind draws the details destination
class RouteContent(val navigator: NavHostController, val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
        when (kind) {
            0 -> {
                val source = arg1 as String
                val key = arg2 as String
                val title = arg3 as String
                val extra = arg4 as String?
                navigator.navigate(BookDetailsRoute(source, key, title, extra))
                return Unit
            }
            else -> {
                val scope = arg1 as AnimatedContentScope
                val entry = arg2 as NavBackStackEntry
                val session = arg3 as Composer
                val changed = arg4 as Int
                (@Composable { Details(scope, entry) } as (Composer, Int) -> Unit)(session, changed)
                return Unit
            }
        }
    }

    @Composable
    private fun Details(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val route = entry.toRoute<DetailsRoute>()
        val sharedEnabled = LocalPredictiveBackEnabled.current
        // When the local is on, the shared enter and exit transition replaces the offset
        // animation, so no offset animation is created.
        val animated = if (sharedEnabled) {
            null
        } else {
            // A visible phase rests at offset 0; any other phase starts 42 dp away. The offset
            // animates between them with a spring that settles within 0.4 dp.
            scope.transition.animateDp(transitionSpec = { spring(visibilityThreshold = 0.4.dp) }) { phase ->
                if (phase == EnterExitState.Visible) 0.dp else 42.dp
            }
        }
        val id = route.animeId
        val expanded = route.openEpisodes
        val nav = navigator
        val modifier: Modifier = if (sharedEnabled) {
            enterExitTransition(scope.transition, entry, nav)
        } else {
            // Keyed on the animated state, so the block is rebuilt only when that object changes;
            // reading value inside the layer block updates the translation without recomposing.
            // The non-null assertion holds because this branch runs only when sharedEnabled is
            // false.
            val layerBlock: GraphicsLayerScope.() -> Unit = remember(animated) {
                { translationY = animated!!.value.toPx() }
            }
            Modifier.graphicsLayer(layerBlock)
        }
        AnimeDetailRoute(nav, id, expanded, modifier)
    }
}
