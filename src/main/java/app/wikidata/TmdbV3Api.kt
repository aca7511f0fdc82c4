package app.wikidata

import java.util.concurrent.atomic.AtomicReference

/** TMDB v3 API access shared by the metadata clients. */
object TmdbV3Api {
    /** The v3 API key; blank until one is configured, which keeps the TMDB clients disabled. */
    val apiKey = AtomicReference("")
}
