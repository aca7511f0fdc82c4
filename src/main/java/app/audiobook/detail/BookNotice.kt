package app.audiobook.detail

/**
 * seq tells apart notices that share the same kind and arg, so a repeated notice still counts as a
 * change.
 */
data class BookNotice(
    val kind: ControllerCallback,
    val arg: String,
    val seq: Int,
)
