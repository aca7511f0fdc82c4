package app.inspect

import ai.provider.CredentialsStore
import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.anilist.ApiSearchResult
import app.anilist.Language
import app.anime.save.AnimeSaver
import app.anime.save.SaveAnimeParams
import app.data.LocalDataSource
import app.errors.ErrorWrapperException
import app.errors.FetchMode
import app.errors.PageLoader
import app.library.model.MediaType2
import app.text.byokStrings
import app.text.mainStrings
import core.LanguagePrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prefs.SettingsDataStore

/** What the inspect screen shows under the frame. */
sealed interface InspectState {
    data object Idle : InspectState
    data class Searching(val message: String) : InspectState
    data class Found(val results: List<ApiSearchResult>) : InspectState
    data class Failed(val message: String) : InspectState
}

/**
 * The inspect ("search by frame") screen: the picked screenshot ([searchQuery]) is looked up by [loader]
 * as the tab's [filterType]; the candidates land in [pendingResults], and a picked one is added to the library.
 */
class ImageInspectViewModel(
    val loader: PageLoader,
    private val localDataSource: LocalDataSource,
    private val animeSaver: AnimeSaver,
    settingsStore: SettingsDataStore,
    private val credentials: CredentialsStore,
) : ViewModel() {
    val settings: StateFlow<Preferences> =
        settingsStore.data.stateIn(viewModelScope, SharingStarted.Eagerly, emptyPreferences())

    val language: StateFlow<Language> = settings.map { LanguagePrefs.resolve(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, LanguagePrefs.resolve(emptyPreferences()))

    /** The picked image, null before a pick and after clearing. */
    val searchQuery = MutableStateFlow<Uri?>(null)
    val filterType = MutableStateFlow(FetchMode.Anime)
    val pendingResults = MutableStateFlow<List<ApiSearchResult>>(emptyList())
    val errorText = MutableStateFlow<String?>(null)
    val statusText = MutableStateFlow<String?>(null)
    val strength = MutableStateFlow(0.5f)

    /** The key of the result being added, and the keys added from this screen. */
    val addingId = MutableStateFlow<String?>(null)
    val addedIds = MutableStateFlow<Set<String>>(emptySet())

    val inspectState: StateFlow<InspectState> = combine(statusText, errorText, pendingResults) { status, error, results ->
        when {
            status != null -> InspectState.Searching(status)
            error != null -> InspectState.Failed(error)
            results.isNotEmpty() -> InspectState.Found(results)
            else -> InspectState.Idle
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, InspectState.Idle)

    /** The AI tab's line: what a film/series search needs, or the provider it will ask. */
    val aiStatus: StateFlow<String> = combine(credentials.keys, language) { keys, lang ->
        keys.keys.firstOrNull()?.let { "${byokStrings(lang).connected}: ${it.name}" } ?: mainStrings(lang).searchByFrameMediaSub
    }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    private var searchJob: Job? = null

    fun setFilter(mode: FetchMode) {
        filterType.value = mode
    }

    /** The pager's page: 0 the anime tab, 1 films and series. */
    fun onPageSelected(page: Int) {
        setFilter(if (page == 0) FetchMode.Anime else FetchMode.MoviesSeries)
    }

    fun setStrength(value: Float) {
        strength.value = value
    }

    /** A picked image (null when the picker was dismissed) is searched at once. */
    fun onImagePicked(context: Context, uri: Uri?) {
        if (uri == null) return
        searchQuery.value = uri
        searchJob?.cancel()
        searchJob = viewModelScope.launch { processSelectedImage(context.applicationContext, uri) }
    }

    fun clearImage() {
        searchJob?.cancel()
        searchQuery.value = null
        pendingResults.value = emptyList()
        errorText.value = null
        statusText.value = null
    }

    /** Searches the shown image again, as the tab now stands (after an AI provider was connected). */
    fun connectAi(context: Context) {
        searchQuery.value?.let { onImagePicked(context, it) }
    }

    private suspend fun processSelectedImage(
        context: Context,
        uri: Uri
    ) {
        val prefs = settings.value
        val strings = mainStrings(LanguagePrefs.resolve(prefs))

        errorText.value = null
        pendingResults.value = emptyList()
        statusText.value = strings.searchByFrameLoading

        // Read errors are replaced with the localized message, so the user never sees the raw
        // exception text from reading the uri.
        val result = runCatching {
            val bytes = runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
                .getOrElse { throw IllegalStateException(strings.searchByFrameNoCrops) }
            val contentType = ImageContentType.resolveImageType()
            loader.addFromApi(bytes, contentType, "image/jpeg", filterType.value, prefs).getOrThrow()
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        // The status is cleared on both outcomes before the result is examined.
        statusText.value = null

        result.onSuccess { checksums ->
            if (checksums.isEmpty()) errorText.value = strings.searchByFrameNoResultsSub
            else pendingResults.value = checksums
        }.onFailure { e ->
            errorText.value = when (e) {
                is ErrorWrapperException -> when (e.error) {
                    FetchMode.Anime -> strings.searchByFrameNoProviderSub
                    FetchMode.MoviesSeries -> strings.searchByFrameMediaSub
                }
                else -> e.message ?: strings.searchByFrameErrorTitle
            }
        }
    }

    /**
     * Adds the picked candidate to the library under [id] (its source and external id), unless a title
     * with the same AniList id or name is there already.
     */
    suspend fun pickResult(id: String, result: ApiSearchResult) {
        if (addingId.value != null || id in addedIds.value) return
        addingId.value = id
        val anilistId = result.externalId?.toIntOrNull()?.takeIf { result.source.equals("AniList", ignoreCase = true) }
        val present = localDataSource.getAllAnime().any { anime ->
            (anilistId != null && anime.anilistId == anilistId) ||
                anime.title.equals(result.title, ignoreCase = true) ||
                anime.titleEn?.equals(result.title, ignoreCase = true) == true
        }
        val saved = present || animeSaver.saveAnime(
            SaveAnimeParams(
                animeId = null,
                title = result.title,
                titleEn = result.titleEn,
                titleRu = result.titleRu,
                episodes = result.totalEpisodes ?: result.episodes,
                rating = 0f,
                imageUri = result.posterUrl,
                currentImageFileName = null,
                orderIndex = 0,
                dateAdded = 0L,
                isFavorite = false,
                selectedTags = result.genres,
                categoryType = result.categoryType,
                mediaType = MediaType2.fromString(result.type),
                comment = "",
                anilistId = anilistId,
                malId = result.malId,
                shikimoriId = null,
                tmdbId = null,
                kinopoiskId = null,
                releaseYear = result.seasonYear,
            ),
        ).isSuccess
        if (saved) addedIds.update { it + id }
        addingId.value = null
    }
}
