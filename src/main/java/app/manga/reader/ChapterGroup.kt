package app.manga.reader

import com.example.myapplication.manga.domain.MangaChapter

/**
 * A volume of the manga tab's chapter list: its [chapters] in list order under [title]. [label] is the volume, null
 * for the chapters that name none (listed without a header); [key] keys the volume's rows, layer state and expansion.
 */
data class ChapterGroup(
    @JvmField val key: String,
    val label: String?,
    val title: String,
    @JvmField val chapters: List<MangaChapter>,
)
