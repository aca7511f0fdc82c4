package app.ops

import app.anilist.Language
import app.tmdb.toDomainModel
import com.example.myapplication.network.dto.TmdbSearchResultDto

class CandidateFilter(private val target: Language) : (MovieSeriesCandidate) -> Boolean {
    override fun invoke(candidate: MovieSeriesCandidate): Boolean {
        // Candidates with no known language are always rejected.
        val lang = candidate.language ?: return false
        // Returns true when the language differs from the target, so a match with the target is
        // rejected.
        return lang != target
    }
}

// Maps a TMDB search result for the given media type ("SERIES" or "MOVIE").
class TmdbResultMapper(private val mediaType: String, private val language: Language) : (Any?) -> Any? {
    override fun invoke(dto: Any?): Any? = (dto as TmdbSearchResultDto).toDomainModel(mediaType, language)
}
