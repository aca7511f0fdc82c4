/*
 * Renders one lazy-grid item. It takes the item scope and index, fetches the CachedBook at that
 * index and lays out a clickable column holding the cover, the title and an author line. The
 * column's graphics layer reads the shared PlaybackState2 and scale through an AlphaLayerBlock.
 * Clicks pass the book to onClick through a BookClickAction. Both blocks are remembered in the
 * composition and rebuilt only when their inputs change, so recomposition reuses them.
 */
package app.audiobook.ui;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.AspectRatioKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;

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
    /**
     * Indexed by the grid item index; an index at or beyond its size throws on get.
     */
    public final List books;
    public final PlaybackState2 state;
    public final float scale;
    public final Function1 onClick;
    /**
     * A packed Compose color; the author line uses it at 55% alpha.
     */
    public final long textColor;

    public BookItemContent2(List cachedBookList, PlaybackState2 playbackState, float scale, Function1 onClick, long textColor) {
        this.books = cachedBookList;
        this.state = playbackState;
        this.scale = scale;
        this.onClick = onClick;
        this.textColor = textColor;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int dirty;
        LazyGridItemScope itemScope = (LazyGridItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // Mask 6 holds the scope's changed state. When the caller left it unset, the composer is
        // asked and 4 (changed) or 2 (same) is recorded.
        if ((intValue2 & 6) == 0) {
            dirty = intValue2 | (composer.changed(itemScope) ? 4 : 2);
        } else {
            dirty = intValue2;
        }
        // Does the same for the index under mask 48: 32 means changed, 16 means same.
        if ((intValue2 & 48) == 0) {
            dirty |= composer.changed(intValue) ? 32 : 16;
        }
        // The body runs unless dirty & 147 equals 146. For example, if the index changed, 32 is
        // set instead of 16, so the masked value loses 16 and the body runs; a changed scope
        // likewise clears 2.
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            // Throws IndexOutOfBoundsException if the index is outside the list.
            CachedBook cachedBook = (CachedBook) this.books.get(intValue);
            // The fixed group key keeps the remembered slots below at stable positions across
            // recompositions.
            composer.startReplaceGroup(1239248093);
            PlaybackState2 playbackState = this.state;
            boolean changedInstance = composer.changed(playbackState) | composer.changed(this.scale);
            PlaybackState2 playbackState2 = this.state;
            float f = this.scale;
            Object rememberedValue = composer.rememberedValue();
            // Rebuilds the layer block when the state or scale changed, or on first composition
            // while the slot is still empty.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new AlphaLayerBlock(playbackState2, f);
                composer.updateRememberedValue(rememberedValue);
            }
            Modifier then = GraphicsLayerModifierKt.graphicsLayer(Modifier.Companion, (Function1) rememberedValue);
            Function1 function1 = this.onClick;
            // The click action is keyed on both the callback and the book, so a different book at
            // this index gets a new action instead of calling back with the old one.
            boolean changed = composer.changed(function1) | composer.changedInstance(cachedBook);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new BookClickAction(function1, cachedBook, 0);
                composer.updateRememberedValue(rememberedValue2);
            }
            Modifier tileModifier = JavaCompose.clickable(then, (Function0) rememberedValue2);
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getCenterHorizontally(), composer, 0);
            int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, tileModifier);
            Function0 nodeFactory = ComposeUiNode.Companion.getConstructor();
            // Reuses the existing layout node when recomposing and creates one only while
            // inserting; the set calls that follow configure it, and endNode closes it.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            JavaCompose.set(measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy(), composer);
            JavaCompose.set(currentCompositionLocalMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer);
            JavaCompose.set(keyHash, ComposeUiNode.Companion.getSetCompositeKeyHash(), composer);
            JavaCompose.set(materializeModifier, ComposeUiNode.Companion.getSetModifier(), composer);
            // The cover fills the width at a 2:3 ratio, so a tile 120 wide gets a cover 180 tall.
            Modifier aspectRatio = AspectRatioKt.aspectRatio(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 0.6666667f, false);
            BookComponentsKt.drawBookCover(cachedBook, aspectRatio, 0.0f, composer, 48, 0);
            SpacerKt.Spacer(JavaCompose.height(Modifier.Companion, 8), composer, 0);
            String str = cachedBook.getTitle();
            FontFamily font = LoadingDefaults.fontFamily;
            FontWeight weight = FontWeight.Companion.getBold();
            int fontSize = 14;
            long color = this.textColor;
            FontFamily family = FontFamily.Companion.getDefault();
            JavaCompose.text(str, color, fontSize, weight, family, 2, composer, 0);
            // The authors are joined with a comma and a space, and limit -1 means no limit, so the
            // "..." marker is never added. An empty author list gives an empty line.
            JavaCompose.text(CollectionsKt.joinToString(cachedBook.getAuthors(), ", ", "", "", -1, "...", null), JavaCompose.withAlpha(this.textColor, 0.55f), 12, null,
                    family, 1, composer, 0);
            composer.endNode();
            composer.endReplaceGroup();
        } else {
            // Nothing changed, so the tile's existing group is kept as it is.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
