/*
 * Picks the chapters to show for a target language. These are the chapters in that language plus,
 * when enabled, one chapter in another supported language for each number the target lacks. The
 * merged list is reordered by ExternalIds.sortResults.
 */
package app.flow.ops

import app.manga.prefetch.ChapterComparator
import app.util.ExternalIds
import com.example.myapplication.manga.domain.MangaChapter

object ChapterFilter {

    @JvmField val supportedLanguages = linkedSetOf("ja", "en")

    fun filterChapters(
        targetLanguage: String?,
        chapters: List<MangaChapter>,
        loadAlternateSourceEnabled: Boolean,
    ): List<MangaChapter> {
        if (targetLanguage == null) return chapters

        val targetChapters = chapters.filter { it.language == targetLanguage }
        // When no chapter matches the target, all chapters are kept, and the check below then
        // skips alternates.
        val filtered = targetChapters.ifEmpty { chapters }

        if (!loadAlternateSourceEnabled || targetChapters.isEmpty()) return filtered

        val mainNumbers = targetChapters.mapNotNull { it.number }.toSet()
        // Example: with target en, en chapters 1 and 2, and ja chapters 2 and 3, only ja 3 is
        // added. Hidden or unnumbered chapters are never added, and ChapterComparator picks one
        // chapter per number.
        val alternatePages = chapters
            .filter { it.language in supportedLanguages && it.language != targetLanguage && !it.hidden }
            .filter { it.number != null && it.number !in mainNumbers }
            .groupBy { it.number }
            .map { (_, groupedChapters) ->
                groupedChapters.sortedWith(ChapterComparator()).first()
            }

        return ExternalIds.sortResults(alternatePages + filtered)
    }

    @JvmStatic
    fun isAlternateLanguage(
        chapter: MangaChapter,
        targetLanguage: String?,
        loadAlternateSourceEnabled: Boolean,
    ): Boolean = loadAlternateSourceEnabled && targetLanguage != null &&
        chapter.language != null && chapter.language != targetLanguage &&
        chapter.language in supportedLanguages

}
