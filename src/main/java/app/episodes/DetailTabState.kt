package app.episodes

import app.anilist.ApiSearchResult

/** What the details tab holds of the catalogue's details: nothing loaded, or the loaded [ApiSearchResult] (AniList first). */
sealed interface DetailTabState

data object NoDetailTab : DetailTabState

data class LoadedDetailTab(val details: ApiSearchResult) : DetailTabState
