package app.wikidata

/** Id namespaces the ARM id service is asked by; [key] is its `source` query value. */
enum class ArmSource(val key: String) {
    ANILIST("anilist"),
    MAL("myanimelist"),
}
