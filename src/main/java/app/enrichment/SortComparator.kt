/*
 * Orders several kinds of search results with one comparator class. The integer kind picks the
 * rule, and context, key and both operands are cast to the types that rule needs. Kinds 0, 7 and
 * the fallback rank by a score in descending order, and kinds 1 and 2 rank in ascending order.
 * Kinds 3 to 6 delegate to an existing comparator and only break its ties. Each kind must be
 * paired with matching context, key and element types, or the casts fail at the first comparison.
 */
package app.enrichment

import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.Language
import app.cast.NamedItem
import app.details.TitleMatcher
import app.home.ScoreComparator
import app.library.Link
import app.di.modules.MultiKeyComparator
import app.manga.source.SearchRelevanceComparator
import media.MediaRepository
import app.episodes2.MediaGateway
import app.library.model.Anime
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import sorting.PrimaryComparator
import app.media2.YouTubeVideo
import com.example.myapplication.media.intelligence.IntelligenceService
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.network.remanga.dto.TitleV2Dto

/**
 * Comparator whose ordering is selected by [kind]; [context] and [key]
 * hold the values that ordering works with.
 */
internal class SortComparator(
    val kind: Int,
    val context: Any?,
    val key: Any?,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // The casts to generic types such as ArrayList, IndexedValue and Triple are unchecked, so
        // their type arguments are not verified at runtime.
        @Suppress("UNCHECKED_CAST")
        return when (kind) {
            0 -> {
                val resolver = context as AnimeResolver
                val candidates = key as ArrayList<Candidate>
                // The operands are swapped, so a candidate with a higher scoreMatch sorts first.
                resolver.scoreMatch(b as Candidate, candidates)
                    .compareTo(resolver.scoreMatch(a as Candidate, candidates))
            }
            1 -> {
                val targets = context as List<*>
                val lang = key as Language
                val (_, videoA) = a as IndexedValue<YouTubeVideo>
                val (_, videoB) = b as IndexedValue<YouTubeVideo>
                // Ascending, so the video with the lower matchScore sorts first; the index held in
                // each IndexedValue plays no part.
                TitleMatcher.matchScore(targets, lang, videoA)
                    .compareTo(TitleMatcher.matchScore(targets, lang, videoB))
            }
            2 -> {
                val normalizedQuery = context as String
                val api = key as AniListApi
                // Lower is better: 0 for an exact title match, 1 when either string contains the
                // other, and 2 otherwise. For example, the query "naruto" against the title
                // "naruto shippuden" scores 1.
                val scoreOf = { r: ApiSearchResult ->
                    api.apiTitle(r).let { n -> if (n == normalizedQuery) 0
                        else if (n.contains(normalizedQuery) || normalizedQuery.contains(n)) 1
                        else 2 }
                }
                scoreOf(a as ApiSearchResult).compareTo(scoreOf(b as ApiSearchResult))
            }
            3 -> {
                // On a tie, b is tested first and false orders below true, so an anime whose id is
                // in the set sorts before one whose id is not.
                val withEpisodes = key as Set<Long>
                (context as ScoreComparator).compare(a, b).let { if (it != 0) it else
                    withEpisodes.contains((b as Anime).id).compareTo(withEpisodes.contains((a as Anime).id)) }
            }
            4 -> {
                val search = (key as MultiKeyComparator).search
                (context as PrimaryComparator).compare(a, b).let { results ->
                    if (results != 0) results else {
                        val (_, _, linkA) = a as Triple<Any?, Any?, Link>
                        val (_, _, linkB) = b as Triple<Any?, Any?, Link>
                        // Remaining ties go to the position indexOfSource reports for each link's
                        // source, with the lower position first.
                        search.indexOfSource(linkA.source.ref).compareTo(search.indexOfSource(linkB.source.ref))
                    }
                }
            }
            5 -> {
                // Ties fall back to the source position of each book's ref id, with the lower
                // position first.
                val sources = key as SourceAggregator
                (context as PrimaryComparator).compare(a, b).let { results ->
                    if (results != 0) results
                    else sources.indexOfSource((a as SourceBook).ref.id)
                        .compareTo(sources.indexOfSource((b as SourceBook).ref.id))
                }
            }
            6 -> {
                // The key may be null, in which case each name is compared against null.
                // Otherwise, on a tie, an item whose name equals the target's name sorts first.
                val target = key as NamedItem?
                (context as SearchRelevanceComparator).compare(a, b).let { results ->
                    if (results != 0) results
                    else ((b as NamedItem).name == target?.name)
                        .compareTo(((a as NamedItem).name == target?.name))
                }
            }
            7 -> {
                val is_ = context as IntelligenceService
                val preferredLang = key as Language
                val (_, hosterA) = a as IndexedValue<VetroHoster>
                val (_, hosterB) = b as IndexedValue<VetroHoster>
                // The operands are swapped, so a hoster with a higher rankVideo value comes first.
                MediaGateway.rankVideo(is_, preferredLang, hosterB)
                    .compareTo(MediaGateway.rankVideo(is_, preferredLang, hosterA))
            }
            else -> {
                val repo = context as MediaRepository
                val queryLower = key as String
                // Any kind outside 0 to 7, including negative values, sorts by titleScore in
                // descending order.
                MediaRepository.titleScore(repo, b as TitleV2Dto, queryLower)
                    .compareTo(MediaRepository.titleScore(repo, a as TitleV2Dto, queryLower))
            }
        }
    }
}
