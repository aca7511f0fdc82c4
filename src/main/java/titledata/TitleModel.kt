package titledata

import app.binaryformat.TitleIdentity
import ranking.MatchOptions
import java.util.concurrent.ConcurrentHashMap

/** The on-device title model that [app.titlesearch.TitleMatcher] consults once it is loaded. */
interface TitleModel {
    /** Whether [candidate] names the same title as [query]. */
    fun isMatch(query: TitleIdentity, candidate: TitleIdentity): Boolean

    /** Records [items] with their [entries] in [cache]. */
    fun persist(items: List<Any?>, entries: List<Any?>, cache: ConcurrentHashMap<Any, Any>)

    /** [candidates] ordered by how well they match [identity], within [options]. */
    fun rank(identity: TitleIdentity, candidates: List<Any?>, options: MatchOptions): List<Any?>
}
