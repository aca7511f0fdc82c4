package app.ui.compose

/** A one-off event the add/edit screen shows, such as [ShowErrorEvent]. */
interface UiEvent
