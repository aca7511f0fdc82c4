package app.enrichment

import app.library.model.Anime
import app.wikidata.ResolvedTitle

/** Результат одного прохода обогащения: аниме, найденный тайтл и список изменённых полей. */
data class Outcome(
    val anime: Anime,
    val resolved: ResolvedTitle?,
    val changedFields: List<String>,
)
