/*
 * Runs one of four suspend jobs picked by variant, and each job casts, by position, only the
 * captured slots it needs. Variant 0 loads calendar entries for every local title in parallel and
 * flattens them. Variant 1 applies a saved playback choice to playerState, playbackUrl,
 * selectedFile and index, variant 2 runs title, ISBN and normalized searches for a book carousel
 * side by side, and any other value merges a movie search with a book search. Each branch that
 * uses async starts all of its jobs in the given scope before it awaits any of them.
 */
package app.releases

import app.extension.ActionCoroutine
import app.library.model.AiringProgress
import app.library.model.Anime
import com.example.myapplication.domain.enrichment.title.ReleaseObservation
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import app.manga.reader.TaskLambda
import java.time.LocalDate
import java.time.ZoneId
import app.anilist.Language
import app.library.BookCarouselState
import app.library.FirstVariantLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import app.audiobook.BookSearchRepository
import app.audiobook.SeasonFilter
import app.audiobook.TitleSearchLambda
import o1.e1
import o1.k1_2

/**
 * Several suspend lambdas merged into one class; [variant] selects the body that runs
 * and which of the captured values it reads.
 */
class ReleaseCoroutine(
    val variant: Int,
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val captured5: Any?,
    val captured6: Any?,
    val captured7: Any?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // If a variant's slots hold other types, it fails with ClassCastException at the first
        // cast that does not match.
        return when (variant) {
            0 -> {
                val localList = captured0 as List<Anime>
                val repository = captured1 as ReleaseRepository
                val semaphore = captured2 as Semaphore
                val firstMap = captured3 as Map<String, AiringProgress>
                val secondMap = captured4 as Map<String, List<ReleaseObservation>>
                val date = captured5 as LocalDate
                val zoneId = captured6 as ZoneId
                val language = captured7 as Language

                // There is one job per title and all of them share one semaphore, so the
                // semaphore's permits, not the list size, bound how many loads run at once; an
                // empty list yields an empty result.
                val tasks = localList.map { item ->
                    scope.async(
                        block = { CalendarReleaseLoader(repository, item, semaphore, firstMap, secondMap, date, zoneId, language).load() }
                    )
                }
                (tasks.awaitAll() as List<Iterable<Any?>>).flatten()
            }
            1 -> {
                val comp = captured0 as StreamPlayerActivity
                val title = captured1 as String
                val mediaType = captured2 as String
                val playerState = captured3 as e1<Any?>
                val playbackUrl = captured4 as e1<Any?>
                val selectedFile = captured5 as e1<Any?>
                val files = captured6 as e1<Any?>
                val index = captured7 as k1_2

                // Any exception from loadChoice becomes null, so a failed read is handled the same
                // as having no saved choice.
                val choice = kotlin.runCatching {
                    comp.playbackChoicePrefs.loadChoice(title, mediaType)
                }.getOrNull()

                if (choice == null) return Unit
                playerState.value = choice

                val url = choice.url
                if (url == null) return Unit

                // A URL that is already set is kept; the saved URL only fills an empty slot.
                if (playbackUrl.value == null) {
                    playbackUrl.value = url
                }

                // If no file has the saved URL, indexOfFirst returns -1 and the selection stays as
                // it was.
                if ((selectedFile.value as VetroVideo).url != url) {
                    val targetIndex = (files.value as List<VetroVideo>).indexOfFirst { it.url == url }
                    if (targetIndex >= 0) {
                        // The index is updated before the file, and the chosen file is copied with
                        // lastPlayedAt set to the current time.
                        StreamPlayerActivity.updateSelectedIndex(targetIndex, index)
                        selectedFile.value = (files.value as List<VetroVideo>)[targetIndex]
                            .copy(lastPlayedAt = System.currentTimeMillis())
                    }
                }
                Unit
            }
            2 -> {
                val isbn = captured5 as String
                val title = captured6 as String
                val carouselState = captured7 as BookCarouselState

                val priorityJob = scope.async(block = FirstVariantLoader(carouselState, title, 2))

                // The ISBN search is skipped when isbn is blank or equals the trimmed, lowercased
                // title: a title of " 978x " with isbn "978x" skips it, while a title of "Dune"
                // with that isbn runs it.
                val exactJob = if (isbn.isNotBlank() && title.trim().lowercase() != isbn) {
                    scope.async(block = FirstVariantLoader(carouselState, isbn, 0))
                } else null

                val normalizedJob = scope.async(block = TaskLambda(carouselState, title, 16))

                val (normalizedQuery, normalizedResults) = normalizedJob.await() as Pair<String, List<Any?>>

                val priorityResults = priorityJob.await() as Collection<Any?>
                // When there is no ISBN job, the exact results default to an empty list.
                val exactResults = exactJob?.await() as List<Any?>? ?: emptyList()

                // Exact matches come first, so exact [e] and priority [p1, p2] give [e, p1, p2].
                Triple(exactResults + priorityResults, normalizedQuery, normalizedResults)
            }
            else -> {
                val localBlank = captured0 as List<Any?>
                val repository = captured3 as BookSearchRepository
                val query = captured4 as String
                val stableBookQueries = captured5 as Set<*>
                val localBooks = captured6 as SeasonFilter
                val book = captured7 as Set<*>

                val movieJob = scope.async(block = TitleSearchLambda(repository, query, 3))

                val bookJob = scope.async(
                    block = ActionCoroutine(stableBookQueries, query, repository, localBooks, localBlank, book, 10)
                )

                val movieResults = movieJob.await() as Collection<Any?>
                val bookResults = bookJob.await() as Iterable<Any?>
                // Book results come before movie results in the combined list.
                bookResults + movieResults
            }
        }
    }
}
