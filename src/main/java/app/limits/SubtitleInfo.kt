package app.limits

/** Subtitle track of a package. */
data class SubtitleInfo(
    val url: String,
    val language: String,
    val format: String?
) {
    /**
     * The string form names the type PackageSubtitle, not SubtitleInfo.
     */
    override fun toString(): String = "PackageSubtitle(url=$url, language=$language, format=$format)"
}
