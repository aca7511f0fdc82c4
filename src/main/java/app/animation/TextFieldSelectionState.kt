/*
 * Moves a caret or selection through a text field's content in response to navigation. The
 * selection is a Long with the start in the high 32 bits and the end in the low 32, and offsets
 * are converted between original and transformed text through offsetMapping. Members that need
 * word, line or direction data read the field's layout and return null when there is none. Every
 * move first clears horizontalCache.cachedX, except vertical moves, which set it once so repeated
 * up or down steps keep the same column. Each move ends in setSelection, which collapses the
 * selection to the target offset.
 */
package app.animation

import geometry.Bounds
import input.EditingValue
import input.OffsetMapping
import input.OffsetRange
import input.TextAnnotation
import input.TextReplacement
import style.ResolvedDirection
import tasks.TextBreaks
import app.background.tasks.TextFieldState
import util.TextRanges
import app.value.Constraints
import app.value.ItemListValue
import app.value.PointerInput

class TextFieldSelectionState(
    val transformedText: EditingValue,
    val offsetMapping: OffsetMapping,
    val fieldState: TextFieldState?,
    val horizontalCache: ResolveIdContinuation
) {
    val text: ItemListValue = transformedText.text
    val initialSelection: Long = transformedText.selection
    val layout: PointerInput? = fieldState?.layout
    /**
     * Starts equal to initialSelection; selectWordAtCursor later combines the start of
     * initialSelection with the end of this value.
     */
    var selection: Long = initialSelection
    val textCopy: ItemListValue = text

    // Selection end (low 32 bits), mapped into the transformed text
    val cursorOffset: Int
        get() = offsetMapping.originalToTransformed((selection and 0xFFFFFFFFL).toInt())

    /**
     * Starts at the cursor and asks for the word around each position. While that word ends at or
     * before the position, it steps one character forward. For example, if the boundary around 3
     * is [3,5), the result is 5 mapped back to original text. The text length is returned if no
     * word ends later.
     */
    val nextWordEnd: Int?
        get() {
            val textLayoutHelper = layout ?: return null
            var min = cursorOffset
            while (min < textCopy.text.length) {
                val minOrNull = min.coerceAtMost(textCopy.text.length - 1)
                // Packed range: start in the high 32 bits, end in the low 32 bits
                val nextWordOffset = textLayoutHelper.getWordBoundary(minOrNull)
                Constraints.stable
                if (((nextWordOffset and 0xFFFFFFFFL).toInt()) <= min) {
                    min += 1
                } else {
                    return offsetMapping.transformedToOriginal((nextWordOffset and 0xFFFFFFFFL).toInt())
                }
            }
            return textCopy.text.length
        }

    val lineStartOffset: Int?
        get() {
            val textLayoutHelper = layout ?: return null
            // Uses the smaller end of the selection, so the line start is the start of the first
            // selected line.
            return offsetMapping.transformedToOriginal(textLayoutHelper.getLineStart(textLayoutHelper.paragraphs.getLineForOffset(offsetMapping.originalToTransformed(Constraints.min(selection)))))
        }

    val lineEndOffset: Int?
        get() {
            val textLayoutHelper = layout ?: return null
            // Uses the larger end, so the result is the end of the last selected line.
            return offsetMapping.transformedToOriginal(textLayoutHelper.paragraphs.getLineEnd(textLayoutHelper.paragraphs.getLineForOffset(offsetMapping.originalToTransformed(Constraints.max(selection))), true))
        }

    val previousWordStart: Int?
        get() {
            val textLayoutHelper = layout ?: return null
            var min = cursorOffset
            while (min > 0) {
                val minOrNull = min.coerceAtMost(textCopy.text.length - 1)
                val prevWordOffset = textLayoutHelper.getWordBoundary(minOrNull)
                Constraints.stable
                // Mirrors nextWordEnd: steps back while the word starts at or after the position,
                // and returns 0 once it reaches the beginning.
                if (((prevWordOffset shr 32).toInt()) >= min) {
                    min -= 1
                } else {
                    return offsetMapping.transformedToOriginal((prevWordOffset shr 32).toInt())
                }
            }
            return 0
        }

    /**
     * True also when there is no layout, because null never equals Rtl.
     */
    val isLtrAtCursor: Boolean
        get() = layout?.getParagraphDirection(cursorOffset) != ResolvedDirection.Rtl

    /**
     * With a collapsed selection, the callback's result becomes a one-element list, or null if it
     * returns null. Otherwise the list is an empty TextReplacement followed by a range collapsed
     * at the selection's smaller end.
     */
    fun collectTargets(function: (TextFieldSelectionState) -> TextAnnotation?): List<TextAnnotation>? {
        return if (Constraints.isCollapsed(selection)) {
            val res = function(this)
            if (res != null) listOf(res) else null
        } else {
            listOf(TextReplacement("", 0), OffsetRange(Constraints.min(selection), Constraints.min(selection)))
        }
    }

    fun getVerticalMoveOffset(pointerInput: PointerInput, i: Int): Int {
        val cursorOffset = cursorOffset
        if (horizontalCache.cachedX == null) {
            horizontalCache.cachedX = pointerInput.getCursorRect(cursorOffset).left
        }
        val textLayoutResult = pointerInput.paragraphs
        val currentLine = textLayoutResult.getLineForOffset(cursorOffset)
        val y = currentLine + i
        if (y < 0) return 0
        if (y >= textLayoutResult.lineCount) return textCopy.text.length
        // One pixel above the line bottom keeps the probe point inside the target line.
        val minusOne = textLayoutResult.getLineBottom(y) - 1
        val horizontal = horizontalCache.cachedX!!.toFloat()
        // A remembered column beyond the line's trailing edge snaps to the line end instead of
        // probing a position.
        val condition1 = isLtrAtCursor && horizontal >= pointerInput.getLineRight(y)
        val condition2 = !isLtrAtCursor && horizontal <= pointerInput.getLineLeft(y)

        return if (condition1 || condition2) {
            offsetMapping.transformedToOriginal(textLayoutResult.getLineEnd(y, true))
        } else {
            // Position packed as x in the high 32 bits and y in the low 32 bits
            offsetMapping.transformedToOriginal(pointerInput.paragraphs.getOffsetForPosition((horizontal.toRawBits().toLong() shl 32) or (minusOne.toRawBits().toLong() and 0xFFFFFFFFL)))
        }
    }

    /**
     * Moves by i times the height of the decoration box as seen from the inner coordinates. The
     * height is 0 when either set of coordinates is missing. The move is measured from the end of
     * the selection this object was created with, not from the current one.
     */
    fun getLineOffsetByDelta(state: TextFieldState, i: Int): Int {
        var bounds: Bounds = Bounds.EMPTY
        val coordinates = state.innerCoordinates
        val pointerInput = state.layout

        if (coordinates != null) {
            val textLayoutCoordinates = state.decorationCoordinates
            if (textLayoutCoordinates != null) {
                bounds = textLayoutCoordinates.boundingBoxOf(coordinates, true) ?: Bounds.EMPTY
            }
        }

        Constraints.stable

        val cursorRect = pointerInput.getCursorRect(offsetMapping.originalToTransformed((transformedText.selection and 0xFFFFFFFFL).toInt()))
        val offsetX = cursorRect.left
        // Height of the bounds is stored in the low 32 bits of the packed size
        val offsetY = cursorRect.top + Float.fromBits(bounds.packedSize().toInt()) * i
        return offsetMapping.transformedToOriginal(pointerInput.paragraphs.getOffsetForPosition((offsetY.toRawBits().toLong() and 0xFFFFFFFFL) or (offsetX.toRawBits().toLong() shl 32)))
    }

    /**
     * In left-to-right text this steps one character back; otherwise it steps to the next
     * character offset. A result of -1 leaves the selection unchanged.
     */
    fun moveLeft() {
        horizontalCache.cachedX = null
        if (textCopy.text.length > 0) {
            if (isLtrAtCursor) {
                moveToPreviousWord()
            } else {
                horizontalCache.cachedX = null
                if (textCopy.text.length > 0) {
                    Constraints.stable
                    val i = TextBreaks.nextCharOffset((selection and 0xFFFFFFFFL).toInt(), textCopy.text)
                    if (i != -1) setSelection(i, i)
                }
            }
        }
    }

    /**
     * The mirror of moveLeft: forward in left-to-right text, one character back otherwise.
     */
    fun moveRight() {
        horizontalCache.cachedX = null
        if (textCopy.text.length > 0) {
            if (isLtrAtCursor) {
                horizontalCache.cachedX = null
                if (textCopy.text.length > 0) {
                    Constraints.stable
                    val i = TextBreaks.nextCharOffset((selection and 0xFFFFFFFFL).toInt(), textCopy.text)
                    if (i != -1) setSelection(i, i)
                }
            } else {
                moveToPreviousWord()
            }
        }
    }

    /**
     * Despite the name, this moves the caret one character back from the selection end, using
     * previousCharOffset.
     */
    fun moveToPreviousWord() {
        horizontalCache.cachedX = null
        if (textCopy.text.length > 0) {
            Constraints.stable
            val m = TextBreaks.previousCharOffset((selection and 0xFFFFFFFFL).toInt(), textCopy.text)
            if (m != -1) setSelection(m, m)
        }
    }

    fun moveToNextWord() {
        horizontalCache.cachedX = null
        val rawString = textCopy.text
        val itemList = textCopy.text
        if (rawString.length > 0) {
            val k = TextBreaks.nextWordOffset(Constraints.max(selection), itemList)
            // If the lookup does not advance and the caret is not at the end, it retries from k +
            // 1. For example, a result of 5 from 5 retries from 6, so repeated calls keep moving.
            val result = if (k == Constraints.max(selection) && k != itemList.length) {
                TextBreaks.nextWordOffset(k + 1, itemList)
            } else {
                k
            }
            setSelection(result, result)
        }
    }

    fun moveToPreviousWordEnd() {
        horizontalCache.cachedX = null
        val rawString = textCopy.text
        val itemList = textCopy.text
        if (rawString.length > 0) {
            val l = TextBreaks.previousWordOffset(Constraints.min(selection), itemList)
            // Same retry rule backwards, from l - 1, unless the caret is already at 0.
            val result = if (l == Constraints.min(selection) && l != 0) {
                TextBreaks.previousWordOffset(l - 1, itemList)
            } else {
                l
            }
            setSelection(result, result)
        }
    }

    fun moveToLineStart() {
        horizontalCache.cachedX = null
        if (textCopy.text.length > 0) {
            lineStartOffset?.let {
                setSelection(it, it)
            }
        }
    }

    fun moveToLineEnd() {
        horizontalCache.cachedX = null
        if (textCopy.text.length > 0) {
            lineEndOffset?.let {
                setSelection(it, it)
            }
        }
    }

    fun selectWordAtCursor() {
        if (textCopy.text.length > 0) {
            Constraints.stable
            // Keeps the original start and the current end. For example, a start of 2 with the
            // caret moved to 7 gives the range 2 to 7.
            selection = TextRanges.pack((initialSelection shr 32).toInt(), (selection and 0xFFFFFFFFL).toInt())
        }
    }

    fun setSelection(i: Int, i2: Int) {
        // i goes in the high 32 bits and i2 in the low 32; every caller here passes the same value
        // twice, giving a collapsed caret.
        selection = TextRanges.pack(i, i2)
    }
}
