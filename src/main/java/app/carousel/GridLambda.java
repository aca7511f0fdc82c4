/*
 * Replays a JsonIds.TagFilterSheet call with an item list, an item callback, a modifier, a shape,
 * a spacing, a ChapterHandle and a y1.n content value. Each invoke forwards them in constructor
 * order and returns Unit.
 */
package app.carousel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import widgets.JsonIds;

public final class GridLambda implements Function2 {
    public final List items;
    public final Function1 onItem;
    public final e2.o_2 modifier;
    public final l2.s0_2 shape;
    public final float spacing;
    public final ChapterHandle chapter;
    public final y1.n content;
    public final int flags;

    public GridLambda(List items, Function1 onItem, e2.o_2 modifier, l2.s0_2 shape, float spacing, ChapterHandle chapter, y1.n content, int flags) {
        this.items = items;
        this.onItem = onItem;
        this.modifier = modifier;
        this.shape = shape;
        this.spacing = spacing;
        this.chapter = chapter;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // flags gets its low bit set before B, so 2 becomes 3 and 3 stays 3. The result is the
        // only int that TagFilterSheet receives.
        int changed = o1.h_2.B(this.flags | 1);
        JsonIds.TagFilterSheet(this.items, this.onItem, this.modifier, this.shape, this.spacing, this.chapter, this.content, composer, changed);
        return Unit.INSTANCE;
    }
}
