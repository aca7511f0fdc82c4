/*
 * Holds the arguments of one SourceScreensKt.settingRow call and replays them each time it is
 * invoked with a composer as its first argument.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextCallbackContent implements Function2 {
    public final String text;
    public final e2.o_2 modifier;
    public final String tag;
    public final String contentDescription;
    public final long timeout;
    public final Function0 onClick;
    public final y1.n content;
    public final Function2 extra;
    public final int flags;
    public final int changedBits;

    /**
     * s is stored as text. flags and changedBits are kept apart because they feed different
     * parameters.
     */
    public TextCallbackContent(String s, e2.o_2 modifier, String tag, String contentDescription, long timeout,
                              Function0 onClick, y1.n content, Function2 extra,
                              int flags, int changedBits) {
        this.text = s;
        this.modifier = modifier;
        this.tag = tag;
        this.contentDescription = contentDescription;
        this.timeout = timeout;
        this.onClick = onClick;
        this.content = content;
        this.extra = extra;
        this.flags = flags;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // Only the stored flags, with bit 0 set, make up changed. changedBits passes through
        // untouched, and the incoming int is ignored after its null check.
        int changed = o1.h_2.B(flags | 1);
        SourceScreensKt.settingRow(text, modifier, tag, contentDescription, timeout, onClick,
                content, extra, composer, changed, changedBits);
        return Unit.INSTANCE;
    }
}
