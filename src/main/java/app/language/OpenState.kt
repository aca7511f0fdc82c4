package app.language

/**
 * Language state holding a page of the subtitle menu.
 */
data class Open(val page: Page) : Language
