/*
 * Pairs a PlaybackSourceEditorState with a Long generation value.
 */
package app.settings.ui

data class EditorProbe(val generation: Long, val editor: PlaybackSourceEditorState)
