package app.details

import app.anilist.AniListMedia
import app.anilist.retry
import app.fetch.FetchTracker
import app.library.model.Anime
import app.media2.ShikimoriEnrichment

// 자동 조회가 꺼져 있거나 ID가 없으면 null. AniList 조회는 1.5초 간격으로 최대 3회 시도하고 ID별로 캐시.
internal suspend fun EnrichmentSource.autoFetchAniList(enabled: Boolean, anime: Anime, tracker: FetchTracker): AniListMedia? {
    // When disabled, nothing is fetched and the cache is not consulted.
    if (!enabled) return null
    val id = anime.aniListId ?: return null
    // After the third failed attempt, getOrThrow raises the failure inside cached instead of
    // returning null.
    return cached(aniListCache, id, tracker) { retry(3, 1500L) { aniList.fetchMedia(id) }.getOrThrow() }
}

// 자동 조회가 꺼져 있거나 ID가 없으면 null. 결과는 ID별로 캐시.
internal suspend fun EnrichmentSource.autoFetchShikimori(enabled: Boolean, anime: Anime, tracker: FetchTracker): ShikimoriEnrichment? {
    if (!enabled) return null
    val id = anime.shikimoriId ?: return null
    // One attempt only, unlike AniList; a failure is thrown through getOrThrow.
    return cached(shikimoriCache, id, tracker) { shikimori.fetch(id).getOrThrow() }
}
