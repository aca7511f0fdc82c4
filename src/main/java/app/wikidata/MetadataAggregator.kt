package app.wikidata

import app.anilist.ApiResponse
import app.anilist.TitleNormalizer
import app.media2.MediaKind
import java.util.concurrent.CancellationException

class MetadataAggregator(
    private val wikidata: WikidataClient,
    private val animeIds: AnimeIdRepository,
    private val arm: ArmIdsSource,
    private val poiskKino: PoiskKinoClient,
    private val wikipedia: WikipediaSummaryFetcher,
    private val tmdb: TmdbClient,
    private val sources: List<MetadataSource>,
) {

    /** TMDB id resolution from IMDb/TVDB ids; skipped when a TMDB id is already known. */
    suspend fun lookupByExternalIds(ids: CrossIds): CrossIds? {
        // Returns null rather than the ids when a TMDB id already exists, so the caller adds
        // nothing.
        if (ids.tmdbMovie != null || ids.tmdbTv != null) return null
        ids.imdb?.let { imdb ->
            (tmdb.findByExternalId("imdb_id", imdb) as? ApiResponse)?.data?.let { found ->
                return if (found.kind == MediaKind.MOVIE) {
                    CrossIds(tmdbMovie = found.id)
                } else {
                    CrossIds(tmdbTv = found.id)
                }
            }
        }
        ids.tvdb?.let { tvdb ->
            (tmdb.findByExternalId("tvdb_id", tvdb.toString()) as? ApiResponse)?.data?.let { found ->
                return CrossIds(tmdbTv = found.id)
            }
        }
        return null
    }

    /** Anime id lookup: public anime-lists first, ARM as fallback. */
    suspend fun findAnimeSource(ids: CrossIds): Pair<CrossIds, String>? {
        // Public anime-lists via animeIds.lookup.
        val checks = buildList {
            ids.anilist?.let { add(IdSource.ANILIST to it.toString()) }
            ids.mal?.let { add(IdSource.MAL to it.toString()) }
            ids.kitsu?.let { add(IdSource.KITSU to it.toString()) }
            ids.tvdb?.let { add(IdSource.TVDB to it.toString()) }
            ids.tmdbTv?.let { add(IdSource.TMDB_TV to it.toString()) }
            ids.imdb?.let { add(IdSource.IMDB to it) }
        }
        // Checks run in list order and the first hit wins, so anilist takes priority over mal,
        // kitsu, tvdb, tmdbTv and imdb.
        checks.forEach { (src, value) ->
            (animeIds.lookup(src, value) as? ApiResponse)?.data?.let { return it.ids to "anime-lists" }
        }
        // ARM fallback.
        val armChecks = buildList {
            ids.anilist?.let { add(ArmSource.ANILIST to it.toString()) }
            ids.mal?.let { add(ArmSource.MAL to it.toString()) }
        }
        armChecks.forEach { (ext, value) ->
            (arm.lookupArm(ext, value) as? ApiResponse)?.data?.let { return it to "ARM" }
        }
        return null
    }

    /** Wikidata SPARQL с прямыми ID-фильтрами. */
    suspend fun searchWikidataIds(mediaType: ResolveQuery.MediaType, ids: CrossIds): WikidataEntity? {
        val checks = buildList {
            ids.kinopoisk?.let { add(IdSource.KINOPOISK to it.toString()) }
            ids.imdb?.let { add(IdSource.IMDB to it) }
            // A movie TMDB id is not used for series queries, and a TV id is not used for movie
            // queries. Anime queries use both.
            if (mediaType != ResolveQuery.MediaType.SERIES) {
                ids.tmdbMovie?.let { add(IdSource.TMDB_MOVIE to it.toString()) }
            }
            if (mediaType != ResolveQuery.MediaType.MOVIE) {
                ids.tmdbTv?.let { add(IdSource.TMDB_TV to it.toString()) }
            }
            ids.tvdb?.let { add(IdSource.TVDB to it.toString()) }
            ids.mal?.let { add(IdSource.MAL to it.toString()) }
            ids.anilist?.let { add(IdSource.ANILIST to it.toString()) }
            ids.kitsu?.let { add(IdSource.KITSU to it.toString()) }
        }
        for ((src, raw) in checks) {
            val value = raw.trim()
            if (value.isEmpty()) continue
            // SPARQL fragment: ?i wdt:Pn "value".
            // Values containing a quote or backslash can't be embedded
            // in the fragment, so they are skipped.
            if (value.any { it == '"' || it == '\\' }) continue
            // For example, property P1 with value "tt1" gives the fragment ?i wdt:P1 "tt1". Here
            // value contains no quote or backslash.
            val legacySparql = "?i wdt:${src.property} \"$value\"."
            val raw = wikidata.findByExternalIds(
                prop = "wikidata:ext:${src.property}:$value",
                values = legacySparql,
            )
            // The first id whose candidates pass the kind filter ends the search; later ids are
            // never queried.
            pickBestMatch((raw as? ApiResponse)?.data, mediaType)?.let { return it }
        }
        return null
    }

    /** TMDB — выбираем endpoint по типу и id. */
    suspend fun fetchTmdbDetails(
        mediaType: ResolveQuery.MediaType,
        ids: CrossIds,
    ): TmdbTitles? {
        // The requested kind is tried first, then the other TMDB id is used as a fallback, so an
        // ANIME or SERIES query with only a movie id still gets movie details.
        val (kind, id) = when {
            mediaType == ResolveQuery.MediaType.MOVIE && ids.tmdbMovie != null ->
                MediaKind.MOVIE to ids.tmdbMovie
            mediaType != ResolveQuery.MediaType.MOVIE && ids.tmdbTv != null ->
                MediaKind.TV to ids.tmdbTv
            ids.tmdbMovie != null -> MediaKind.MOVIE to ids.tmdbMovie
            ids.tmdbTv != null -> MediaKind.TV to ids.tmdbTv
            else -> return null
        }
        return (tmdb.fetchTitle(kind, id) as? ApiResponse)?.data
    }

    /** Poisk Kino — search by RU/original/EN titles, matching the requested kind. */
    suspend fun findPoiskKinoMatch(query: ResolveQuery): PoiskKinoTitle? {
        val candidates = listOfNotNull(query.titleRu, query.title, query.titleEn)
            .filter { it.isNotBlank() }
            .distinct()
        // Titles are normalized the same way on both sides, so the comparison ignores whatever
        // TitleNormalizer strips.
        val needles = candidates.map { TitleNormalizer.normalize(it) }
        for (candidate in candidates) {
            // A failed or empty search skips to the next candidate title instead of ending the
            // search.
            val hits = (poiskKino.searchMovies(candidate) as? ApiResponse)?.data ?: continue
            val match = hits.firstOrNull title@{ title ->
                val haystack = listOfNotNull(title.nameRu, title.nameOriginal, title.nameEn)
                    .map { TitleNormalizer.normalize(it) }
                if (haystack.isEmpty()) return@title false
                // Хотя бы одно нормализованное название должно совпасть
                // с одним из нормализованных запросов.
                val titleMatches = haystack.any { it in needles }
                if (!titleMatches) return@title false
                when (query.kind) {
                    // For ANIME any series flag is accepted.
                    ResolveQuery.MediaType.MOVIE -> !title.isSeries()
                    ResolveQuery.MediaType.SERIES -> title.isSeries()
                    ResolveQuery.MediaType.ANIME -> true
                }
            }
            if (match != null) return match
        }
        return null
    }

    /** Wikipedia summary in Russian; the title comes from the Wikidata RU label or the fallback. */
    suspend fun fetchWikipediaSummary(ids: CrossIds, fallbackTitle: String?): String? {
        // RU title via Wikidata label.
        val ruTitle = ids.wikidata?.let { qid ->
            (wikidata.getRuTitle(qid) as? ApiResponse)?.data
        } ?: fallbackTitle
        // A blank label is not replaced by the fallback: the elvis operator only covers null.
        if (ruTitle.isNullOrBlank()) return null
        return (wikipedia.fetchSummary(ruTitle, "ru") as? ApiResponse)?.data?.extract
    }

    /**
     * Pick the entity that carries the most identifiers among those
     * matching the requested media type.
     */
    private fun pickBestMatch(
        candidates: List<WikidataEntity>?,
        mediaType: ResolveQuery.MediaType,
    ): WikidataEntity? {
        val scored = candidates.orEmpty().filter {
            // Hard filter: the entity must carry at least one id
            // relevant to the requested kind.
            when (mediaType) {
                ResolveQuery.MediaType.MOVIE -> it.ids.kinopoisk != null ||
                    it.ids.imdb != null || it.ids.tmdbMovie != null
                ResolveQuery.MediaType.SERIES -> it.ids.tmdbTv != null ||
                    it.ids.tvdb != null || it.ids.kinopoisk != null || it.ids.imdb != null
                ResolveQuery.MediaType.ANIME -> it.ids.mal != null ||
                    it.ids.anilist != null || it.ids.kitsu != null
            }
        }
        // On a tie in countIds, maxByOrNull keeps the first entity in list order. An empty or null
        // list gives null.
        return scored.maxByOrNull { it.ids.countIds() }
    }

    /**
     * Swallows every Exception so that one failing source leaves the rest of the cascade running,
     * but rethrows CancellationException so coroutine cancellation still stops the caller.
     */
    private suspend fun <T> runSafely(block: suspend () -> T?): T? = try {
        block()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Exception) {
        null
    }

    /**
     * Multi-variant Wikidata label search. Tries title_ru (lang=ru),
     * then title (ru if it contains Cyrillic letters, else en), then
     * title_en — returns the best hit matching `kind`.
     */
    suspend fun searchWikidataTitles(query: ResolveQuery): WikidataEntity? {
        val variants = buildList {
            query.titleRu?.takeIf { it.isNotBlank() }?.let { add(it to "ru") }
            query.title?.takeIf { it.isNotBlank() }?.let {
                // Uses the Unicode range А..я (0x0410..0x044F) plus Ё/ё, which lie outside that
                // range.
                val lang = if (it.any { c -> c.code in 0x0410..0x044F || c == 'ё' || c == 'Ё' }) {
                    "ru"
                } else {
                    "en"
                }
                add(it to lang)
            }
            query.titleEn?.takeIf { it.isNotBlank() }?.let { add(it to "en") }
        }.distinct()
        for ((label, lang) in variants) {
            val trimmed = label.trim()
            val rawResult = if (trimmed.isEmpty()) {
                null
            } else {
                // SPARQL fragment: `?i rdfs:label "Title"@lang`. Backslash
                // and double-quote are escaped; the lowercased title is
                // only part of the lookup key.
                val escaped = trimmed.replace("\\", "\\\\").replace("\"", "\\\"")
                // For example, the title Say "Hi" with lang en gives ?i rdfs:label "Say
                // \"Hi\""@en.
                val fragment = "?i rdfs:label \"$escaped\"@$lang."
                wikidata.findByExternalIds(
                    prop = "wikidata:label:$lang:${trimmed.lowercase(java.util.Locale.ROOT)}",
                    values = fragment,
                )
            }
            pickBestMatch((rawResult as? ApiResponse)?.data, query.kind)?.let { return it }
        }
        return null
    }

    /**
     * Block-cascade — for each registered [MetadataSource] call
     * [MetadataSource.augment] and merge the returned titles
     * field-by-field. We accept the new value only when
     *  * the existing one is null, AND
     *  * the new one is non-blank.
     * Every merge adds "VFmodule" to [ResolvedTitle.sources].
     * CancellationException always propagates; other exceptions are
     * swallowed by [runSafely].
     */
    suspend fun mergeSources(query: ResolveQuery): ResolvedTitle {
        var current = aggregate(query)
        for (source in sources) {
            // A source that throws or returns null is skipped, and current stays as it was, so it
            // gets no "VFmodule" entry for that round.
            val patch = runSafely { source.resolveMetadata(query, current) } ?: continue
            val mergedTitleRu = current.titleRu ?: patch.titleRu?.takeIf { it.isNotBlank() }
            val mergedTitleEn = current.titleEn ?: patch.titleEn?.takeIf { it.isNotBlank() }
            val mergedIds = current.ids.mergeWith(patch.ids)
            // Patch alt titles come first, so after distinct() they keep their place ahead of the
            // existing ones. Blanks and the chosen RU/EN titles are then removed.
            val mergedAlt = (patch.altTitles + current.altTitles).distinct()
                .filter { it.isNotBlank() && it != mergedTitleRu && it != mergedTitleEn }
            val mergedDescRu = current.descriptionRu
                ?: patch.descriptionRu?.takeIf { it.isNotBlank() }
            // The English description is taken from a patch only when the current one is null.
            val mergedDescEn = current.descriptionEn
                ?: patch.descriptionEn?.takeIf { it.isNotBlank() }
            current = ResolvedTitle(
                ids = mergedIds,
                titleRu = mergedTitleRu,
                titleEn = mergedTitleEn,
                altTitles = mergedAlt,
                descriptionRu = mergedDescRu,
                descriptionEn = mergedDescEn,
                posterUrl = current.posterUrl ?: patch.posterUrl?.takeIf { it.isNotBlank() },
                ratingKp = current.ratingKp,
                ratingImdb = current.ratingImdb,
                sources = current.sources + "VFmodule",
            )
        }
        return current
    }

    suspend fun aggregate(query: ResolveQuery): ResolvedTitle {
        val sources = mutableSetOf<String>()
        var ids = query.known
        var wikidataEntity: WikidataEntity? = null
        var poisk: PoiskKinoTitle? = null
        var tmdbDetail: TmdbTitles? = null

        // Прямой поиск в Wikidata по известным ID — найденная сущность
        // обогащает пул ID.
        if (!ids.isEmpty()) {
            // The entity found by id becomes the base for the titles later, and its ids widen the
            // pool for every later step.
            runSafely { searchWikidataIds(query.kind, ids) }?.let {
                wikidataEntity = it
                ids = ids.mergeWith(it.ids)
                sources += "Wikidata"
            }
        }
        // Wikidata titles (RU → title → EN), only when no IDs.
        if (ids.isEmpty()) {
            // Runs only if the known ids were empty or the id search added nothing to a pool that
            // was empty anyway. A null result leaves wikidataEntity null.
            wikidataEntity = runSafely { searchWikidataTitles(query) }
            wikidataEntity?.let {
                ids = ids.mergeWith(it.ids)
                sources += "Wikidata"
            }
        }
        // Poisk Kino по названиям, только если ID нет и это не аниме.
        if (ids.isEmpty() && query.kind != ResolveQuery.MediaType.ANIME) {
            runSafely { findPoiskKinoMatch(query) }?.let {
                poisk = it
                ids = ids.mergeWith(it.toCrossIds())
                sources += "PoiskKino"
            }
        }
        // Аниме: anime-lists, затем ARM.
        if (query.kind == ResolveQuery.MediaType.ANIME) {
            // Runs for anime even when ids is empty, in which case both check lists are empty and
            // the result is null.
            runSafely { findAnimeSource(ids) }?.let { (resolved, src) ->
                ids = ids.mergeWith(resolved)
                sources += src
            }
        }
        // TMDB ids via IMDb/TVDB ids when no TMDB id is known yet.
        runSafely { lookupByExternalIds(ids) }?.let {
            ids = ids.mergeWith(it)
            sources += "TMDB"
        }
        // Poisk Kino по Kinopoisk id, если ещё не найден.
        ids.kinopoisk?.let { kp ->
            if (poisk == null) {
                // Searches by the numeric id as text and keeps only a hit whose kinopoiskId equals
                // it exactly, so a fuzzy text hit is not taken as the title.
                poisk = runSafely { (poiskKino.searchMovies(kp.toString()) as? ApiResponse)?.data
                    ?.firstOrNull { it.kinopoiskId == kp } }
            }
        }
        // Applies both a title-search hit and a Kinopoisk-id hit, so a title-search hit merges its
        // ids a second time and adds "PoiskKino" to the set again; the set keeps one entry.
        poisk?.let { ids = ids.mergeWith(it.toCrossIds()); sources += "PoiskKino" }
        // TMDB details; their imdb/tvdb ids join the pool.
        tmdbDetail = runSafely { fetchTmdbDetails(query.kind, ids) }
        if (tmdbDetail != null) {
            sources += "TMDB"
            ids = ids.mergeWith(
                CrossIds(
                    imdb = tmdbDetail.imdbId,
                    tvdb = tmdbDetail.tvdbId,
                ),
            )
        }
        // Title fallback: Poisk Kino RU > TMDB RU > Wikidata RU.
        val ruTitle = poisk?.nameRu ?: tmdbDetail?.titleRu ?: wikidataEntity?.labelRu
        val resolvedEn = poisk?.nameEn ?: tmdbDetail?.titleEn ?: wikidataEntity?.labelEn
        // Description: Кинопоиск > TMDB > shortDescription, потом
        // Wikipedia RU.
        var resolvedDescriptionRu = poisk?.description
            ?: tmdbDetail?.overviewRu
            ?: poisk?.shortDescription
        // Wikipedia is asked only when every Kinopoisk and TMDB description is null or blank. A
        // blank result from it is dropped by takeIf in the returned value.
        if (resolvedDescriptionRu.isNullOrBlank()) {
            // Falls back to the raw query title when no RU title was found; fetchWikipediaSummary
            // then prefers the Wikidata RU label when a Wikidata id is known.
            runSafely { fetchWikipediaSummary(ids, ruTitle ?: query.title) }?.let {
                resolvedDescriptionRu = it
                sources += "Wikipedia"
            }
        }
        val altTitles = buildList {
            tmdbDetail?.altTitles?.let { addAll(it) }
            addAll(listOfNotNull(poisk?.nameOriginal, tmdbDetail?.titleOriginal))
        }.distinct().filter { it != ruTitle && it != resolvedEn }
        // Collation.
        return ResolvedTitle(
            ids = ids,
            titleRu = ruTitle,
            titleEn = resolvedEn,
            altTitles = altTitles,
            descriptionRu = resolvedDescriptionRu?.takeIf { it.isNotBlank() },
            descriptionEn = tmdbDetail?.overviewEn,
            posterUrl = poisk?.posterUrl ?: tmdbDetail?.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" },
            ratingKp = poisk?.ratingKp,
            ratingImdb = poisk?.ratingImdb,
            sources = sources,
        )
    }
}
