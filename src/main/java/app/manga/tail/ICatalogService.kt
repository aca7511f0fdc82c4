package app.manga.tail

import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.network.mangadex.MangaDto

/** The English catalog (MangaDex): manga by id or by title, and a manga's chapter feed. */
interface ICatalogService {
    suspend fun getMangaById(id: String): MangaDto?

    suspend fun searchCatalog(title: String): List<MangaDto>

    suspend fun getChapterFeed(mangaId: String): List<MangaChapter>
}
