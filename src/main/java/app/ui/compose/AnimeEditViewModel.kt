/*
 * Holds the add/edit form as a single state flow that the screen collects. It loads an existing
 * entry into that state and applies each form event as a copy of it. On save it builds the
 * parameters from a snapshot of the form and hands them to the saver. The outcome comes back in
 * two ways: the loading and error fields in the state, and a one-off event sent through a buffered
 * channel. Settings are shared eagerly, so a resolved language is available at once.
 */
package app.ui.compose

import android.net.Uri
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.anilist.Language
import app.anime.save.AnimeSaver
import app.anime.save.SaveAnimeParams
import app.data.LocalDataSource
import app.library.model.MediaType2
import core.LanguagePrefs
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prefs.SettingsDataStore

/**
 * The add/edit entry screen ([AnimeAddEditScreen]): the form in [uiState], filled from the stored entry when an id is
 * given, changed through [onEvent], and written to the library through [animeSaver].
 */
class AnimeEditViewModel(
    private val localDataSource: LocalDataSource,
    private val animeSaver: AnimeSaver,
    settingsStore: SettingsDataStore,
) : ViewModel() {
    /**
     * Public and mutable, so code outside can write the form directly; uiState exposes the same
     * state read-only.
     */
    val mutableState = MutableStateFlow(AddEditUiState())
    val uiState: StateFlow<AddEditUiState> = mutableState.asStateFlow()

    /**
     * Eager sharing starts reading the data store when the view model is created; until the first
     * read arrives, the value holds empty preferences.
     */
    val settings: StateFlow<Preferences> =
        settingsStore.data.stateIn(viewModelScope, SharingStarted.Eagerly, emptyPreferences())

    /**
     * The initial value is whatever LanguagePrefs resolves from empty preferences; after that it
     * follows every settings change.
     */
    val language: StateFlow<Language> = settings.map { LanguagePrefs.resolve(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, LanguagePrefs.resolve(emptyPreferences()))

    /** One-off events for the screen: [SavedEvent] closes it, [ShowErrorEvent] shows a toast. */
    private val events = Channel<UiEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to only one collector, and the buffer keeps events sent while
     * no one is collecting.
     */
    val effects: Flow<UiEvent> = events.receiveAsFlow()

    /** A null id starts an empty form (add); an id fills the form from the stored entry (edit). */
    fun loadAnime(animeId: String?) {
        if (animeId == null) {
            // A fresh state discards any earlier edit, so opening the screen to add always shows
            // an empty form.
            mutableState.value = AddEditUiState()
            return
        }
        // The same id as the loaded form reloads nothing, so edits typed so far survive a repeated
        // call.
        if (mutableState.value.animeId == animeId) return
        viewModelScope.launch {
            // Raises the loading flag and clears an old error before the lookup suspends.
            mutableState.update { it.copy(isLoading = true, error = null) }
            val anime = localDataSource.findAnime(animeId)
            if (anime == null) {
                // Keeps the previous fields and leaves animeId unset, so a later call with the
                // same id tries the lookup again.
                mutableState.update { it.copy(isLoading = false, error = "Not found") }
                return@launch
            }
            // Builds a new state instead of copying the old one, so any field not listed here,
            // such as imageUri, takes its default. An episode count of 0 or less becomes an empty
            // field. The English title is shown only when it is not blank, and a non-blank comment
            // opens in Editing.
            mutableState.value = AddEditUiState(
                animeId = anime.id,
                title = anime.title,
                titleEn = anime.titleEn.orEmpty(),
                showTitleEn = !anime.titleEn.isNullOrBlank(),
                titleRu = anime.titleRu,
                anilistId = anime.anilistId,
                malId = anime.malId,
                shikimoriId = anime.shikimoriId,
                anilistNotFoundAt = anime.anilistNotFoundAt,
                malNotFoundAt = anime.malNotFoundAt,
                shikimoriNotFoundAt = anime.shikimoriNotFoundAt,
                tmdbId = anime.tmdbId,
                kinopoiskId = anime.kinopoiskId,
                tmdbNotFoundAt = anime.tmdbNotFoundAt,
                kinopoiskNotFoundAt = anime.kinopoiskNotFoundAt,
                episodes = if (anime.episodes > 0) anime.episodes.toString() else "",
                rating = anime.rating,
                selectedTags = anime.tags,
                categoryType = anime.categoryType,
                mediaType = anime.mediaType,
                currentImageFileName = anime.imageFileName,
                orderIndex = anime.orderIndex,
                dateAdded = anime.dateAdded,
                isFavorite = anime.isFavorite,
                comment = anime.comment,
                commentMode = if (anime.comment.isBlank()) SaveState.AddButton else SaveState.Editing,
            )
        }
    }

    fun onEvent(event: EditorEvent) {
        // Each branch uses update, which applies its copy to the latest state atomically, so
        // concurrent events do not overwrite each other.
        when (event) {
            is OnTitleChanged -> mutableState.update { it.copy(title = event.title) }
            is OnTitleEnChanged -> mutableState.update { it.copy(titleEn = event.titleEn) }
            is OnRatingChanged2 -> mutableState.update { it.copy(rating = event.rating) }
            // The format chip picks the entry's type (the saver prefers the form's type to the category).
            is OnTagsChanged -> mutableState.update {
                // When MediaType2.parse returns null for the category, the previous media type is
                // kept, while the tags and the category still change.
                it.copy(selectedTags = event.tags, categoryType = event.categoryType, mediaType = MediaType2.parse(event.categoryType) ?: it.mediaType)
            }
            // Only digits reach the episode count.
            is EpisodesChangedEvent -> mutableState.update { it.copy(episodes = event.episodes.filter(Char::isDigit)) }
            is CommentModeChangedEvent -> mutableState.update { it.copy(commentMode = event.mode) }
            is OnSaveComment -> mutableState.update {
                // A blank comment, e.g. "   ", is stored as "" and switches the mode back to
                // AddButton.
                it.copy(comment = event.comment.trim(), commentMode = if (event.comment.isBlank()) SaveState.AddButton else SaveState.Editing)
            }
        }
    }

    /** The picked cover; it is copied into the app's images when the entry is saved. */
    fun onImagePicked(uri: Uri?) {
        // A null uri leaves any earlier pick in place instead of clearing it.
        if (uri != null) mutableState.update { it.copy(imageUri = uri) }
    }

    /** Writes the form to the library; a form that is not [AddEditUiState.isValid] (an empty title) is refused. */
    fun save() {
        // The form is read once, and the parameters are built from this snapshot, so edits made
        // while saving are not part of this save.
        val form = mutableState.value
        // isLoading stays true until the saver returns, so this check also blocks a second save
        // while one is running.
        if (!form.isValid || form.isLoading) return
        mutableState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Trims the title and turns a blank English title into null. An empty or non-numeric
            // episode field becomes 0, e.g. "" gives 0, and the image goes as a uri string or
            // null.
            val params = SaveAnimeParams(
                animeId = form.animeId,
                title = form.title.trim(),
                titleEn = form.titleEn.trim().ifBlank { null },
                titleRu = form.titleRu,
                episodes = form.episodes.toIntOrNull() ?: 0,
                rating = form.rating,
                imageUri = form.imageUri?.toString(),
                currentImageFileName = form.currentImageFileName,
                orderIndex = form.orderIndex,
                dateAdded = form.dateAdded,
                isFavorite = form.isFavorite,
                selectedTags = form.selectedTags,
                categoryType = form.categoryType,
                mediaType = form.mediaType,
                comment = form.comment,
                anilistId = form.anilistId,
                malId = form.malId,
                shikimoriId = form.shikimoriId,
                anilistNotFoundAt = form.anilistNotFoundAt,
                malNotFoundAt = form.malNotFoundAt,
                shikimoriNotFoundAt = form.shikimoriNotFoundAt,
                tmdbId = form.tmdbId,
                kinopoiskId = form.kinopoiskId,
                tmdbNotFoundAt = form.tmdbNotFoundAt,
                kinopoiskNotFoundAt = form.kinopoiskNotFoundAt,
            )
            // The saver returns a Result: a failure carries its exception, and a success carries
            // none.
            val result = animeSaver.saveAnime(params)
            val error = result.exceptionOrNull()
            // Failure clears the loading flag too, so the form does not stay locked after an error.
            mutableState.update { it.copy(isLoading = false, error = error?.message) }
            // Sent after the state update, so the loading flag is already off when the screen
            // handles the event; a failure without a message shows "Unknown error".
            events.send(if (error == null) SavedEvent else ShowErrorEvent(error.message ?: "Unknown error"))
        }
    }
}
