/*
 * Runs one of twenty-one suspend tasks chosen by an integer index. It reuses four untyped slots
 * (source, context, savedValue and savedText), and what each slot holds depends on that index.
 * Indices 0 to 15 all run the same lookup pipeline against a different stream source: find the
 * request's media item in the source's lookup table by ids and title, take the first row for the
 * right provider, extract files from its url, and wrap them in one hoster. Indices 16 to 19 load a
 * title, write a value to a file, run an audiobook search, or gather cursor rows. Any other index
 * sends a command. The caller must put the types the chosen branch expects into the slots, or the
 * cast in that branch throws.
 */
package extractors

import audiobook.AudiobookSearchRepository
import com.example.myapplication.media.source.VetroHoster
import commands.Command
import commands.CommandTarget
import app.database.SqlCursor
import app.helpers.AppHelpers
import hosts.CommandHost
import app.anilist.Language
import mapping.RowMapper
import app.library.model.MediaType2
import app.episodes2.SourceRequest
import search.StreamSearchMatch
import search.StreamSearchMatchedBy
import serialization.ValueSerializer
import settings.TitleHolder
import settings.TitleSettings
import statements.StatementRunner
import storage.FileStore
import storage.OutputStreamWrapper
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.Serializable

/**
 * Suspend body whose work is chosen by [caseIndex]: one search per stream source,
 * or one of a few background tasks.
 */
class StreamSearchLambda(
    private val caseIndex: Int,
    private val source: Any?,
    private val context: Any?,
    private val savedValue: Any? = null,
    private val savedText: Serializable? = null,
) : suspend () -> Any? {

    /**
     * The branch is chosen with no bounds check, so 20 and above, and every negative value, all
     * reach dispatchCommand. Each branch casts the slots itself. A slot of the wrong type
     * therefore fails with a ClassCastException only when that branch runs, not when the object is
     * built.
     */
    override suspend fun invoke(): Any? = when (caseIndex) {
        0 -> searchAniboom()
        1 -> searchAnimelib()
        2 -> searchDdbb()
        3 -> searchFancdn()
        4 -> searchFanserials()
        5 -> searchHdvb()
        6 -> searchKinopub()
        7 -> searchKinobase()
        8 -> searchLumex()
        9 -> searchRedheadsound()
        10 -> searchRewall()
        11 -> searchSibnet()
        12 -> searchVeoveo()
        13 -> searchVibix()
        14 -> searchVideoseed()
        15 -> searchVkvideo()
        16 -> loadTitle()
        17 -> saveToFile()
        18 -> collectNotNull()
        19 -> collectWhileActive()
        else -> dispatchCommand()
    }

    /**
     * This is the search pipeline that the fifteen methods below repeat with small changes. Apart
     * from the media-type gate that some sources add, every early exit returns NoResult. On
     * success the result always holds exactly one hoster and is tagged with Language.RU, whatever
     * the source.
     */
    private suspend fun searchAniboom(): Any? {
        val instance = context as SourceRequest
        val host = source as AniboomSource
        val code = host.name
        // A source whose lookup table is null returns NoResult before the request's media item is
        // read.
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val anime = instance.anime
        // Passes the three ids and one title, using originalTitle and falling back to title when
        // it is null. How the ids and title are weighed is decided inside find.
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // Rows for other providers are ignored. Only the first row for this provider is used, so
        // if find returns several, its ordering decides which url is tried. The later rows are
        // never tried, even if extraction from the first one comes back empty.
        val rowMatch = matches.firstOrNull { it.provider == "aniboom" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        // A null url and a blank one, such as all spaces, both end the search with NoResult before
        // any extraction.
        if (url.isBlank()) return StreamSearchMatch.NoResult
        // This source's client receives the url alone, with no referer, unlike most of the sources
        // below.
        val files = host.client.extract(url)
        // An empty file list counts as no match rather than as a hoster with nothing to play.
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        // The row's label, when present, is appended to the source name after a middle dot. For
        // example, name "A" with label "720p" gives "A · 720p", while a null or blank label leaves
        // just "A".
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        // The hoster keeps the row's url next to the files extracted from it.
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                // matchedBy comes only from which ids the request carries, checked in a fixed
                // order. It is not taken from anything find returns. For example, a request with
                // only the third id set reports TMDB_ID, and one with no ids reports TITLE_ONLY.
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Same pipeline as the first search, except that two provider strings are accepted and the
     * client also receives the source's referer.
     */
    private suspend fun searchAnimelib(): Any? {
        val instance = context as SourceRequest
        val host = source as AnimelibSource
        val code = host.name
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val anime = instance.anime
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // The first row matching either spelling wins, whichever spelling it has.
        val rowMatch = matches.firstOrNull { it.provider == "animelib" || it.provider == "anilib" }
            ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Adds a media-type gate in front of the pipeline and passes the source's referer to the
     * client.
     */
    private suspend fun searchDdbb(): Any? {
        val instance = context as SourceRequest
        val host = source as DdbbSource
        val code = host.name
        val anime = instance.anime
        // Only MOVIE and SERIES continue. Any other type returns NoHosters, which is distinct from
        // NoResult, before the lookup table is checked, so even a source with a null table reports
        // NoHosters for such items.
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "ddbb" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Follows the gated, referer-passing variant of the previous search. Only the single provider
     * string it accepts is different.
     */
    private suspend fun searchFancdn(): Any? {
        val instance = context as SourceRequest
        val host = source as FancdnSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "fancdn" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * The gate here is narrower than in the other searches: only SERIES passes, so a MOVIE returns
     * NoHosters.
     */
    private suspend fun searchFanserials(): Any? {
        val instance = context as SourceRequest
        val host = source as FanserialsSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // Accepts two spellings of the provider string; whichever row comes first in find's order
        // is used.
        val rowMatch = matches.firstOrNull { it.provider == "fanserials" || it.provider == "fanserial" }
            ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * The only search that forwards season and episode to the extractor in place of a referer. Its
     * media-type gate matches the other gated searches.
     */
    private suspend fun searchHdvb(): Any? {
        val host = source as HdvbSource
        val code = host.name
        val instance = context as SourceRequest
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "hdvb" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        // For a MOVIE both values stay null, so the extractor is called with the url and two
        // nulls. For a SERIES, season comes from calling season() on the request and episode from
        // its property, and both are read only after a url has been found.
        val season = if (instance.anime.type == MediaType2.SERIES) instance.season() else null
        val episode = if (instance.anime.type == MediaType2.SERIES) instance.episode else null
        val files = host.client.extract(url, season, episode)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline that accepts a single provider string.
     */
    private suspend fun searchKinopub(): Any? {
        val instance = context as SourceRequest
        val host = source as KinopubSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "kinopub" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Same gated, referer-passing pipeline as the search above; only the provider string and the
     * source type it casts to differ.
     */
    private suspend fun searchKinobase(): Any? {
        val instance = context as SourceRequest
        val host = source as KinobaseSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "kinobase" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline with one accepted provider string and its own source type.
     */
    private suspend fun searchLumex(): Any? {
        val instance = context as SourceRequest
        val host = source as LumexSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "lumex" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline that accepts a long and a short form of the provider string.
     */
    private suspend fun searchRedheadsound(): Any? {
        val instance = context as SourceRequest
        val host = source as RedheadsoundSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // Both forms are checked per row, so the first row with either form is taken.
        val rowMatch = matches.firstOrNull { it.provider == "redheadsound" || it.provider == "rhs" }
            ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline with a single provider string.
     */
    private suspend fun searchRewall(): Any? {
        val instance = context as SourceRequest
        val host = source as RewallSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "rewall" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * No media-type gate and no referer. The source is cast to CounterLabel, which must expose
     * name, lookup and client in the same shape as the other source types for these calls to
     * compile.
     */
    private suspend fun searchSibnet(): Any? {
        val instance = context as SourceRequest
        val host = source as CounterLabel
        val code = host.name
        // As in the first search, the lookup table is checked before the request's media item is
        // read, so a null table returns NoResult for any media type.
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val anime = instance.anime
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "sibnet" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Has the MOVIE/SERIES gate, yet calls the client without a referer. The source slot is cast
     * to TitleEntry.
     */
    private suspend fun searchVeoveo(): Any? {
        val instance = context as SourceRequest
        val host = source as TitleEntry
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        // Episode and season are read for series but not passed on to this source.
        val episode = if (anime.type == MediaType2.SERIES) instance.episode else null
        val season = if (anime.type == MediaType2.SERIES) instance.season() else null
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "veoveo" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        // Only the url goes to the extractor here, unlike the neighbouring gated searches that
        // also pass the referer.
        val files = host.client.extract(url)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline with a single provider string.
     */
    private suspend fun searchVibix(): Any? {
        val instance = context as SourceRequest
        val host = source as VibixSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        val rowMatch = matches.firstOrNull { it.provider == "vibix" } ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Gated, referer-passing pipeline that accepts two provider strings.
     */
    private suspend fun searchVideoseed(): Any? {
        val instance = context as SourceRequest
        val host = source as VideoseedSource
        val code = host.name
        val anime = instance.anime
        if (anime.type != MediaType2.MOVIE && anime.type != MediaType2.SERIES) return StreamSearchMatch.NoHosters
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // The first row carrying either string is used; a row with the second string is not
        // preferred over one with the first.
        val rowMatch = matches.firstOrNull { it.provider == "videoseed" || it.provider == "videocdn" }
            ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url, host.referer)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Ungated search like the first and the sibnet one. It accepts two provider strings and passes
     * the url alone to the client.
     */
    private suspend fun searchVkvideo(): Any? {
        val instance = context as SourceRequest
        val host = source as VkvideoSource
        val code = host.name
        val rows = host.lookup ?: return StreamSearchMatch.NoResult
        val anime = instance.anime
        val matches = rows.find(anime.kinopoiskId, anime.imdbId, anime.tmdbId, anime.originalTitle ?: anime.title)
        // Either the long or the short provider string matches, and find's ordering decides
        // between rows carrying different ones.
        val rowMatch = matches.firstOrNull { it.provider == "vkvideo" || it.provider == "vk" }
            ?: return StreamSearchMatch.NoResult
        val url = rowMatch.url ?: return StreamSearchMatch.NoResult
        if (url.isBlank()) return StreamSearchMatch.NoResult
        val files = host.client.extract(url)
        if (files.isEmpty()) return StreamSearchMatch.NoResult
        val displayName = if (!rowMatch.label.isNullOrBlank()) {
            "$code · ${rowMatch.label}"
        } else {
            code
        }
        val hoster = VetroHoster(displayName, url, files)
        return StreamSearchMatch.FoundHosters(
            sources = listOf(hoster),
            matchedBy = when {
                anime.kinopoiskId != null -> StreamSearchMatchedBy.KINOPOISK_ID
                anime.imdbId != null -> StreamSearchMatchedBy.IMDB_ID
                anime.tmdbId != null -> StreamSearchMatchedBy.TMDB_ID
                else -> StreamSearchMatchedBy.TITLE_ONLY
            },
            language = Language.RU,
        )
    }

    /**
     * Chooses which slot supplies the load key and hands it to the loader held by context. The
     * loader's result is returned unchanged.
     */
    private suspend fun loadTitle(): Any? {
        // savedValue must hold the TitleSettings and context the TitleHolder; the cast for context
        // happens only after the key has been chosen.
        val options = savedValue as TitleSettings
        // When useAlternate is true and alternate is non-null, the key comes from savedText.
        // Otherwise it comes from source. Only the chosen slot is cast to String, so the other
        // slot may hold anything. If useAlternate is true but alternate is null, source is used.
        val key = if (options.useAlternate && options.alternate != null) savedText as String else source as String
        // Runs on the IO dispatcher.
        return (context as TitleHolder).loader.load(key)
    }

    /**
     * Serializes the value held in context into the file of the FileStore in source, and returns
     * Unit on success.
     */
    private suspend fun saveToFile(): Any? {
        val store = source as FileStore
        val file = store.file
        try {
            // FileOutputStream replaces any existing content of the file. use closes the stream
            // whether writing succeeds or throws.
            FileOutputStream(file).use { fos ->
                ValueSerializer.write(context, OutputStreamWrapper(fos))
                // Syncing the descriptor inside use forces the written bytes to the storage device
                // before close. Once this method returns, the data is on the device, not only in
                // buffers.
                fos.fd.sync()
            }
        } catch (e: FileNotFoundException) {
            // Only FileNotFoundException, which FileOutputStream raises when the file cannot be
            // opened or created, is turned into the exception from checkUserStorageError, together
            // with the parent directory. Errors raised while writing or syncing propagate
            // unchanged.
            throw AppHelpers.checkUserStorageError(file.parent, e)
        }
        return Unit
    }

    /**
     * Runs one audiobook search, using savedText as the query text and the two lists from source
     * and context. It turns the nullable single result into a list: null gives an empty list, and
     * any value gives a list of one.
     */
    private suspend fun collectNotNull(): Any? {
        val query = savedValue as AudiobookSearchRepository
        // This local shadows the source field. The cast checks only that the value is a List, so
        // elements of the wrong type surface only inside search.
        val source = source as List<*>
        val preferred = context as List<*>
        return query.search(savedText as String, source, preferred)
            .let { if (it == null) emptyList<Any>() else listOf(it) }
    }

    /**
     * Steps a statement and maps each row it lands on, appending to the list the caller placed in
     * savedText. The same list instance is returned, so any entries it already held stay in front
     * of the new rows.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun collectWhileActive(): Any? {
        // The unchecked cast verifies only that the value is an ArrayList; its element type is not
        // checked at runtime.
        val result = savedText as ArrayList<Any?>
        val runner = savedValue as StatementRunner
        val mapper = source as RowMapper
        val cursor = context as SqlCursor
        // The first step goes through the runner in savedValue, and every later step through the
        // cursor's statement. If the first step returns false, nothing is added and the list comes
        // back as it was.
        var hasRow = runner.step()
        while (hasRow) {
            // The mapper reads the cursor's current row, so it must run after a step that returned
            // true and before the next step moves the cursor on.
            result.add(mapper.map(cursor))
            hasRow = cursor.statement().step()
        }
        return result
    }

    /**
     * Handles every index the when does not list. It builds a Command from the target's id and the
     * two strings in savedText and context, and returns whatever the host's dispatcher returns. A
     * non-String in either slot throws before dispatch.
     */
    private suspend fun dispatchCommand(): Any? {
        val host = savedValue as CommandHost
        val target = source as CommandTarget
        return host.dispatcher.dispatch(Command(target.id, savedText as String, context as String))
    }
}
