package app.audiobook.ui

/** The shelves screen is idle: no import is running. */
object UiState

/** An import is running; [text] says which. */
data class StatusItem(val text: String)
