package ranking

import app.anilist.TitleNormalizer
import app.helpers.GapUtils
import app.library.model.Anime
import app.recommend.ExternalIds
import app.recommend.FeedbackFilter
import app.recommend.PoolEntry

/** Drops candidates the user already has or has judged. */
class LibraryFilter {
    /**
     * Keeps the pool entries whose title (or alternate title) matches no library title and no judged title;
     * in [strict] mode an entry that names an id a library title holds is dropped too.
     */
    fun filter(pool: List<PoolEntry>, library: List<Anime>, judged: FeedbackFilter, strict: Boolean): List<PoolEntry> {
        val owned = library.flatMap { listOfNotNull(it.title, it.titleEn, it.titleRu) }
            .map { TitleNormalizer.normalize(it) }.filter { it.isNotEmpty() }.toSet()
        return pool.filter { entry ->
            val titles = listOfNotNull(entry.result.title, entry.result.altTitle).map { TitleNormalizer.normalize(it) }
            titles.none { it in owned } && !judged.containsAnyKey(*titles.toTypedArray()) &&
                !(strict && ExternalIds.buildExternalIds(entry.result).any { key -> library.any { GapUtils.isSameAnime(it, key) } })
        }
    }
}
