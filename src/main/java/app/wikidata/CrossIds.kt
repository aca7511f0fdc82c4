/*
 * Holds one title's ids across sources, each null when unknown; countIds and isEmpty look at every
 * field but wikidata.
 */
package app.wikidata

data class CrossIds(
    val wikidata: String? = null,
    val kinopoisk: Int? = null,
    val imdb: String? = null,
    val tmdbMovie: Int? = null,
    val tmdbTv: Int? = null,
    val tvdb: Int? = null,
    val mal: Int? = null,
    val anilist: Int? = null,
    val kitsu: Int? = null,
    val anidb: Int? = null,
    val simkl: Int? = null,
) {
    /**
     * Counts the non-null ids, leaving out wikidata; for example, only mal and anilist set gives
     * 2, and adding wikidata still gives 2.
     */
    fun countIds(): Int = listOfNotNull(
        kinopoisk, imdb, tmdbMovie, tmdbTv, tvdb,
        mal, anilist, kitsu, anidb, simkl,
    ).size

    /**
     * True when every id but wikidata is null, so an entry holding only a wikidata id counts as
     * empty, in step with countIds() returning 0.
     */
    fun isEmpty(): Boolean = kinopoisk == null && imdb == null && tmdbMovie == null &&
        tmdbTv == null && tvdb == null && mal == null && anilist == null &&
        kitsu == null && anidb == null && simkl == null

    /** This entry's ids win; [other] only fills the gaps. */
    fun mergeWith(other: CrossIds): CrossIds = CrossIds(
        wikidata = wikidata ?: other.wikidata,
        kinopoisk = kinopoisk ?: other.kinopoisk,
        imdb = imdb ?: other.imdb,
        tmdbMovie = tmdbMovie ?: other.tmdbMovie,
        tmdbTv = tmdbTv ?: other.tmdbTv,
        tvdb = tvdb ?: other.tvdb,
        mal = mal ?: other.mal,
        anilist = anilist ?: other.anilist,
        kitsu = kitsu ?: other.kitsu,
        anidb = anidb ?: other.anidb,
        simkl = simkl ?: other.simkl,
    )
}
