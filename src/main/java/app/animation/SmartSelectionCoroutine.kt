/*
 * Asks a TextClassifier for a suggested selection around the given range, using the host's
 * locales. The suggested bounds are packed into one value. The host either resolves that value
 * itself or receives it as a stored classification under its lock. Either way the packed range is
 * returned.
 */
package app.animation

import android.os.Build
import android.view.textclassifier.TextClassifier
import app.compat.TextSelectionHelper
import app.data.AnimeRowMapper
import app.text.SelectionRange

class SmartSelectionCoroutine(
    private val text: CharSequence,
    private val range: Long,
    private val host: AnimeCard,
) : suspend (TextClassifier) -> SelectionRange {

    override suspend fun invoke(classifier: TextClassifier): SelectionRange {
        TextSelectionHelper.prepare()

        val start = SelectionRange.start(range)
        val end = SelectionRange.end(range)
        val builder = TextSelectionHelper.requestBuilder(text, start, end)
            .setDefaultLocales(host.locales())

        // The extra classification setup runs only on Android S and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompanion.applyTextClassification(builder)
        }

        val sel = classifier.suggestSelection(builder.build())
        val m = AnimeRowMapper.pack(sel.selectionStartIndex, sel.selectionEndIndex)

        // Below S, or when no classification came back, the host resolves the selection; otherwise
        // the result is written under the host's lock.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || sel.textClassification == null) {
            host.resolveSelection(text, m, classifier)
        } else {
            val lk = host.lock
            lk.lock()
            try {
                host.resultState.value = TextClassificationResult(text, m, sel.textClassification!!)
            } finally {
                lk.unlock()
            }
        }
        return SelectionRange(m)
    }
}
