package app.episodes

import anilist.model.MediaDetails

/** What the details tab holds of the catalogue's details: nothing loaded, or the loaded [MediaDetails]. */
sealed interface DetailTabState

data object NoDetailTab : DetailTabState

data class LoadedDetailTab(val details: MediaDetails) : DetailTabState
