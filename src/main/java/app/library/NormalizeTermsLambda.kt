/*
 * Runs one pipeline for each term list: split each entry, keep the non-empty pieces, then keep one
 * piece per lowercase key. It then hands both lists and both keys to the repository's data source,
 * if there is one, and to a MultiActionLambda that is set as the DAO's listener.
 */
package app.library

import app.coroutines.MultiActionLambda
import app.log.MiscUtils
import app.ui.TextUtils2
import app.util.AppHelpers
import java.util.Locale

// Splits both term lists, drops empty terms and case-insensitive duplicates, saves the result and posts the follow-up action.
internal suspend fun normalizeTerms(primaryTerms: kotlin.collections.ArrayList<kotlin.String>, secondaryTerms: kotlin.collections.ArrayList<kotlin.String>, repository: AudiobookRepository, primaryKey: kotlin.String?, secondaryKey: kotlin.String?): Unit {
    // The list is sized to the number of input entries only, because splitting can yield more
    // pieces and the list then grows.
    val primarySplit : MutableList<String> = ArrayList(primaryTerms.size)
    for (term : String in primaryTerms) {
        TextUtils2.addSplitTerms(term, primarySplit)
    }
    val primaryNonEmpty : MutableList<String> = ArrayList()
    for (term : String in primarySplit)
        // Empty pieces are dropped before the uniqueness check, so they never reach the seen set.
        if (term.length > 0) {
            primaryNonEmpty.add(term)
        }
    val primarySeen : MutableSet<String> = HashSet()
    val primaryUnique : MutableList<String> = ArrayList()
    for (term : String in primaryNonEmpty) {
        // The term is kept in its original case. The seen set, checked with Locale.ROOT, only
        // decides whether the term counts as new.
        if (MiscUtils.addLowercaseUnique(term, Locale.ROOT, "toLowerCase(...)", primarySeen)) {
            primaryUnique.add(term)
        }
    }
    // This list has its own seen set, so a term found in both lists survives in each.
    val secondarySplit : MutableList<String> = ArrayList(secondaryTerms.size)
    for (term : String in secondaryTerms) {
        TextUtils2.addSplitTerms(term, secondarySplit)
    }
    val secondaryNonEmpty : MutableList<String> = ArrayList()
    for (term : String in secondarySplit)
        if (term.length > 0) {
            secondaryNonEmpty.add(term)
        }
    val secondarySeen : MutableSet<String> = HashSet()
    val secondaryUnique : MutableList<String> = ArrayList()
    for (term : String in secondaryNonEmpty) {
        if (MiscUtils.addLowercaseUnique(term, Locale.ROOT, "toLowerCase(...)", secondarySeen)) {
            secondaryUnique.add(term)
        }
    }
    val dataSource : AnimeDataSource? = repository.dataSource
    // With no data source nothing is saved, but the listener below is still set.
    dataSource?.saveEntries(primaryKey, secondaryKey, primaryUnique, secondaryUnique)
    AppHelpers.setListener(repository.getDao(), MultiActionLambda(repository, primaryKey, primaryUnique, secondaryUnique, secondaryKey, 8))
}
