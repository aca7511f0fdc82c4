package app.audiobook.ui;

import com.example.myapplication.audiobooks.data.CachedBook;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import theme.LoadingDefaults;

// One carousel tile: cover, title and authors laid out in a column.
public final class BookItemContent2 implements Function4 {
    public final List books;
    public final PlaybackState2 state;
    public final float scale;
    public final Function1 onClick;
    public final long textColor;

    public BookItemContent2(List cachedBookList, PlaybackState2 playbackState, float scale, Function1 onClick, long textColor) {
        this.books = cachedBookList;
        this.state = playbackState;
        this.scale = scale;
        this.onClick = onClick;
        this.textColor = textColor;
    }

    /**
     * Item arguments are scope, index, composer and change flags, in that order.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int dirty;
        l0.m itemScope = (l0.m) obj;
        int intValue = ((Number) obj2).intValue();
        o1.j0_2 composer = (o1.j0_2) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // When the caller gives no change bits for the scope, ask the composer; 4 means changed, 2
        // means unchanged.
        if ((intValue2 & 6) == 0) {
            dirty = intValue2 | (composer.f(itemScope) ? 4 : 2);
        } else {
            dirty = intValue2;
        }
        // Same for the index in the next two-bit slot: 32 changed, 16 unchanged.
        if ((intValue2 & 48) == 0) {
            dirty |= composer.d(intValue) ? 32 : 16;
        }
        // Skips the whole tile when nothing changed and the composer allows skipping.
        if (composer.S(dirty & 1, (dirty & 147) != 146)) {
            // The index must be within books; an out-of-range index throws here.
            CachedBook cachedBook = (CachedBook) this.books.get(intValue);
            composer.b0(1239248093);
            PlaybackState2 playbackState = this.state;
            boolean changedInstance = composer.f(playbackState) | composer.c(this.scale);
            PlaybackState2 playbackState2 = this.state;
            float f = this.scale;
            Object rememberedValue = composer.P();
            // Reuse the layer block unless the state instance or scale changed, so the animation
            // lambda is not rebuilt each pass.
            if (changedInstance || rememberedValue == o1.m.a) {
                rememberedValue = new AnimatedLayerBlock(playbackState2, f);
                composer.l0(rememberedValue);
            }
            e2.o_2 then = l2.d0_2.u(e2.l_2.b, (Function1) rememberedValue);
            Function1 function1 = this.onClick;
            boolean changed = composer.f(function1) | composer.h(cachedBook);
            Object rememberedValue2 = composer.P();
            // The click action is keyed on both callback and book, so a recycled slot never fires
            // for a stale book.
            if (changed || rememberedValue2 == o1.m.a) {
                rememberedValue2 = new BookClickAction(function1, cachedBook, 0);
                composer.l0(rememberedValue2);
            }
            e2.o_2 tileModifier = c0.b0_2.c(then, false, null, null, (Function0) rememberedValue2, 15);
            i0.c0_2 measurePolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0);
            int keyHash = Long.hashCode(composer.T);
            o1.t1_2 currentCompositionLocalMap = composer.l();
            e2.o_2 materializeModifier = ko.c_2.H(tileModifier, composer);
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            // A new node is created only while inserting; otherwise the existing one is reused.
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer);
            o1.h_2.z(currentCompositionLocalMap, e3.h_2.e, composer);
            o1.h_2.z(keyHash, e3.h_2.g, composer);
            o1.h_2.w(composer, e3.h_2.h);
            o1.h_2.z(materializeModifier, e3.h_2.d, composer);
            // Width 1:0.6667 gives a 2:3 cover, e.g. 120 wide by 180 tall.
            e2.o_2 aspectRatio = i0.k_2.i(i0.q2_2.e(e2.l_2.b, 1.0f), 0.6666667f);
            BookComponents.drawBookCover(cachedBook, aspectRatio, 0.0f, composer, 48);
            i0.k_2.e(i0.q2_2.g(e2.l_2.b, 8), composer);
            String str = cachedBook.title;
            t3.l_2 font = LoadingDefaults.fontFamily;
            t3.t_2 weight = t3.t_2.x;
            long fontSize = ga.t_2.x(14);
            long color = this.textColor;
            t3.v_2 family = t3.i_2.h;
            // Title is capped at two lines.
            k1.q4_2.b(str, null, color, fontSize, weight, family, 0L, null, 0L, 2, false, 2, 0, null, null, composer, 1597440, 24960, 241450);
            // Authors are joined with ", " on one line, drawn at 55% of the text colour's alpha.
            k1.q4_2.b(CollectionsKt.z(cachedBook.authors, ", ", null, null, null, 62), null, l2.w_2.b(this.textColor, 0.55f), ga.t_2.x(12), null,
                    family, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 24576, 24960, 241514);
            // Closes the column node and the group opened above; these must stay paired with their
            // openers.
            composer.p(true);
            composer.p(false);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
