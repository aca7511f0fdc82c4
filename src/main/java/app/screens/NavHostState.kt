package app.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

/**
 * Where the app's navigation starts, kept across configuration changes: the splash overlay shows
 * while [overlayVisible] holds true, and [startDestination] is "home" or "welcome" once startup has
 * decided (null before).
 */
class NavHostState(overlayVisible: Boolean = true, startDestination: String? = null) {
    val overlayVisible: MutableState<Boolean> = mutableStateOf(overlayVisible)
    val startDestination: MutableState<String?> = mutableStateOf(startDestination)

    companion object {
        /** Saves both values, so a recreated activity neither replays the splash nor forgets the route. */
        val expiryPolicy: Saver<NavHostState, Any> = listSaver(
            save = { listOf(it.overlayVisible.value, it.startDestination.value) },
            restore = { NavHostState(it[0] as Boolean, it[1] as String?) },
        )
    }
}
