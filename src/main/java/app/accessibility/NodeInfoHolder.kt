/*
 * Wraps one mutable value and builds an overwrite message that quotes it. The companion factories
 * wrap AccessibilityNodeInfo range, collection and collection-item info objects. The secondary
 * constructor wraps a map of content lookup fields, built from a SourceRequest by the private
 * helper below.
 */
package app.accessibility

import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import app.episodes2.SourceRequest
import handlers.MainLooperCallback
import messages.MessageProvider

class NodeInfoHolder(var value: Any) : MessageProvider {

    companion object {
        var sharedInstance: NodeInfoHolder? = null

        fun obtainRangeInfo(min: Float, max: Float, current: Float): NodeInfoHolder {
            return NodeInfoHolder(AccessibilityNodeInfo.RangeInfo.obtain(1, min, max, current))
        }

        fun obtainCollectionInfo(rows: Int, cols: Int, mode: Int): NodeInfoHolder {
            return NodeInfoHolder(AccessibilityNodeInfo.CollectionInfo.obtain(rows, cols, false, mode))
        }

        fun obtainCollectionItemInfo(selected: Boolean, row: Int, rowSpan: Int, col: Int, colSpan: Int): NodeInfoHolder {
            // Argument order differs from obtain's: selected comes first here but is passed last,
            // and heading is always false.
            return NodeInfoHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(row, rowSpan, col, colSpan, false, selected))
        }
    }

    constructor() : this(Any()) {
        Handler(Looper.getMainLooper(), MainLooperCallback(this))
    }

    constructor(request: SourceRequest, lookupId: String?) : this(lookupParams(request, lookupId))

    /**
     * The value is appended through its string form, so a wrapped map or info object appears
     * exactly as its toString renders it.
     */
    override fun getOverwriteMessage(): String {
        val currentValue = this.value
        val sb = StringBuilder(70)
        sb.append("attempted to overwrite the existing value '")
        sb.append(currentValue)
        sb.append('\'')
        return sb.toString()
    }
}

/**
 * Absent ids become null values rather than being dropped, so the map always holds seven keys;
 * season and episode are always converted to text.
 */
private fun lookupParams(request: SourceRequest, lookupId: String?): Map<String, String?> {
    val content = request.content
    return mapOf(
        "tmdbId" to content.tmdbId?.toString(),
        "imdbId" to content.imdbId,
        "kinopoiskId" to content.kinopoiskId?.toString(),
        "season" to request.season().toString(),
        "episode" to request.episode.toString(),
        "title" to content.title,
        "lookupId" to lookupId,
    )
}
