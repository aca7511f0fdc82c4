/*
 * Groups the text, its selection range, and the platform TextClassification into one value.
 */
package app.animation

import android.view.textclassifier.TextClassification
import app.text.TextRangeValue

data class TextClassificationResult(
    val text: CharSequence,
    val selection: TextRangeValue,
    val textClassification: TextClassification,
)
