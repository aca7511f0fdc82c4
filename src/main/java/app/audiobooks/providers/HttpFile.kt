package app.audiobooks.providers

/**
 * A file fetched from [url] with the given request [headers]; it carries no info hash.
 */
data class HttpFile(
    val url: String,
    val headers: Map<String, String> = emptyMap()
) : Labeled {
    override fun getLabel(): String? = null

    override fun hashCode(): Int = (url.hashCode() * 31 + headers.hashCode()) * 31

    override fun toString(): String = "File(url=$url, headers=$headers, hash=null)"
}
