package app.flow.ops

/** Text helpers of the page translation requests. */
object TextUtils2 {
    /** Drops the braces that delimit a request's fields and puts the text on one line. */
    fun sanitize(text: String): String = text.replace("{", "").replace("}", "").replace(Regex("\\s+"), " ").trim()

    /**
     * The system prompt of the page text translation. The recovered code hides it and this tree doesn't hold it; it
     * stays hidden, so asking for it fails and the page's translation fails with it.
     */
    val planTranslation: String
        get() = throw UnsupportedOperationException("the page translation prompt is hidden")
}
