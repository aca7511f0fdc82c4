/*
 * A Function1 whose caseIndex picks its action. Cases 0 to 3 return a value passed through the
 * view model's normalize, and any other index sets the search media type filter in filterState.
 */
package app.home

import app.library.model.Anime
import app.library.model.MediaType2
import kotlinx.coroutines.flow.MutableStateFlow

class StateLambda(
    val normalizedTitle: LibraryViewModel,
    val caseIndex: Int
) : Function1<Any?, Any?> {
    override fun invoke(url: Any?): Any? {
        when (caseIndex) {
            // Cases 0 and 1 normalize the argument as text; a null argument is passed through to
            // normalize.
            0 -> return normalizedTitle.normalize(url as String?)
            1 -> return normalizedTitle.normalize(url as String?)
            2 -> {
                // This cast throws for a null or non-string argument.
                val animeId = url as String
                val anime: Anime? = normalizedTitle.localDataSource.findById(
                    animeId
                )
                // An id with no stored anime passes null to normalize.
                return normalizedTitle.normalize(anime?.imageFileName)
            }
            3 -> {
                val animeId = url as String
                val anime: Anime? = normalizedTitle.localDataSource.findById(
                    animeId
                )
                return normalizedTitle.normalize(anime?.imageFileName)
            }
            else -> {
                // Every index other than 0 to 3 ends up here, and the argument must be a
                // MediaType2.
                val filter = url as MediaType2
                val stateFlow: MutableStateFlow<HomeUiState> = normalizedTitle.filterState
                // The loop retries until compareAndSet succeeds, so a concurrent write to another
                // HomeUiState field is kept rather than overwritten.
                while (true) {
                    val prev: HomeUiState = stateFlow.value
                    if (stateFlow.compareAndSet(prev, prev.copy(searchMediaTypeFilter = filter))) {
                        return Unit
                    }
                }
            }
        }
    }
}
