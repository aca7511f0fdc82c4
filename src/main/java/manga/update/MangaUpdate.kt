package manga.update

// Тайтл, у которого при проверке появились новые главы.
data class MangaUpdate(
    val animeId: String,
    val title: String,
    val previousChapters: Int,
    val newChapters: Int,
    val latestLabel: String?,
)
