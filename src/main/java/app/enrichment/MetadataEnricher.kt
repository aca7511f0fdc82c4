package app.enrichment

import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2 as MediaType
import app.titlesearch.TitleMatcher
import app.wikidata.CrossIds
import app.wikidata.ResolveQuery.MediaType as MediaType2
import app.wikidata.MetadataAggregator
import app.wikidata.ResolveQuery
import java.util.concurrent.CancellationException

/**
 * Дообогащает один [Anime] метаданными через [MetadataAggregator]:
 *  - записывает недостающие TMDB-/kinopoisk-/imdb-id в БД;
 *  - заполняет пустые русское и английское названия.
 *
 * Обрабатываются только фильмы и сериалы. Если задан [TitleMatcher] и он не
 * подтвердил резолюцию, ничего не записывается.
 */
class MetadataEnricher(
    private val resolver: MetadataAggregator,
    private val repository: LocalDataSource,
    private val enricher: TitleMatcher?,
) {
    suspend fun enrich(item: Anime): Outcome {
        val kind = when (item.mediaType) {
            MediaType.MOVIE -> MediaType2.MOVIE
            MediaType.SERIES -> MediaType2.SERIES
            // Остальные типы не обогащаем.
            else -> return Outcome(item, null, emptyList())
        }
        val resolved = try {
            resolver.mergeSources(
                ResolveQuery(
                    kind,
                    item.titleRu,
                    item.title,
                    item.titleEn,
                    known = CrossIds(
                        kinopoisk = item.kinopoiskId,
                        imdb = item.imdbId,
                        tmdbMovie = if (kind == MediaType2.MOVIE) item.tmdbId else null,
                        tmdbTv = if (kind == MediaType2.SERIES) item.tmdbId else null,
                    ),
                )
            )
        } catch (e: CancellationException) {
            // Rethrowing cancellation keeps coroutine cancellation working; the generic catch
            // below would otherwise swallow it and return a normal outcome.
            throw e
        } catch (e: Exception) {
            // Any lookup failure yields an unchanged item with no resolution, so one bad lookup
            // never aborts the caller.
            return Outcome(item, null, emptyList())
        }

        // Рецензент задан и отклонил резолюцию — ничего не записываем.
        if (enricher != null && !enricher.resolveMatches(item, resolved)) {
            // The resolution is still returned even though it was rejected, but nothing is written
            // to the database.
            return Outcome(item, resolved, emptyList())
        }

        val added = mutableListOf<String>()
        var state = item

        // 1) TMDB — id по типу тайтла, только если у тайтла его ещё нет
        val tmdbCandidate = when (kind) {
            // A movie takes only the movie TMDB id and a series only the TV id, matching how
            // tmdbId was split into the query.
            MediaType2.MOVIE -> resolved.ids.tmdbMovie
            else -> resolved.ids.tmdbTv
        }
        // Checks the original item, not state, so an existing id is never overwritten; each field
        // is written to the database before the returned copy is updated.
        if (item.tmdbId == null && tmdbCandidate != null) {
            repository.updateMetadataIds(item.id, tmdbId = tmdbCandidate)
            state = state.copy(tmdbId = tmdbCandidate)
            added += "tmdb"
        }

        // 2) KINOPOISK / IMDB — только если ещё не заданы
        if (item.kinopoiskId == null && resolved.ids.kinopoisk != null) {
            repository.updateMetadataIds(item.id, kinopoiskId = resolved.ids.kinopoisk)
            state = state.copy(kinopoiskId = resolved.ids.kinopoisk)
            added += "kinopoisk"
        }
        if (item.imdbId == null && resolved.ids.imdb != null) {
            repository.updateMetadataIds(item.id, imdbId = resolved.ids.imdb)
            state = state.copy(imdbId = resolved.ids.imdb)
            added += "imdb"
        }

        // 3) TITLE — заполняем отсутствующие поля; русское название должно
        //    содержать кириллицу, английское — нет
        if (item.titleRu.isNullOrBlank() && resolved.titleRu != null &&
            containsCyrillic(resolved.titleRu)
        ) {
            repository.updateTitle(item.id, resolved.titleRu)
            state = state.copy(titleRu = resolved.titleRu)
            added += "titleRu"
        }

        // A resolved English title containing any Cyrillic letter is rejected; blank existing
        // titles count as missing.
        if (item.titleEn.isNullOrBlank() && resolved.titleEn != null &&
            !containsCyrillic(resolved.titleEn)
        ) {
            repository.updateEnglishTitle(item.id, resolved.titleEn)
            state = state.copy(titleEn = resolved.titleEn)
            added += "titleEn"
        }

        // Lists the names of the written fields in write order, for example ["tmdb", "titleRu"];
        // the list is empty when nothing changed.
        return Outcome(state, resolved, added)
    }

    companion object {
        /**
         * The range 'А'..'я' covers the basic Russian letters but not ё and Ё, so those two are
         * checked separately.
         */
        private fun containsCyrillic(s: String): Boolean =
            s.any { it in 'А'..'я' || it == 'ё' || it == 'Ё' }
    }
}
