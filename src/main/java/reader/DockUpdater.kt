package reader

import app.manga.reader.ChapterGroup
import com.example.myapplication.manga.domain.MangaChapter

/** Lazy-list key for a chapter row inside [group]. */
internal fun chapterItemKey(group: ChapterGroup): (Int, MangaChapter) -> String =
    { _, chapter -> "${group.key}_${chapter.key}" }
