/*
 * Builds lookup tables from a list of anime ID records, one map per ID source, keyed by the ID as
 * text, so any one known ID finds the whole record.
 */
package app.wikidata

class AnimeIdIndex {
    /**
     * The outer key is the source and the inner key is the ID string; a source that no entry has
     * an ID for gets no inner map at all.
     */
    val indexes: HashMap<IdSource, HashMap<String, AnimeIds>>

    constructor(entries: List<AnimeIds>) {
        this.indexes = HashMap()
        for (entry in entries) {
            val ids = entry.ids
            addEntry(IdSource.ANILIST, ids.anilist?.toString(), entry)
            addEntry(IdSource.MAL, ids.mal?.toString(), entry)
            addEntry(IdSource.KITSU, ids.kitsu?.toString(), entry)
            addEntry(IdSource.TVDB, ids.tvdb?.toString(), entry)
            addEntry(IdSource.TMDB_TV, ids.tmdbTv?.toString(), entry)
            addEntry(IdSource.TMDB_MOVIE, ids.tmdbMovie?.toString(), entry)
            for (imdb in entry.imdb) {
                addEntry(IdSource.IMDB, imdb, entry)
            }
        }
    }

    fun addEntry(kind: IdSource, value: String?, entry: AnimeIds) {
        // Null IDs are skipped. Because of putIfAbsent, the first entry wins a shared ID: if two
        // records both have MAL 5, the earlier one stays indexed.
        val key = value ?: return
        indexes.getOrPut(kind) { HashMap() }.putIfAbsent(key, entry)
    }
}
