package app.manga.reader

import app.progress.DownloadProgress
import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.MangaBinding

/**
 * What the rows and volume headers of the manga tab's chapter list show (VolumeListBuilder's list state): reading
 * progress by chapter key ([progressMap]), the picked chapters ([readIds], the view model's selection), downloads by
 * chapter key ([downloads]: a queued chapter 0 of 1, a downloaded one 1 of 1), the bound manga ([filter]: its
 * language picks the chapters, the headers name it), whether chapters of other languages fill gaps ([showRead]), and
 * the list's volumes ([groups], where a row finds its place).
 */
class ChapterItemsState(
    @JvmField val progressMap: Map<String, ChapterReadingProgress>,
    @JvmField val readIds: Set<String>,
    @JvmField val downloads: Map<String, DownloadProgress>,
    @JvmField val filter: MangaBinding,
    @JvmField val showRead: Boolean,
    val groups: List<ChapterGroup>,
)
