package app.screens

import androidx.navigation.NavController

/** The back action of a nav host destination: leaves the screen by popping the back stack. */
internal class NavControllerAction(private val navController: NavController, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Every kind (details 0, inspect 1, settings 2) leaves the same way.
        navController.popBackStack()
    }
}
