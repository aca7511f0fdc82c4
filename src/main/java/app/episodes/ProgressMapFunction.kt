package app.episodes

/**
 * The kind code selects which of four unrelated mappings invoke performs; source is read
 * differently by each.
 */
class ProgressHelperState(val source: Any?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? = when (kind) {
        // DisposableEffect: hands back the dispose handler for source
        0 -> app.compose2.ResourceReleaser(source, 1)
        // value stored under the chapter's key, 5 when absent
        1 -> ((source as Map<*, *>)[(v as app.media2.ChapterRef).key] as Int?) ?: 5
        2 -> source
        // marks every listed chapter as read, keeping already read ones untouched
        else -> {
            val snap = v as com.example.myapplication.manga.data.ReadingSnapshot
            val map = snap.toMap().toMutableMap()
            // Newly marked chapters with no timestamp of their own take the latest read time, or
            // now when nothing is read yet.
            val maxReadAt = map.values.filter { it.read }.maxOfOrNull { it.updatedAt }
                ?: System.currentTimeMillis()
            for (id in source as Collection<String>) {
                val existing = map[id]
                if (existing?.read == true) continue
                // A chapter without progress gets pageCount 0 and pageIndex 0, since coerceAtLeast
                // stops it going to -1.
                val pages = existing?.pageCount ?: 0
                map[id] = com.example.myapplication.manga.data.ChapterReadingProgress(
                    pageIndex = (pages - 1).coerceAtLeast(0), pageCount = pages,
                    read = true, updatedAt = existing?.updatedAt ?: maxReadAt,
                )
            }
            snap.fromMap(map)
        }
    }
}
