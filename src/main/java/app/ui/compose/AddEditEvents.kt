package app.ui.compose

/** The add/edit form's title field changed. */
data class OnTitleChanged(val title: String) : EditorEvent

/** The English title field changed. */
data class OnTitleEnChanged(val titleEn: String) : EditorEvent

/** The picked genre tags and the category they belong to. */
data class OnTagsChanged(val tags: List<String>, val categoryType: String) : EditorEvent

/** The entry was saved: the add/edit screen closes. */
object SavedEvent : UiEvent
