/*
 * Editor event carrying the comment text to be saved.
 */
package app.ui.compose

data class OnSaveComment(val comment: String) : EditorEvent
