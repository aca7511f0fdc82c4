package text

/** One text in Russian and in English (the source-setup options' titles and descriptions). */
data class LocalizedText(val russian: String, val english: String) {
    fun of(isRussian: Boolean): String = if (isRussian) russian else english
}
