package app.home

import app.stats2.LineParser
import app.stats2.PhraseStore
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope

/**
 * Blocking asset loads run on the IO dispatcher; owner is what the kind reads from. Kind 1 parses
 * the stats phrase lines of [PhraseStore]'s assets into phrase groups, in file order; without the
 * phrase asset there are no phrases.
 */
class LoadAssetsBlock(
    val owner: Any?,
    val continuation: Any?,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? =
        when (kind) {
            1 -> {
                val store = owner as PhraseStore
                try {
                    store.assets.open(STATS_PHRASES_ASSET).bufferedReader().useLines { LineParser.parseLines(it) }
                } catch (e: FileNotFoundException) {
                    LinkedHashMap()
                }
            }
            else -> throw IllegalStateException("LoadAssetsBlock kind $kind")
        }

    private companion object {
        const val STATS_PHRASES_ASSET = "stats_phrases.txt"
    }
}
