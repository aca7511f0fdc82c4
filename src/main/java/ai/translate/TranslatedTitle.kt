package ai.translate

// `english` is the official English title as reported by the model.
internal class TranslatedTitle(val english: String) : TranslationResult {
    /**
     * Value equality on english only, so equal titles dedupe in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TranslatedTitle) return false
        if (this.english != other.english) return false
        return true
    }
    /**
     * Must stay in step with equals; both use english alone.
     */
    override fun hashCode(): Int = english.hashCode()
    override fun toString(): String = "Translated(english=$english)"
}
