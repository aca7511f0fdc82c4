package app.manga.reader

import app.library.model.AiringProgress
import app.library3.WatchStateRepository
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.DownloadedChapter
import com.example.myapplication.manga.data.MangaBinding

/**
 * Combine transform with two modes:
 * kind 0 collects the downloaded chapter keys of a binding and the entries stored under its key prefix;
 * kind 1 looks up an entry by key and falls back to mapping the matching raw entries.
 */
internal class ChapterCacheLambda(
  private val kind: Int,
  private val owner: Any,
  private val targetEpisode: Any,
) : suspend (Any?, Any?) -> Any? {
  override suspend fun invoke(
    p1: Any?,
    p2: Any?,
  ): Any? {
    when (kind) {
      0 -> {
        val chapters = p1 as Map<String, DownloadedChapter>
        val chapterPages = p2 as Map<String, String>
        val binding = owner as MangaBinding
        val seriesKey = targetEpisode as String
        // Keys of downloaded chapters belonging only to this binding's manga; duplicates collapse
        // in the set.
        val downloaded =
          chapters.values
            .filter { it.mangaId == binding.mangaId }
            .map { it.chapterKey }
            .toSet()
        // Keeps only entries under the series key and strips it, so "m1::c5" with prefix "m1::"
        // becomes "c5".
        val prefixed =
          chapterPages.filterKeys { it.startsWith(seriesKey) }
            .mapKeys { it.key.removePrefix(seriesKey) }
        // Result is a pair: downloaded chapter keys first, prefix-stripped entries second.
        return downloaded to prefixed
      }
      else -> {
        val entryAnime = targetEpisode as String
        val entryChapter = (p1 as Map<*, *>)[entryAnime] as AiringProgress?
        val streamingInfo = p2 as Map<String, SeasonEpisodesEntry>
        val watchRepo = owner as WatchStateRepository
        // A direct hit in the first map wins; the raw entries are mapped only when it is absent,
        // and a miss in both yields null.
        return entryChapter ?: run {
          // Only the entry for this key is passed on, so mapping cost does not grow with the rest
          // of the map.
          val scoped = streamingInfo.filterKeys { it == entryAnime }
          watchRepo.mapSeasonInfo(scoped)[entryAnime] as AiringProgress?
        }
      }
    }
  }
}
