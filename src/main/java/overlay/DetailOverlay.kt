package overlay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import app.anilist.Language
import com.example.myapplication.ui.navigation.DetailsRoute
import detail.DetailController
import detail.DetailViewModel

/**
 * Shows the entry the controller opened: its details destination (AnimeDetailRoute) over the home. The open id is
 * cleared once the destination is on the stack, so coming back does not reopen it.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun DetailOverlay(
    controller: DetailController,
    viewModel: DetailViewModel,
    language: Language,
    navController: NavController,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    modifier: Modifier,
) {
    val openId = viewModel.openId.collectAsState()
    LaunchedEffect(openId.value) {
        val id = openId.value ?: return@LaunchedEffect
        viewModel.openId.value = null
        navController.navigate(DetailsRoute(animeId = id))
    }
}
