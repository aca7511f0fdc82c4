package app.search

/** The home view model's search holder; the search itself lives in HomeUiState. */
class SearchState
