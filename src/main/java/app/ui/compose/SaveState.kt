package app.ui.compose

/** How the comment section shows: the add button, or the comment being edited. */
enum class SaveState {
    AddButton,
    Editing,
}
