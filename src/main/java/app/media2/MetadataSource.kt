package app.media2

/** Service a piece of metadata (release schedule, skip segment, rating) came from. */
enum class MetadataSource {
    ANILIST,
    ANILIBRIA,
    TMDB,
    TVMAZE,
    OMDB,
    ANIMESKIP,
    INTRODB,
}
