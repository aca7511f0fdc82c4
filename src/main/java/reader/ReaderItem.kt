package reader

import com.example.myapplication.manga.domain.MangaPage

/** The model the reader's image requests load for a page: its image url (also the cache key). */
fun MangaPage.toReaderItem(): String = imageUrl
