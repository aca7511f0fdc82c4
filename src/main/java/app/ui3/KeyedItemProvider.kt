/*
 * Provides a lazy layout's items, with a count, a key for each index, an index for each key and a
 * composable body for each item. Keys come from the key map first and fall back to the interval
 * content. Each item body is composed as a restartable group and wrapped as a pinnable item bound
 * to the host's pinned items.
 */
package app.ui3

import app.common.RestartBlock
import app.composables.ComposableLambdas
import app.items.ItemContentLambda
import app.keys.KeyIndexMap
import app.lazylayout.IntervalContent
import app.lazylayout.LazyItemProvider
import app.runtime.Composer

/** Item provider that takes keys from [keyedItems] and falls back to the keys of [itemList]. */
class KeyedItemProvider(
    val host: DetailPanelContent,
    content: PanelIntervalContent,
    val keyedItems: KeyIndexMap,
) : LazyItemProvider {
    val itemList: IntervalContent = content

    /**
     * The count is the number of intervals, so it is correct only while each interval holds
     * exactly one item.
     */
    override val itemCount: Int
        get() = itemList.intervals.size

    /**
     * A null key from the map falls back to the interval content's key for that index.
     */
    override fun getItem(index: Int): Any = keyedItems.getKey(index) ?: itemList.getKey(index)

    /**
     * Only the key map is searched, so keys that come only from the interval content are not found
     * here.
     */
    override fun indexOf(item: Any): Int = keyedItems.indexOf(item)

    override fun Item(
        index: Int,
        key: Any,
        composer: Composer,
        changed: Int,
    ) {
        composer.startRestartGroup(-1201380429)
        val dirty = (if (composer.changedInt(index)) 4 else 2) or changed or
            (if (composer.changed(key)) 32 else 16) or
            (if (composer.changedInstance(this)) 256 else 128)
        // The body is skipped only when the bits masked by 0x93 equal 146, meaning index, key and
        // this all carry their unchanged bits (2, 16 and 128).
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            IntervalContent.pinnableItem(
                key,
                index,
                host.pinnedItems,
                ComposableLambdas.rememberLambda(1142237095, ItemContentLambda(this, index, 2), composer),
                composer,
                (dirty shr 3 and 0xe) or 0xc00 or (dirty shl 3 and 0x70),
            )
        } else {
            composer.skipToGroupEnd()
        }
        // Lets the runtime restart this item with the same arguments.
        composer.endRestartGroup()?.block = RestartBlock(this, index, key, changed, 4)
    }

    /**
     * Equality and the hash depend only on itemList; the host and the key map play no part in
     * either.
     */
    override fun equals(other: Any?): Boolean = (this === other) || (other is KeyedItemProvider && itemList == other.itemList)

    override fun hashCode(): Int = itemList.hashCode()
}
