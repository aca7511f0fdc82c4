/*
 * Holds the stream player's loading state, starting at LoadingState2.Initial.
 */
package app.player

import androidx.lifecycle.ViewModel
import app.library.model.Anime
import app.media.gateway.Resolver
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Publishes a small UI state for the stream player.
 */
class StreamViewModel(
    anime: Anime,
    mediaGateway: Resolver,
) : ViewModel() {

    /**
     * Only the view model can change the value; other code gets the read-only state flow.
     */
    private val _state = MutableStateFlow<LoadingState2>(LoadingState2.Initial)
    val state: StateFlow<LoadingState2> = _state.asStateFlow()
}
