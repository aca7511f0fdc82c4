/*
 * Deferred call to ItemList: invoke forwards the captured items, language and flag, the e2.l_2.b
 * companion value and the caller's first argument, with flags ORed with 1 passed through B. Both
 * branches are identical, so switching_field does not affect the result.
 */
package app.markdown;

import java.util.List;

import app.anilist.Language;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class SectionLambda implements Function2 {
    public final int switching_field;
    public final boolean flag;
    public final int flags;
    public final List items;
    public final Language palette;

    /**
     * i becomes switching_field; flags is kept only for the B call.
     */
    public SectionLambda(List items, Language language, boolean z, int flags, int i) {
        this.switching_field = i;
        this.items = items;
        this.palette = language;
        this.flag = z;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                j0_2 other = (j0_2) obj;
                ((Integer) obj2).intValue();
                e2.l_2 companion = e2.l_2.b;
                MarkdownLayouts.ItemList(this.items, this.palette, this.flag, companion, other, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
            default:
                j0_2 other2 = (j0_2) obj;
                ((Integer) obj2).intValue();
                e2.l_2 companion2 = e2.l_2.b;
                MarkdownLayouts.ItemList(this.items, this.palette, this.flag, companion2, other2, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
