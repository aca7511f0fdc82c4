package app.data

import com.example.myapplication.domain.seasons.SeasonInfo
import kotlinx.coroutines.flow.Flow

/**
 * The list store of one title's seasons, as the details screen reads it: null while the store has
 * no list for the title, so the cached seasons are used instead.
 */
interface SourceManager {
    fun observeSeasons(): Flow<List<SeasonInfo>?>
}
