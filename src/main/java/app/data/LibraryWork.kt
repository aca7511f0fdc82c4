package app.data

/**
 * Row of the library works query: a work with its selected narration and variant, where present.
 */
data class LibraryWorks(

    val work_id: String,

    val title: String,

    val authors_json: String,

    val cover_url: String?,

    val is_favorite: Long,

    val in_library: Long,

    val updated_at: Long,

    val narration_id: String?,

    val narrators_json: String?,

    val duration_ms: Long?,

    val variant_id: String?,

    val source_id: String?,

    val source_url: String?,

)
