/*
 * Renders one list row per call: each renderer folds scope and index checks into flags, then
 * either draws a row or calls composer.V(). CardRenderer builds a MediaCard from a SearchResultRow
 * with favorite state, translated genre chips and a type label; ChapterRowRenderer builds a
 * PlayerUi.ChapterRow for an indexed chapter. Both reuse values read from composer.P() unless an
 * input check returns true or the value is o1.m.a.
 */
package app.home

import android.view.View
import app.anilist.Language
import app.library.AudiobookMarker
import media.Chapter
import app.library.model.AnimeDetails
import app.player2.ChapterPosition
import app.player2.PlayerStrings
import app.player2.PlayerUi
import app.player2.PlayerViewModel
import app.player2.TimeFormat
import app.ui.GenreTranslator
import labels.MediaTypeLabels
import lists.GenreList
import util.ListUtils

internal class CardRenderer(
    private val items: List<SearchResultRow>,
    private val state: LibraryUiState,
    private val language: Language,
    private val view: View,
    private val viewModel: LibraryViewModel,
    private val detail: AnimeDetails,
    private val genreTranslator: GenreTranslator
) : kotlin.jvm.functions.Function4<Any?, Int, o1.j0_2, Int, Unit> {
    override fun invoke(scope: Any?, index: Int, composer: o1.j0_2, changed: Int) {
        var flags = changed
        // Bits 2 and 4 come from the scope check only when the caller set neither, and bits 0x10
        // and 0x20 likewise from the index check. Example: changed 0 with both checks false gives
        // 0x12, and 0x12 and 0x93 is 0x12, not 0x92, so S gets true.
        if ((changed and 6) == 0) {
            flags = (if (composer.f(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            flags = flags or if (composer.d(index)) 0x20 else 0x10
        }
        if (composer.S(flags and 1, (flags and 0x93) != 0x92)) {
            val ui = items[index]
            composer.b0(-650990131)
            val item = ui.result
            val genres = item.genres
            // The key is source, an underscore, then externalId, or title when externalId is null;
            // e.g. source S with externalId 42 must match S_42.
            val isFav = state.selectedKey == "${item.source}_${item.externalId ?: item.title}"
            val genresChanged = composer.f(genres) or composer.d(language.ordinal)
            var genreChips = composer.P()
            if (genresChanged || genreChips === o1.m.a) {
                // At most the first three genres, each passed through genreTranslator for the
                // current language; an empty genre list yields empty chips.
                genreChips = ListUtils.immutableOf(*genres.take(3).map { g -> genreTranslator.display(g, language) }.toTypedArray())
                composer.l0(genreChips)
            }
            val itemDesc = ui.isAdded
            val clickChanged = composer.h(view) or composer.h(viewModel) or composer.h(item)
            var onClick = composer.P()
            if (clickChanged || onClick === o1.m.a) {
                onClick = ItemClickAction(view, viewModel, item, 0)
                composer.l0(onClick)
            }
            val modifier = i0.k_2.x(e2.l_2.b, 16f, 0f, 2)
            // Books get a fixed Russian or English label and ignore the filter; other results take
            // their label from the type filter, a when with no else, so each SearchTypeFilter
            // value needs a branch.
            val isBook = item.categoryType == "BOOK"
            val typeLabel: String = if (isBook) {
                if (language == app.anilist.Language.RU) "Аудиокнига" else "Audiobook"
            } else {
                when (state.searchMediaTypeFilter) {
                    SearchTypeFilter.ANIME -> detail.animeLabel
                    SearchTypeFilter.MANGA -> MediaTypeLabels.mangaLabel(detail)
                    SearchTypeFilter.MOVIE -> MediaTypeLabels.movieLabel(detail)
                    SearchTypeFilter.SERIES -> MediaTypeLabels.seriesLabel(detail)
                }
            }
            MediaCard(item, itemDesc, isFav, onClick as Function0<Unit>, modifier, genreChips as GenreList, detail.addLabel, detail.addedLabel, typeLabel, composer, 0x6000)
            composer.p(false)
        } else {
            composer.V()
        }
    }
}

internal class ChapterRowRenderer(
    private val indexedChapters: ArrayList<IndexedValue<*>>,
    private val position: ChapterPosition,
    private val strings: PlayerStrings,
    private val player: PlayerViewModel,
    private val markers: List<AudiobookMarker>,
    private val chapters: ArrayList<*>,
    private val onSelected: Function0<Unit>
) : kotlin.jvm.functions.Function4<Any?, Int, o1.j0_2, Int, Unit> {
    override fun invoke(scope: Any?, index: Int, composer: o1.j0_2, changed: Int) {
        var flags = changed
        if ((changed and 6) == 0) {
            flags = (if (composer.f(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            flags = flags or if (composer.d(index)) 0x20 else 0x10
        }
        if (composer.S(flags and 1, (flags and 0x93) != 0x92)) {
            // index picks the row, but current and past are judged by indexed.index, the chapter's
            // own position; the row shape below uses the row index and chapters.size.
            val indexed = indexedChapters[index]
            composer.b0(1647827720)
            val chapterIndex = indexed.index
            val chapter = indexed.value as Chapter
            val current = position.chapterIndex
            val isCurrent = chapterIndex == current
            val isPast = chapterIndex < current
            val duration = chapter.duration
            // Joins formatted duration and a current or completed label with a bullet; a future
            // chapter with no duration gets an empty subtitle.
            val subtitle = listOfNotNull(
                duration?.let { TimeFormat.format(it) },
                if (isCurrent) strings.currentLabel else if (isPast) strings.completedLabel else null
            ).joinToString(" • ")
            val playing = isCurrent && player.playingBook()?.isPlaying == true
            // A marker belongs to the chapter when it falls inside [start, start + duration)
            val hasMarker = markers.any {
                // With a null duration the range has no end, so every marker at or after start
                // matches.
                it.position >= chapter.start && (duration == null || it.position < duration + chapter.start)
            }
            val totalDuration = position.duration
            // Only the current chapter gets progress, position over total duration, e.g. 30 of 120
            // gives 0.25; unknown duration gives null.
            val progress: Float? = if (isCurrent && totalDuration != null) {
                position.position.toFloat() / totalDuration
            } else {
                null
            }
            val shape = PlayerUi.chapterRowShape(index, chapters.size)
            val clickChanged = composer.f(player) or composer.h(chapter) or composer.f(onSelected)
            var onClick = composer.P()
            if (clickChanged || onClick === o1.m.a) {
                onClick = ItemClickAction(player, chapter, onSelected, 1)
                composer.l0(onClick)
            }
            PlayerUi.ChapterRow(chapter.title, subtitle, isCurrent, isPast, progress, shape, playing, hasMarker, onClick as Function0<Unit>, composer, 0)
            composer.p(false)
        } else {
            composer.V()
        }
    }
}
