package app.ui.compose

import android.net.Uri
import app.library.model.MediaType2

/**
 * UI state of the add/edit screen
 */
data class AddEditUiState(
    // === Entry Mode ===
    val animeId: String? = null,

    // === Basic Info ===
    val title: String = "",
    val titleEn: String = "",
    val showTitleEn: Boolean = false,
    /** Russian display title. */
    val titleRu: String? = null,
    // External ids and the times they were not found.
    val anilistId: Int? = null,
    val malId: Int? = null,
    val shikimoriId: Int? = null,
    val anilistNotFoundAt: Long? = null,
    val malNotFoundAt: Long? = null,
    val shikimoriNotFoundAt: Long? = null,
    val tmdbId: Int? = null,
    val kinopoiskId: Int? = null,
    val tmdbNotFoundAt: Long? = null,
    val kinopoiskNotFoundAt: Long? = null,
    val episodes: String = "",
    val rating: Float = 0f,
    val selectedTags: List<String> = emptyList(),
    val categoryType: String = "",
    val mediaType: MediaType2 = MediaType2.ANIME,

    // === Image ===
    val imageUri: Uri? = null,
    val currentImageFileName: String? = null,
    val imageFilePath: String? = null,

    // === Status ===
    val orderIndex: Int = 0,
    val dateAdded: Long = 0L,
    val isFavorite: Boolean = false,

    // === UI State ===
    val isLoading: Boolean = false,
    val error: String? = null,

    // === Comment ===
    val comment: String = "",
    val commentMode: SaveState = SaveState.AddButton,
) {
    /**
     * True when the title is set and episodes is blank or a non-negative number
     */
    val isValid: Boolean
        get() = title.isNotBlank() && (episodes.isBlank() || episodes.toIntOrNull()?.let { it >= 0 } ?: false)
}
