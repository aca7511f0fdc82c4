package app.enrichment

import app.anilist.Language

/** Runs one of the repository lookups for [index]; a failed result gives null. */
suspend fun AnimeResolver.requestLambda(kind: Int, index: Int): Any? = when (kind) {
    // Kinds 0 and 2 make the same call, as do 1 and 3. Any other kind fetches by index.
    0 -> repository.refreshEntry(index).getOrNull()
    1 -> repository.deleteById(index, Language.EN).getOrNull()
    2 -> repository.refreshEntry(index).getOrNull()
    3 -> repository.deleteById(index, Language.EN).getOrNull()
    else -> repository.fetchByIndex(index, Language.EN).getOrNull()
}
