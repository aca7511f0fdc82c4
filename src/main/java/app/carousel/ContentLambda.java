/*
 * Stores the arguments of SourceRecommendations.content and repeats that call whenever invoke
 * runs, with the first argument cast to o1.j0_2 and the second ignored. The mode field selects a
 * switch branch, but both branches make the identical call, so every mode value gives the same
 * result.
 */
package app.carousel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final List items;
    public final app.anilist.Language state;
    public final e2.o_2 modifier;
    public final float radius;
    public final int width;
    public final long color;
    public final int flagsA;
    public final int flagsB;
    public final int mode;

    public ContentLambda(List items, app.anilist.Language state, e2.o_2 modifier, float radius, int width, long color, int flagsA, int flagsB, int mode) {
        this.mode = mode;
        this.items = items;
        this.state = state;
        this.modifier = modifier;
        this.radius = radius;
        this.width = width;
        this.color = color;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        switch (this.mode) {
            case 0:
                // flagsA has its lowest bit set before o1.h_2.B, so 6 becomes 7 and 7 stays 7;
                // flagsB is passed on as stored.
                SourceRecommendations.content(this.items, this.state, this.modifier, this.radius, this.width, this.color, (o1.j0_2) p0, o1.h_2.B(this.flagsA | 1), this.flagsB);
                return Unit.INSTANCE;
            default:
                SourceRecommendations.content(this.items, this.state, this.modifier, this.radius, this.width, this.color, (o1.j0_2) p0, o1.h_2.B(this.flagsA | 1), this.flagsB);
                return Unit.INSTANCE;
        }
    }
}
