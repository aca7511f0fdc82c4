package app.errors

/**
 * What the inspect screen looks a picked frame up as (its two tabs): an anime scene, or a film or TV
 * series. A failed search carries it, so the error text can name what is missing for that kind.
 */
enum class FetchMode {
    Anime,
    MoviesSeries,
}
