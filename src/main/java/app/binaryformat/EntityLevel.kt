package app.binaryformat

/** Whether a [TitleIdentity] names a whole work (a book) or one catalog entry of it. */
enum class EntityLevel {
    WORK,
    CATALOG_ENTRY,
}
