package app.draw

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import app.helpers.AppHelpers
import com.example.myapplication.MainActivity

private class AutoEnrichmentToggle(
    private val suppressNav: Boolean,
    private val activity: MainActivity,
    private val navigationState: NavHostController,
    private val valueState: MutableState<String?>,
    private val routeState: MutableState<NavBackStackEntry?>,
) {
    suspend fun run() {
        // The names are crossed: route comes from valueState and value from routeState. Either
        // being null ends the run with no change.
        val route = valueState.value ?: return
        val value = routeState.value ?: return
        val fullDestination: NavDestination? = value.destination
        // Only continue once the current destination is known and is not the welcome screen
        if (
            suppressNav
            || fullDestination?.route?.contains("WelcomeRoute") != false
        ) return
        // The pending route is cleared before saving and navigating, even if the save then fails.
        activity.pendingRoute.value = null
        // Failures while saving are ignored; navigation happens regardless
        runCatching { activity.repository.save(route) }
        AppHelpers.navigateTo(navigationState, route)
    }

}
