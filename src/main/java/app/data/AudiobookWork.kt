/*
 * Holds one audiobook work row as plain values, with authors, genres and cover palette kept as
 * unparsed JSON text and is_collection, is_favorite and in_library kept as Long columns.
 */
package app.data

/**
 * equals, hashCode and copy come from the data class and cover all twenty properties, comparing
 * the JSON fields as raw text.
 */
public data class AudiobookWork(
    public val work_id: String,
    public val cluster_fingerprint: String,
    public val collection_id: String?,
    public val title: String,
    public val title_original: String?,
    public val authors_json: String,
    public val series_title: String?,
    public val series_index: Double?,
    public val description: String?,
    public val genres_json: String,
    public val language: String,
    public val year: Long?,
    public val is_collection: Long,
    public val cover_url: String?,
    public val cover_palette_json: String?,
    public val cover_blurhash: String?,
    public val selected_narration_id: String?,
    public val updated_at: Long,
    public val is_favorite: Long,
    public val in_library: Long
) {
    /**
     * Replaces the generated form and prints the prefix Audiobook_work rather than the class name.
     * Every property follows in declaration order as name=value, separated by a comma and space;
     * null prints as null, and JSON and description appear in full, so one call can yield a long
     * line.
     */
    override fun toString(): String = buildString {
        append("Audiobook_work(")
        append("work_id=")
        append(work_id)
        append(", ")
        append("cluster_fingerprint=")
        append(cluster_fingerprint)
        append(", ")
        append("collection_id=")
        append(collection_id)
        append(", ")
        append("title=")
        append(title)
        append(", ")
        append("title_original=")
        append(title_original)
        append(", ")
        append("authors_json=")
        append(authors_json)
        append(", ")
        append("series_title=")
        append(series_title)
        append(", ")
        append("series_index=")
        append(series_index)
        append(", ")
        append("description=")
        append(description)
        append(", ")
        append("genres_json=")
        append(genres_json)
        append(", ")
        append("language=")
        append(language)
        append(", ")
        append("year=")
        append(year)
        append(", ")
        append("is_collection=")
        append(is_collection)
        append(", ")
        append("cover_url=")
        append(cover_url)
        append(", ")
        append("cover_palette_json=")
        append(cover_palette_json)
        append(", ")
        append("cover_blurhash=")
        append(cover_blurhash)
        append(", ")
        append("selected_narration_id=")
        append(selected_narration_id)
        append(", ")
        append("updated_at=")
        append(updated_at)
        append(", ")
        append("is_favorite=")
        append(is_favorite)
        append(", ")
        append("in_library=")
        append(in_library)
        append(")")
    }
}
