/*
 * Replays a call to BackdropScreens.navItem with the painter, two texts, two long values, content
 * slot, card style, visibility, selection flag and click callback captured at construction.
 * Compose calls it with a Composer and an Integer. The Integer is discarded, and the saved
 * changedFlags with bit 0 set become the mask for the call.
 */
package app.draw;

import content.ContentSlot;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

import painter.PainterHolder;

import cards.CardStyle;
import cards.CardVisibility;

public final class HeaderContentLambda implements Function2 {
    public final PainterHolder painterHolder;
    public final String title;
    public final String subtitle;
    public final long firstValue;
    public final long secondValue;
    public final ContentSlot contentSlot;
    public final CardStyle cardStyle;
    public final CardVisibility cardVisibility;
    public final boolean selected;
    public final Function0 onClick;
    /**
     * The mask from the original call, reused on every invoke so that navItem gets the same
     * per-argument information each time.
     */
    public final int changedFlags;

    public HeaderContentLambda(PainterHolder painterHolder, String str, String str2, long j, long j2, ContentSlot contentSlot, CardStyle cardStyle, CardVisibility cardVisibility, boolean z, Function0 function0, int i) {
        this.painterHolder = painterHolder;
        this.title = str;
        this.subtitle = str2;
        this.firstValue = j;
        this.secondValue = j2;
        this.contentSlot = contentSlot;
        this.cardStyle = cardStyle;
        this.cardVisibility = cardVisibility;
        this.selected = z;
        this.onClick = function0;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GroupComposer composer = (GroupComposer) obj;
        ((Integer) obj2).getClass();
        // Setting bit 0 before updateChangedFlags makes navItem recompose rather than skip.
        int changed = ComposeFlags.updateChangedFlags(this.changedFlags | 1);
        BackdropScreens.navItem(this.painterHolder, this.title, this.subtitle, this.firstValue, this.secondValue, this.contentSlot, this.cardStyle, this.cardVisibility, this.selected, this.onClick, composer, changed);
        return Unit.INSTANCE;
    }
}
