/*
 * Private suspend extension callbacks that save a picked title candidate onto an anime, download
 * and re-encode an image to a file, search an API and enrich the best matches, open a local
 * audiobook source, and fetch book info for a source. Each runs in the caller's coroutine and
 * publishes results through its receiver's mutable state flows. Most wrap their fallible work so
 * that a failure becomes null, an empty list, a failed Result or a restored dialog state rather
 * than an exception.
 */
package app.episodes

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import app.anilist.ApiSearchResult
import app.audiobook.BookWorkInfo
import app.audiobook.detail.CoverPickerViewModel
import app.audiobook.detail.CoverSearchOptions
import app.data.ImageStorage
import app.enrichment.TitleCandidate
import app.library.model.Anime
import app.remote.MediaRepository
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceRef
import com.example.myapplication.network.remanga.dto.RemangaPageV2
import com.example.myapplication.network.remanga.dto.TitleV2Dto
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.readBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

// 1. Коллбек для сохранения кандидата тайтла
private suspend fun AnimeDetailViewModel.saveTitleCandidate(
    scope: CoroutineScope,
    candidate: TitleCandidate,
    currentAnime: Anime,
    dialog: AnimeDetailDialog.PickSource
) {
    // A null poster URL or a failed save leaves newImgName null, so the copy below keeps the
    // anime's existing image file name.
    val newImgName = candidate.posterUrl?.let { url ->
        imageStorage.saveImage(url, animeId).getOrNull()
    }

    // When the candidate has no shikimoriId, its malId is used in its place.
    val updated = currentAnime.copy(
        title = candidate.titleEn,
        anilistId = candidate.anilistId,
        malId = candidate.malId,
        shikimoriId = candidate.shikimoriId ?: candidate.malId,
        imageFileName = newImgName ?: currentAnime.imageFileName
    )

    // The refresh runs only after the save succeeds, and UI state changes only if both succeed, so
    // a failure leaves the previous anime shown.
    runCatching {
        localDataSource.save(updated)
        seasonEpisodesStore.refresh(animeId)
    }.onSuccess {
        mutableAnimeState.value = updated
        mutableDialog.value = AnimeDetailDialog.None
        mutableTrackerResult.value = null

        updateLanguage(updated, mutableLanguage.value)
        // Playback and the source doc reload in separate coroutines on the passed scope, so they
        // run concurrently and this function does not wait for them.
        scope.launch { loadPlayback() }
        scope.launch { loadSourceDoc() }

        emitTitleForLanguage("Источник: ${candidate.titleEn}", "Source: ${candidate.titleEn}")
    }.onFailure { e ->
        if (e is CancellationException) throw e
        // Cancellation is rethrown first so that runCatching does not swallow it; otherwise the
        // dialog reopens with isSaving false so the user can try again.
        mutableDialog.value = dialog.copy(isSaving = false)
        emitTitleForLanguage("Не удалось сохранить источник", "Couldn't save the source")
    }
}

// 2 and 3 (page loading, the selected image) are PageLoader.loadPagesForUrl and
// ImageInspectViewModel.processSelectedImage.

// 4. Коллбек для скачивания изображения по URL (с декодированием), возвращает имя сохранённого файла
private suspend fun ImageStorage.downloadImage(
    url: String,
    strDir: String
): Result<String> {
    return runCatching {
        // Only URLs beginning with "http" pass this check, which covers https; anything else
        // yields a failed Result.
        if (!url.startsWith("http")) {
            throw IllegalStateException("Invalid URL: $url")
        }
        // For strDir "42" and a clock reading of 1700 ms, the name is img_42_1700.webp.
        val fileName = "img_${strDir}_${System.currentTimeMillis()}.webp"

        val content = client.get(url).readBytes()

        // decodeByteArray returns null for bytes it cannot decode, and that null is turned into a
        // failure.
        val bitmap = BitmapFactory.decodeByteArray(content, 0, content.size)
            ?: throw IllegalStateException("Failed to decode image from URL: $url")

        // The bitmap is re-encoded before writing, and only the file name, not the full path, is
        // returned.
        val output = encode(bitmap)
        File(dir.path, fileName).writeBytes(output)
        fileName
    }
}

// 5. Коллбек для поиска по API
private suspend fun MediaRepository.searchApi(query: String): List<ApiSearchResult> {
    return try {
        val data = client.get("https://api.remanga.org/api/v2/search/") {
            parameter("query", query)
            parameter("count", 30)
            applyHeaders()
        }.body<RemangaPageV2<TitleV2Dto>>()

        // Each result is scored against the query. Zero scores are dropped and at most six are
        // kept, highest first; for example, scores 5, 0 and 3 leave 5 then 3.
        data.results
            .sortedByDescending { score(it, query) }
            .filter { score(it, query) > 0 }
            .take(6)
            .mapNotNull { candidate ->
                val name = candidate.name ?: return@mapNotNull null
                // При ошибке загрузки деталей используется исходный результат поиска
                try {
                    // A null from fetchDetails falls back to the search result itself.
                    toResult(fetchDetails(name) ?: candidate)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toResult(candidate)
                }
            }
    } catch (e: Exception) {
        // Any failure of the request or of parsing the response returns an empty list.
        e.printStackTrace()
        emptyList()
    }
}

// 6. Коллбек для открытия локального источника книги
private suspend fun CoverPickerViewModel.openSourceItem(scope: CoroutineScope, key: String) {
    val found = repository.observeWork(key)
    // A missing work marks the state not found and stops before any scan.
    if (found == null) {
        mutableState.update { it.copy(isLoading = false, notFound = true) }
        return
    }

    // The scanner is optional, and a failing scan is treated the same as no scan.
    val scan = audioScanner?.let { scanner -> runCatching { scanner.scan(key) }.getOrNull() }
    val chapters = scan?.chapters ?: emptyList()
    // Длительности глав в секундах; без глав берутся длительности файлов
    val chapterDurations: List<Long?> = when {
        // Integer division truncates, so 90500 ms becomes 90 s. Unknown durations stay null.
        chapters.isNotEmpty() -> chapters.map { chapter -> chapter.durationMs?.let { it / 1000 } }
        scan == null -> emptyList()
        else -> scan.files.map { file -> file.durationMs?.let { it / 1000 } }
    }
    // Сумма длительностей файлов учитывается, только если известны все
    val totalDurationMs = scan?.files?.map { it.durationMs }
        ?.takeIf { list -> list.isNotEmpty() && list.all { it != null } }
        ?.sumOf { it!! }
        ?: found.durationMs

    // With file durations of 1000 ms and null, the total falls back to found.durationMs; the total
    // is then stored in seconds.
    val details = SourceBookDetails(
        SourceBook(
            SourceRef("local", key),
            found.workTitle,
            found.authors,
            found.narrators,
            found.description,
            totalDurationMs?.let { it / 1000 },
            found.coverPath,
            found.publishedYear
        ),
        found.key,
        chapterDurations
    )
    val progress = repository.loadProgress(found.book.id)

    mutableState.update { currentState ->
        currentState.copy(
            isLoading = false,
            details = details,
            book = found.book,
            progress = progress,
            chapterTitles = chapters.map { it.title }
        )
    }
    // Covers are searched only after the state holds the new details and book.
    loadCovers(scope, details, found.book, CoverSearchOptions())
}

// 7. Коллбек для получения информации о книге
private suspend fun CoverPickerViewModel.fetchBookForSource(
    details: SourceBookDetails
): BookWorkInfo? {
    // Without a sourceCache there is nothing to query, so the result is null.
    val fetcher = sourceCache ?: return null
    val title = details.book.title
    val authors = details.book.authors
    val key = details.key

    // A failure in the language provider or in the fetch yields null.
    return runCatching {
        val langCode = languageProvider()
        fetcher.fetchBook(title, authors, key, langCode)
    }.getOrNull()
}
