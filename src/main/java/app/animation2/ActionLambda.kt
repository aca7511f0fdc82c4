/*
 * Packs several unrelated UI callbacks into one Function1: six untyped slots plus an index, and
 * invoke casts the slots back to the types that index's branch expects. Instances come from the
 * primary constructor with an explicit index, or from the secondary constructors, which reorder
 * their typed parameters into slots for indexes 5, 0 and 4. The branches handle choosing a
 * calendar date, recording an opened audiobook from a search result as work, narration and variant
 * rows, filling lazy lists, starting a narration load, launching an audio import and applying a
 * settings menu choice. A slot whose value does not match its branch's cast throws
 * ClassCastException.
 */
package app.animation2

import app.ui.y0_2
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.alignment.BookAligner
import app.sync.AuthRepository
import app.calendar.animateCalendarTo
import app.compose2.RouteContent
import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.data.AudiobookWork
import app.home.AnimeListState
import app.home.CardRenderer
import app.home.LibraryViewModel
import app.inspect.ImageItemContent
import app.inspect.ListState
import app.inspect.SuccessState
import app.library.AudiobookRepository
import app.library.CacheKeys
import app.library.OpenedBook
import media.NarrationId
import media.WorkId
import playback.PlaybackLoader
import app.player2.ChapterPosition
import app.player2.ImportRequest
import app.player2.NarrationChoice
import app.player2.NarrationOption
import app.player2.PlayerStrings
import app.player2.PlayerViewModel
import app.player3.AudioTrackOption
import app.player3.SettingsCategory
import app.player3.SubtitleOption
import app.restriction.BookSource
import app.restriction.Language
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.screens.bookDetailsContentLambda
import app.screens.ComposableContent
import app.screens.composableScreenLambda
import app.screens.ResourceLambda
import app.screens.ScreenFactory
import app.screens.TransitionSpecs
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.splash.ButtonTextLambda
import com.example.myapplication.ui.navigation.AddEditRoute
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.DetailsRoute
import com.example.myapplication.ui.navigation.HomeRoute
import com.example.myapplication.ui.navigation.InspectRoute
import com.example.myapplication.ui.navigation.SettingsRoute
import com.example.myapplication.ui.navigation.WelcomeRoute
import java.time.LocalDate
import java.time.YearMonth
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import androidx.compose.runtime.MutableFloatState

// The nav host's transition lambdas and destination bodies, as NavGraphBuilder.composable takes them.
private typealias Enter = AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
private typealias Exit = AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?
private typealias Content = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

// Несколько действий в одном классе: index выбирает, какое из них выполняет invoke
class ActionLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val index: Int
) : Function1<Any?, Any?> {

    /**
     * What arg holds depends on index: a LocalDate for 0, a LazyListScope for 2 and 6, a
     * NarrationOption for 4, a Uri? for 5 and an Int for the final branch, while branch 1 ignores
     * it. Branch 1 returns an OpenedBook and every other branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? {

        // Any index other than 0, 1, 2, 4, 5 and 6, including 3, reaches the final branch and has
        // its arg cast to Int.
        when (index) {
            0 -> {
                val selectedDate = first as MutableState<LocalDate?>
                val pinned = second as MutableState<Boolean>
                val displayedMonth = third as MutableState<YearMonth>
                // The fourth slot holds the sheet state and the fifth the scope, matching the
                // reordering done by the constructor for index 0.
                val scope = fifth as CoroutineScope
                val bottomSheetState = fourth as MutableState<Float>
                val offsetX = sixth as MutableFloatState
                val date = arg as LocalDate
                // The selected date is stored before either path runs, so it changes whether or
                // not the calendar moves.
                selectedDate.value = date
                // When pinned, only the shown month jumps to the date's month; otherwise
                // animateCalendarTo runs with true and 0.0f and the month is left as it was.
                if (pinned.value) {
                    displayedMonth.value = YearMonth.from(date)
                } else {
                    animateCalendarTo(scope, pinned, bottomSheetState, offsetX, true, 0.0f)
                }
                return Unit
            }

            1 -> {
                val repository = first as AudiobookRepository
                val variantId = second as String
                val searchResult = third as SourceBook
                val language = fourth as Language
                val details = fifth as SourceBookDetails
                val provider = sixth as BookSource

                val clock = repository.clock
                val dataSource = repository.dataSource

                // The lookup walks variant to narration to work, and a missing link leaves every
                // later value null, so a variant id not yet stored finds no work here.
                val variant = repository.dao.variantById(variantId).executeAsOneOrNull() as AudiobookVariant?
                val narration = variant?.let {
                    repository.dao.narrationById(it.narrationId).executeAsOneOrNull()
                }
                var work = narration?.let { repository.dao.workById(it.workId).executeAsOneOrNull() as AudiobookWork? }

                // Если не нашли через озвучку, ищем произведение по ключу кэша
                if (work == null) {
                    // The lookup key uses the search result's authors, but the stored fingerprint
                    // is rebuilt from finalAuthors, so the two keys match only when those author
                    // lists are equal.
                    val computedKey = CacheKeys.buildCacheKey(searchResult.title, searchResult.authors, language.name)
                    work = repository.dao.worksByFingerprint(computedKey).executeAsList().firstOrNull()
                }

                // An existing work keeps its id, and only when none is found is a fresh random
                // UUID string used, which makes this upsert create a new row.
                val finalWorkId = work?.work_id ?: UUID.randomUUID().toString().also { WorkId(it) }
                // Authors come from dataSource's entries for the chosen work id, and the search
                // result's authors are used when dataSource is null or the load gives null.
                val finalAuthors = dataSource?.let { ds ->
                    WorkId(finalWorkId)
                    ds.loadWorkEntries(finalWorkId)
                } ?: searchResult.authors

                val workCacheKey = CacheKeys.buildCacheKey(searchResult.title, finalAuthors, language.name)

                val json = AudiobookRepository.json
                // Description prefers the fetched details over the stored work, year prefers the
                // search result, and cover_url prefers the stored work, so an existing cover is
                // never replaced here.
                val finalDescription = details.description ?: work?.description
                // Fields the search result does not carry are copied from the existing work, so
                // re-opening a book does not wipe collection, series, cover palette, favorite or
                // library flags. updated_at, however, is always reset to the clock's current value.
                repository.dao.upsertWork(
                    AudiobookWork(
                        work_id = finalWorkId,
                        cluster_fingerprint = workCacheKey,
                        collection_id = work?.collection_id,
                        title = searchResult.title,
                        title_original = work?.title_original,
                        authors_json = json.encodeToString(ListSerializer(String.serializer()), finalAuthors),
                        series_title = work?.series_title,
                        series_index = work?.series_index,
                        description = finalDescription,
                        genres_json = json.encodeToString(ListSerializer(String.serializer()), searchResult.genres),
                        language = language.name,
                        year = searchResult.year?.toLong() ?: work?.year,
                        is_collection = work?.is_collection ?: 0L,
                        cover_url = work?.cover_url ?: searchResult.coverUrl,
                        cover_palette_json = work?.cover_palette_json,
                        cover_blurhash = work?.cover_blurhash,
                        selected_narration_id = work?.selected_narration_id,
                        updated_at = clock.invoke(),
                        is_favorite = work?.is_favorite ?: 0L,
                        in_library = work?.in_library ?: 0L
                    )
                )

                // The key is built from narrators alone, with empty title and language, and a
                // stored narration is reused only if its fingerprint equals this key exactly.
                val narratorsKey = CacheKeys.buildCacheKey("", searchResult.narrators, "")
                // Берём озвучку этого произведения с тем же набором чтецов, иначе создаём новую
                val finalNarrationId = narration?.narrationId
                    ?: repository.dao.narrationsByWork(finalWorkId)
                        .executeAsList()
                        .firstOrNull { it.clusterFingerprint == narratorsKey }
                        ?.narrationId
                    ?: UUID.randomUUID().toString().also { NarrationId(it) }

                // This uses the same fallback as the authors: the search result's narrators when
                // dataSource is null or its load gives null.
                val finalNarrators = dataSource?.let { ds ->
                    NarrationId(finalNarrationId)
                    ds.loadNarrationEntries(finalNarrationId)
                } ?: searchResult.narrators
                // Seconds become milliseconds, so 5400 s is stored as 5,400,000 ms, and a missing
                // duration stays null.
                val finalDur = searchResult.durationSec?.times(1000)
                // The count is the number of chapter durations, for example 20 entries give 20,
                // while an empty list gives null rather than 0.
                val finalChapters = details.chapterDurationsSec.size.toLong().takeIf { it > 0 }

                // The narration's fingerprint is rebuilt from finalNarrators, so it can differ
                // from narratorsKey when dataSource supplied other names. Work, narration and
                // variant are written in that order, each row carrying the id of the one written
                // before it.
                repository.dao.upsertNarration(
                    AudiobookNarration(
                        narrationId = finalNarrationId,
                        workId = finalWorkId,
                        clusterFingerprint = CacheKeys.buildCacheKey("", finalNarrators, ""),
                        narratorsJson = json.encodeToString(ListSerializer(String.serializer()), finalNarrators),
                        kind = "SOLO",
                        durationMs = finalDur,
                        chapterCount = finalChapters
                    )
                )

                // The caller's variantId is kept, and userPinned is copied from the stored variant
                // or defaults to 0. lastVerifiedAt comes from a second clock call, so it can
                // differ slightly from the work's updated_at.
                repository.dao.upsertVariant(
                    AudiobookVariant(
                        variantId = variantId,
                        narrationId = finalNarrationId,
                        sourceId = provider.id,
                        infrastructure = searchResult.ref.playerName,
                        durationMs = finalDur,
                        chapterCount = finalChapters,
                        availability = "AVAILABLE",
                        sourceUrl = provider.baseUrl,
                        lastVerifiedAt = clock.invoke(),
                        userPinned = variant?.userPinned ?: 0L
                    )
                )
                WorkId(finalWorkId)
                NarrationId(finalNarrationId)
                // The three ids returned are the ones just written, so the caller can open exactly
                // these rows.
                return OpenedBook(workId = finalWorkId, narrationId = finalNarrationId, variantId = variantId)
            }

            2 -> {
                val state = first as ListState
                val currentLanguage = second as String
                val onLanguageChanged = third as String
                val audioTrackLabel = fourth as String
                val subtitlesLabelResId = fifth as String
                val onResolveImdbIdManual = sixth as (String) -> Unit
                val lazyListScope = arg as LazyListScope
                with(lazyListScope) {
                    // The header uses the fixed key "header", so no result id may equal it,
                    // because keys in one lazy list must all be unique.
                    item(key = "header") {
                        ButtonTextLambda(currentLanguage, 5).invoke(this, currentComposer, 0)
                    }
                    // state must be a SuccessState when this runs, or the cast throws.
                    val s = state as SuccessState
                    val results = s.results
                    // Result ids serve as item keys and must therefore be distinct.
                    items(
                        count = results.size,
                        key = { index -> results[index].id }
                    ) { index ->
                        ImageItemContent(
                            results,
                            onLanguageChanged,
                            audioTrackLabel,
                            subtitlesLabelResId,
                            onResolveImdbIdManual
                        ).invoke(index)
                    }
                }
                return Unit
            }

            4 -> {
                val engine = second as PlayerViewModel
                val scope = fifth as CoroutineScope
                val selectedNarration = first as MutableState<NarrationChoice>
                val resolver = third as PlaybackLoader
                val strings = fourth as PlayerStrings
                val hostState = sixth as y0_2
                val option = arg as NarrationOption

                // Позиция, с которой продолжить воспроизведение, если переход уже запрошен
                val resumePos = engine.getPendingSeekMs()?.let { positionMs ->
                    engine.getTrackIndex()?.fractionAt(positionMs)
                }
                // The choice state is changed synchronously before the coroutine starts, and the
                // loader receives the same state object so it can update it when loading ends.
                selectedNarration.value = selectedNarration.value.copy(true, null)
                scope.launch {
                    resolver.load(option, resumePos, strings, hostState, selectedNarration)
                }
                return Unit
            }

            5 -> {
                val audioUri = first as String?
                val scope = fifth as CoroutineScope
                val importRequest = second as ImportRequest
                val bookId = third as String?
                val bookAligner = fourth as BookAligner
                val onFinish = sixth as Function0<Unit>
                val uri = arg as Uri?
                if (uri != null && audioUri != null) {
                    scope.launch {
                        importRequest.importAudio(bookId, bookAligner, audioUri, uri, onFinish)
                    }
                }
                return Unit
            }

            6 -> {
                val filteredStates = first as ArrayList<AnimeListState>
                val chapterPosition = second as ChapterPosition
                val strings = third as PlayerStrings
                val playerViewModel = fourth as PlayerViewModel
                val selectedStates = fifth as List<AnimeListState>
                val onDismiss = sixth as Function0<Unit>
                val lazyListScope = arg as LazyListScope
                with(lazyListScope) {
                    // Cards are keyed by provider id, so each provider may appear at most once in
                    // filteredStates.
                    items(
                        count = filteredStates.size,
                        key = { index -> filteredStates[index].provider.id }
                    ) { index ->
                        CardRenderer(
                            filteredStates,
                            chapterPosition,
                            strings,
                            playerViewModel,
                            selectedStates,
                            filteredStates,
                            onDismiss
                        ).invoke(index)
                    }
                }
                return Unit

            }

            else -> {
                val onClose = first as Function0<Unit>
                val selectedCategory = second as SettingsCategory
                val subtitleOptions = third as List<SubtitleOption>
                val onSubChange = fourth as Function1<SubtitleOption, Unit>
                val audioOptions = fifth as List<AudioTrackOption>
                val onAudioChange = sixth as Function1<AudioTrackOption, Unit>
                // This local index shadows the class's index property within this branch.
                val index = arg as Int
                var shouldClose = true
                when (selectedCategory) {
                    SettingsCategory.SUBTITLES -> {
                        // An index outside the subtitle list changes nothing, and the menu still
                        // closes.
                        val sub = subtitleOptions.getOrNull(index)
                        if (sub != null) {
                            onSubChange(sub)
                            // An option with keepsMenuOpen set leaves the menu open after it is
                            // applied.
                            shouldClose = !sub.keepsMenuOpen
                        }
                    }

                    SettingsCategory.AUDIO -> {
                        // An audio choice always closes the menu, even when the index is out of
                        // range and nothing is applied.
                        audioOptions.getOrNull(index)?.let { onAudioChange(it) }
                    }

                    // A speed selection applies nothing here and only closes the menu.
                    SettingsCategory.SPEED -> {}
                }
                if (shouldClose) onClose()

                return Unit
            }
        }
    }

    /**
     * This builds index 5 with audioUri in the first slot, importRequest second, bookId third,
     * bookAligner fourth, scope fifth and onFinish sixth.
     */
    constructor(
        audioUri: String?,
        scope: CoroutineScope,
        importRequest: ImportRequest,
        bookId: String?,
        bookAligner: BookAligner,
        onFinish: Function0<Unit>
    ) : this(audioUri, importRequest, bookId, bookAligner, scope, onFinish, 5)

    /**
     * This builds index 0 with bottomSheetState moved to the fourth slot and scope to the fifth,
     * as branch 0 reads them.
     */
    constructor(
        selectedDate: MutableState<LocalDate?>,
        pinned: MutableState<Boolean>,
        displayedMonth: MutableState<YearMonth>,
        scope: CoroutineScope,
        bottomSheetState: MutableState<Float>,
        offsetX: MutableFloatState
    ) : this(selectedDate, pinned, displayedMonth, bottomSheetState, scope, offsetX, 0)

    /**
     * This builds index 4 with selectedNarration first, engine second, resolver third, strings
     * fourth, scope fifth and hostState sixth.
     */
    constructor(
        engine: PlayerViewModel,
        scope: CoroutineScope,
        selectedNarration: MutableState<NarrationChoice>,
        resolver: PlaybackLoader,
        strings: PlayerStrings,
        hostState: y0_2
    ) : this(selectedNarration, engine, resolver, strings, scope, hostState, 4)
}
