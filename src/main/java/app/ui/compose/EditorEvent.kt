package app.ui.compose

/** An edit made on the add/edit screen, sent to its view model. */
interface EditorEvent
