package app.home

import app.anilist.ApiSearchResult

/**
 * One API search result plus whether the library already has it.
 */
data class ApiSearchUiModel(
    val result: ApiSearchResult,
    val isAdded: Boolean
)
