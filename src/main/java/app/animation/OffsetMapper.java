/*
 * Supplies the packed range around an offset for a selection adjustment. Kind 0 uses segment
 * bounds over the raw input text, and any other kind uses the layout's word boundary; the static
 * instances are shared, preconfigured by kind.
 */
package app.animation;

import adjustment.Adjustment;
import app.background.tasks.Row;
import app.value.PointerInput;
import ranges.RangePacking;

public final class OffsetMapper implements Accuracy {
    public static final OffsetMapper selectionIdMapper = new OffsetMapper(0);
    public static final OffsetMapper offsetMapper = new OffsetMapper(1);
    public static final Adjustment startComparator = new Adjustment(3);
    public static final Adjustment endComparator = new Adjustment(4);
    public static final Adjustment topComparator = new Adjustment(5);
    public static final Adjustment bottomComparator = new Adjustment(6);
    public final int kind;

    public OffsetMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public long rangeAt(ApiClient3 info, int offset) {
        switch (this.kind) {
            case 0:
                String str = ((PointerInput) info.layoutResult).input.text.value;
                return RangePacking.pack(Row.segmentStart(offset, str), Row.segmentEnd(offset, str));
            default:
                return ((PointerInput) info.layoutResult).wordBoundary(offset);
        }
    }
}
