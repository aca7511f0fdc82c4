package app.manga.reader

/** The manga tab before its binding is known: loading. */
object BookInfo : UiError {
    override fun toString(): String = "Loading"
}
