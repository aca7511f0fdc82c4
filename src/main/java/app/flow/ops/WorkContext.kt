package app.flow.ops

/** Title and optional description of the work being translated.
 */
data class WorkContext(val title: String, val description: String?)
