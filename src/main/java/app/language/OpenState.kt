package app.language

/**
 * Language state holding an ApiClient3 page.
 */
data class Open(val page: ApiClient3) : Language
