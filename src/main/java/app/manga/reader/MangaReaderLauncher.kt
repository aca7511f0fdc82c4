/*
 * Opens the manga reader screen for one chapter: the full chapter list goes into ReaderCache, and
 * only the title id and chapter key go into the intent extras.
 */
package app.manga.reader

import android.content.Context
import android.content.Intent
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.ui.MangaReaderActivity
import java.util.ArrayList

object MangaReaderLauncher {
  internal fun launch(
    context: Context,
    animeId: String,
    chapter: MangaChapter,
    allChapters: ArrayList<MangaChapter>?,
  ) {
    // Stored before startActivity; a null list is stored as it is.
    ReaderCache.cachedChapters = AnimeEntry(animeId, allChapters)
    context.startActivity(
      Intent(context, MangaReaderActivity::class.java)
        .putExtra("manga_anime_id", animeId)
        .putExtra("manga_chapter_key", chapter.key),
    )
  }
}
