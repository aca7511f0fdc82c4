/*
 * Stores a badge's size, style, modifier, x and y offsets and content, and replays them on each
 * invoke: the first argument is cast to o1.j0_2, a flags value is computed from the constant
 * 196993, and ColorConverter.badge is called with the stored fields. The second argument is not
 * read.
 */
package app.carousel;

import colors.ColorConverter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BadgeContent implements Function2 {
    public final Float size;
    public final FaceTone style;
    public final e2.o_2 modifier;
    public final float offsetX;
    public final float offsetY;
    public final Function2 content;

    public BadgeContent(Float size, FaceTone style, e2.o_2 modifier, float offsetX, float offsetY, Function2 content, int flags) {
        this.size = size;
        this.style = style;
        this.modifier = modifier;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        int updatedFlags = o1.h_2.B(196993);
        ColorConverter.badge(this.size, this.style, this.modifier, this.offsetX, this.offsetY, this.content, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
