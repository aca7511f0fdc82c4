package app.navigation

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.SettingsRoute
import com.example.myapplication.ui.navigation.WelcomeRoute

/** Tests on the nav host's destinations that the transitions choose by. */
object DestinationChecks {
    /** The top-level screens (home, welcome, settings), as opposed to the pushed detail screens. */
    fun isRootDestination(destination: NavDestination): Boolean =
        destination.hasRoute(HomeRoute::class) ||
            destination.hasRoute(WelcomeRoute::class) ||
            destination.hasRoute(SettingsRoute::class)
}
