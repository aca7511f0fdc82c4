package app.manga.prefetch;

import com.example.myapplication.manga.domain.MangaChapter;
import com.example.myapplication.manga.domain.MangaItem;

import kotlin.coroutines.Continuation;

/**
 * Contract that manga sources implement.
 */
public interface MangaSource {
    /**
     * Suspend-style calls: the continuation receives the result, and the return value may be a
     * suspension marker.
     */
    Object loadChapterPages(MangaChapter chapter, Continuation continuation);

    /**
     * The page number and query are passed as given; paging starts wherever the source defines.
     */
    Object searchManga(int page, String query, Continuation continuation);

    String getId();

    Object loadDetails(MangaItem manga, Continuation continuation);

    Object loadChapters(MangaItem manga, Continuation continuation);

    /** Display name. */
    String getName();
}
