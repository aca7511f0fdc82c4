/*
 * Wraps toggleFavorite as a no-argument callback. On each call it passes the playing book, view,
 * scope, favorite state and repository it was built with.
 */
package app.player2

import android.view.View
import androidx.compose.runtime.State
import app.library.AudiobookRepository
import kotlinx.coroutines.CoroutineScope

class ToggleFavoriteAction(
    private val playingBook: PlayingBook,
    private val view: View,
    private val scope: CoroutineScope,
    private val favoriteState: State<Boolean>,
    private val repository: AudiobookRepository,
) : () -> Unit {
    override fun invoke() {
        toggleFavorite(playingBook, view, scope, favoriteState, repository)
    }
}
