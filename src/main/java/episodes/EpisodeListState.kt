package episodes

import com.example.myapplication.domain.seasons.SeasonInfo

/** The episodes the details screen lists: the title's seasons, and the episode count of the whole title. */
data class EpisodeListState(val seasons: List<SeasonInfo>, val total: Int)
