/*
 * Lazily picks the offset a selection handle should snap to. It takes the word around the offset
 * and clamps both of the word's ends to the offset's line. It then returns whichever end is not
 * the fixed anchor, or falls back to a choice driven by the handle side and the crossing state.
 */
package app.animation;

import app.value.ParagraphLayout;
import app.value.PointerInput;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class CursorOffsetFunction implements Function0 {
    public final ApiClient3 info;
    public final int offset;
    public final int anchorOffset;
    public final SelectionLayout layout;
    public final Object lazyLine;

    public CursorOffsetFunction(ApiClient3 info, int offset, int anchorOffset, SelectionLayout layout, Lazy lazyLine) {
        this.info = info;
        this.offset = offset;
        this.anchorOffset = anchorOffset;
        this.layout = layout;
        this.lazyLine = lazyLine;
    }

    @Override
    public final Object invoke() {
        PointerInput adjustedInfo = (PointerInput) this.info.layoutResult;
        int line = ((Number) ((Lazy) this.lazyLine).getValue()).intValue();
        SelectionLayout selectionLayout = this.layout;
        boolean isStartHandle = selectionLayout.isStartHandle;
        boolean crossed = selectionLayout.crossingState() == Labels.CROSSED;
        int state = this.offset;
        long boundary = adjustedInfo.wordBoundary(state);
        // The boundary long is unpacked as the start from the high 32 bits and the end from the
        // low 32 bits.
        int start = (int) (boundary >> 32);
        ParagraphLayout paragraphs = adjustedInfo.paragraphs;
        int end = (int) (boundary & 4294967295L);
        int startLine = paragraphs.lineForOffset(start);
        int lineCount = paragraphs.lineCount;
        // clamp the word boundary to the line of the given offset
        if (startLine != line) {
            // A line at or past lineCount is replaced by the last line, so the lookup stays within
            // the paragraph's lines.
            start = line < lineCount ? adjustedInfo.lineStartOffset(line) : adjustedInfo.lineStartOffset(lineCount - 1);
        }
        if (paragraphs.lineForOffset(end) != line) {
            end = line < lineCount ? paragraphs.lineEndOffset(line, false) : paragraphs.lineEndOffset(lineCount - 1, false);
        }
        int anchor = this.anchorOffset;
        if (start == anchor) {
            return this.info.anchorAt(end);
        }
        if (end == anchor) {
            return this.info.anchorAt(start);
        }
        // When neither end matches the anchor, the XOR flips the test for crossed selections. For
        // a start handle, offset 5 and word 3..8: not crossed tests 5 > 8, which is false, giving
        // 3; crossed tests 5 >= 3, which is true, giving 8.
        return this.info.anchorAt((isStartHandle ^ crossed ? state > end : state >= start) ? end : start);
    }
}
