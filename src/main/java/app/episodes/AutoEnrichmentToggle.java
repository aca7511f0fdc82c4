/*
 * Composes one entry of an item list, choosing between five layouts with $r8$classId: cover
 * options, option rows, poster options, selectable label rows, or book cards. Each invoke gets a
 * scope, an index, the Composer and the caller's changed flags, and reads items at that index. It
 * then uses dirty flags to decide whether to run or skip, and it remembers the click lambda so the
 * lambda is rebuilt only when onPick or the item changes. $saving holds a different object in each
 * branch and is cast to that branch's type.
 */
package app.episodes;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import theme.AppColors;
import theme.AppFonts;
import app.lambdas.Background;
import app.lambdas.Clickable;
import c3.LayoutCallbacks;
import e2.Alignment;
import e2.HorizontalAlignment;
import e2.Modifier;
import e2.ModifierCompanion;
import e2.VerticalAlignment;
import e3.ComposeNodeFactories;
import e3.NodeFactory;
import ga.TextUnits;
import app.home.ActionLambda;
import i0.Arrangement;
import i0.BoxLayout;
import i0.ColumnMeasurePolicy;
import i0.Columns;
import i0.LayoutModifiers;
import i0.LayoutWeightElement;
import i0.RowMeasurePolicy;
import i0.Rows;
import i0.SizeModifiers;
import i2.ClipModifiers;
import app.audiobook.CoverOption;
import app.enrichment.OptionItem;
import j0.Preconditions;
import app.home.OptionSelectAction;
import app.log.LazyItemScope;
import app.compose.lambdas.ColorScheme;
import app.compose.lambdas.ColorSchemeKt;
import app.compose.lambdas.TextKt;
import ko.ComposedModifiers;
import app.dispatch.DispatchScope;
import l2.Color;
import l2.GraphicsKt;
import l2.Shape;
import m3.Role;
import nb.ImageRequest;
import nb.ImageRequestBuilder;
import nb.ImageRequestKt;
import app.audiobook.PosterOption;
import o1.Composer;
import o1.ComposerDefaults;
import o1.ComposerKt;
import o1.CompositionLocal;
import o1.CompositionLocalMap;
import o1.EmptyMarker;
import app.core.work.AsyncImages;
import p0.Selectable;
import q0.Corners;
import t3.FontFamilies;
import t3.FontFamily;
import t3.FontWeight;
import t3.GenericFontFamily;
import app.audiobook.detail.PosterPickerState;
import app.player3.SelectableOption;
import app.audiobook.ui.BookCards;
import app.audiobook.ui.BookClickAction;
import app.audiobook.ui.BookShelfState;
import app.audiobook.ui.PageSlotCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import com.example.myapplication.audiobooks.data.CachedBook;

public final class AutoEnrichmentToggle implements Function4 {
    /**
     * Picks the branch in invoke: 0 cover, 1 option item, 2 poster, 3 selectable row, and any
     * other value a book card.
     */
    public final int $r8$classId;
    /**
     * Holds a different type per branch: CoverPickerState for 0, OptionPickerState for 1,
     * PosterPickerState for 2, the done callback for 3, and BookShelfState otherwise. A classId
     * paired with the wrong type makes the cast in invoke throw ClassCastException.
     */
    public final Object $saving;
    /**
     * Read with the index passed to invoke, so an index outside the list throws from get.
     */
    public final List $this_items;
    /**
     * Handed, together with the current item, to each branch's remembered click lambda.
     */
    public final Function1 $onPick;

    /**
     * The last argument becomes the branch selector, so it must match the kind of object given as
     * obj.
     */
    public AutoEnrichmentToggle(List list, Object obj, Function1 function1, int i) {
        this.$r8$classId = i;
        this.$this_items = list;
        this.$saving = obj;
        this.$onPick = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int classId = this.$r8$classId;
        HorizontalAlignment start = Alignment.Start;
        ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
        Shape rectangleShape = GraphicsKt.RectangleShape;
        List items = this.$this_items;
        // The "index unchanged" value for the 0x30 bits, shared by most branches.
        int skipped = 16;
        Object saving = this.$saving;
        EmptyMarker empty = ComposerDefaults.Empty;
        Function1 onPick = this.$onPick;
        switch (classId) {
            case 0:
                {
                    DispatchScope itemScope = (DispatchScope) obj;
                    int index = ((Number) obj2).intValue();
                    Composer composer = (Composer) obj3;
                    int changed = ((Number) obj4).intValue();
                    // Recomposition dirty flags for the item scope and index
                    int dirty;
                    // The low bits 2 and 4 describe the scope argument. When the caller left them
                    // zero, changed() sets 4 if the scope differs from last time and 2 if it is
                    // the same.
                    if ((changed & 6) == 0) {
                        dirty = changed | (composer.changed(itemScope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    // The bits 0x30 do the same for the index, giving 32 for changed and 16 for
                    // unchanged.
                    if ((changed & 0x30) == 0) {
                        dirty |= composer.changed(index) ? 32 : skipped;
                    }
                    // The second argument is false only when dirty & 0x93 equals 146 (bits 2, 16
                    // and 128 set, bit 1 clear). For example, changed = 0 with nothing changed
                    // gives dirty = 18, and 18 & 0x93 = 18, so the body still runs.
                    if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
                        CoverOption option = (CoverOption) items.get(index);
                        composer.startReplaceGroup(1737530255);
                        // Clicks are disabled while the cover picker's saving flag is set.
                        boolean enabled = !((CoverPickerState) saving).saving;
                        // The non-short-circuit | makes both changed() calls run every time, so
                        // each compared value is recorded even when the first already differs.
                        boolean invalid = composer.changed(onPick) | composer.changedInstance(option);
                        Object remembered = composer.rememberedValue();
                        // The Empty marker appears on first composition, when nothing is stored
                        // yet, so the lambda is always created once.
                        if (invalid || remembered == empty) {
                            remembered = new ActionLambda(4, onPick, option);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 onClick = (Function0) remembered;
                        ModifierCompanion companion = ModifierCompanion.INSTANCE;
                        Modifier clickable = Clickable.clickable(companion, enabled, null, null, onClick, 14);
                        // Children stack vertically, 4 apart and aligned to the start.
                        ColumnMeasurePolicy measurePolicy = Columns.columnMeasurePolicy(Arrangement.spacedBy(4), start, composer, 6);
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = ComposedModifiers.materialize(clickable, composer);
                        NodeFactory factory = ComposeNodeFactories.Constructor;
                        // The node is created on first insertion and reused afterwards. The
                        // setters that follow must come before the children so that the image and
                        // texts are placed inside this column.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.set(measurePolicy, ComposeNodeFactories.SetMeasurePolicy, composer);
                        ComposerKt.set(localMap, ComposeNodeFactories.SetResolvedCompositionLocals, composer);
                        ComposerKt.set(keyHash, ComposeNodeFactories.SetCompositeKeyHash, composer);
                        ComposerKt.applyUpdate(composer, ComposeNodeFactories.UpdateNode);
                        ComposerKt.set(materialized, ComposeNodeFactories.SetModifier, composer);
                        // Builds the image request from the context in LocalContext, loads
                        // option.imageUrl, and turns on crossfade.
                        ImageRequestBuilder builder = new ImageRequestBuilder((Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext));
                        builder.data = option.imageUrl;
                        ImageRequestKt.crossfade(builder, true);
                        ImageRequest request = builder.build();
                        String subtitle = option.subtitle;
                        // Fills the width with a 2:3 width-to-height ratio, so a 120-wide cell is
                        // 180 tall, and clips it to 12 rounded corners.
                        Modifier imageModifier = ClipModifiers.clip(LayoutModifiers.aspectRatio(SizeModifiers.fillMaxWidth(companion, 1.0F), 0.6666667F), Corners.roundedCornerShape(12));
                        CompositionLocal localColorScheme = ColorSchemeKt.LocalColorScheme;
                        // The subtitle serves as the image description, and surfaceVariant fills
                        // the clipped area behind the image.
                        AsyncImages.AsyncImage(request, subtitle, Background.background(imageModifier, ((ColorScheme) composer.consume(localColorScheme)).surfaceVariant, rectangleShape), null, 0.0F, composer, 1572864, 1976);
                        String title = option.title;
                        FontFamily fontFamily = AppFonts.Family;
                        long titleSize = TextUnits.sp(11);
                        FontWeight titleWeight = FontWeight.Bold;
                        long accent = AppColors.Accent;
                        GenericFontFamily defaultFamily = FontFamilies.Default;
                        // The title is bold, 11sp, in the app accent colour.
                        TextKt.Text(title, null, accent, titleSize, titleWeight, defaultFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0,
                                261930);
                        String subtitleValue = option.subtitle;
                        // A null subtitle shows as empty text instead of failing.
                        String subtitleText = subtitleValue == null ? "" : subtitleValue;
                        long subtitleSize = TextUnits.sp(11);
                        long lineHeight = TextUnits.sp(14);
                        TextKt.Text(subtitleText, null, ((ColorScheme) composer.consume(localColorScheme)).onSurfaceVariant, subtitleSize, null, defaultFamily, 0L, null, lineHeight, 2, false, 2, 0, null,
                                null, composer, 24576, 25008, 239466);
                        // end(true) closes the column node and end(false) closes the replace group
                        // opened for this item, so they must stay in this order.
                        composer.end(true);
                        composer.end(false);
                    } else {
                        // Nothing is re-emitted, and the previous composition of this item is
                        // kept.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    LazyItemScope itemScope = (LazyItemScope) obj;
                    int index = ((Number) obj2).intValue();
                    Composer composer = (Composer) obj3;
                    int changed = ((Number) obj4).intValue();
                    int dirty;
                    if ((changed & 6) == 0) {
                        dirty = changed | (composer.changed(itemScope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        dirty |= composer.changed(index) ? 32 : skipped;
                    }
                    // Uses the same dirty-flag check as the cover branch.
                    if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
                        OptionItem option = (OptionItem) items.get(index);
                        composer.startReplaceGroup(-1465558841);
                        // Rows are disabled while the option picker reports busy.
                        boolean enabled = !((OptionPickerState) saving).busy;
                        boolean invalid = composer.changed(onPick) | composer.changedInstance(option);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            remembered = new ActionLambda(5, onPick, option);
                            composer.updateRememberedValue(remembered);
                        }
                        // OptionRow draws the item, and the remembered lambda passes it to onPick.
                        DetailUiComponents.OptionRow(option, enabled, (Function0) remembered, composer, 8);
                        composer.end(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    DispatchScope itemScope = (DispatchScope) obj;
                    int index = ((Number) obj2).intValue();
                    Composer composer = (Composer) obj3;
                    int changed = ((Number) obj4).intValue();
                    int dirty;
                    if ((changed & 6) == 0) {
                        dirty = changed | (composer.changed(itemScope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        dirty |= composer.changed(index) ? 32 : skipped;
                    }
                    if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
                        PosterOption option = (PosterOption) items.get(index);
                        composer.startReplaceGroup(963638714);
                        // Posters can't be picked while the poster picker is saving.
                        boolean enabled = !((PosterPickerState) saving).saving;
                        boolean invalid = composer.changed(onPick) | composer.changedInstance(option);
                        Object remembered = composer.rememberedValue();
                        // Same remember pattern, with an ActionLambda of a different kind wrapping
                        // onPick and the poster.
                        if (invalid || remembered == empty) {
                            remembered = new ActionLambda(13, onPick, option);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 onClick = (Function0) remembered;
                        ModifierCompanion companion = ModifierCompanion.INSTANCE;
                        Modifier clickable = Clickable.clickable(companion, enabled, null, null, onClick, 14);
                        ColumnMeasurePolicy measurePolicy = Columns.columnMeasurePolicy(Arrangement.spacedBy(4), start, composer, 6);
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = ComposedModifiers.materialize(clickable, composer);
                        NodeFactory factory = ComposeNodeFactories.Constructor;
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.set(measurePolicy, ComposeNodeFactories.SetMeasurePolicy, composer);
                        ComposerKt.set(localMap, ComposeNodeFactories.SetResolvedCompositionLocals, composer);
                        ComposerKt.set(keyHash, ComposeNodeFactories.SetCompositeKeyHash, composer);
                        ComposerKt.applyUpdate(composer, ComposeNodeFactories.UpdateNode);
                        ComposerKt.set(materialized, ComposeNodeFactories.SetModifier, composer);
                        ImageRequestBuilder builder = new ImageRequestBuilder((Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext));
                        builder.data = option.imageUrl;
                        ImageRequestKt.crossfade(builder, true);
                        ImageRequest request = builder.build();
                        String title = option.title;
                        Modifier imageModifier = ClipModifiers.clip(LayoutModifiers.aspectRatio(SizeModifiers.fillMaxWidth(companion, 1.0F), 0.6666667F), Corners.roundedCornerShape(12));
                        CompositionLocal localColorScheme = ColorSchemeKt.LocalColorScheme;
                        // The poster title doubles as the image description.
                        AsyncImages.AsyncImage(request, title, Background.background(imageModifier, ((ColorScheme) composer.consume(localColorScheme)).surfaceVariant, rectangleShape), null, 0.0F, composer, 1572864, 1976);
                        // The caption appears only for a non-empty title. The other branch opens
                        // and closes an empty group so that both paths keep a group at this
                        // position.
                        if (option.title.length() > 0) {
                            composer.startReplaceGroup(-355280547);
                            String titleText = option.title;
                            FontFamily fontFamily = AppFonts.Family;
                            long titleSize = TextUnits.sp(11);
                            long lineHeight = TextUnits.sp(14);
                            TextKt.Text(titleText, null, ((ColorScheme) composer.consume(localColorScheme)).onSurfaceVariant, titleSize, null, FontFamilies.Default, 0L, null, lineHeight, 2, false, 2,
                                    0, null, null, composer, 24576, 25008, 239466);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(-354763436);
                            composer.end(false);
                        }
                        // Closes the column node and then this item's replace group.
                        composer.end(true);
                        composer.end(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    LazyItemScope itemScope = (LazyItemScope) obj;
                    int index = ((Number) obj2).intValue();
                    Composer composer = (Composer) obj3;
                    int changed = ((Number) obj4).intValue();
                    // In this branch $saving carries the done callback, passed on to the select
                    // action together with onPick.
                    Function0 onDone = (Function0) saving;
                    int dirty;
                    if ((changed & 6) == 0) {
                        dirty = changed | (composer.changed(itemScope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        dirty |= composer.changed(index) ? 32 : 16;
                    }
                    if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
                        SelectableOption option = (SelectableOption) items.get(index);
                        composer.startReplaceGroup(-2130839526);
                        // Full-width row clipped to 18 rounded corners.
                        Modifier rowShape = ClipModifiers.clip(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), Corners.roundedCornerShape(18));
                        long baseColor = Color.DarkGray;
                        boolean selected = option.selected;
                        boolean isSelected = option.selected;
                        // Selected rows get a stronger dark-grey tint, 0.34 alpha against 0.22
                        // when unselected.
                        Modifier rowBackground = Background.background(rowShape, Color.copy(baseColor, selected ? 0.34F : 0.22F), rectangleShape);
                        Role role = new Role(3);
                        // The select action is rebuilt if onPick, the option or the done callback
                        // changes.
                        boolean invalid = composer.changed(onPick) | composer.changedInstance(option) | composer.changed(onDone);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            remembered = new OptionSelectAction(onPick, option, onDone, 3);
                            composer.updateRememberedValue(remembered);
                        }
                        // Selection state and click go on the tinted background before the padding
                        // of 16 by 14, so the whole padded row responds to touch.
                        Modifier rowModifier = LayoutModifiers.padding(Selectable.selectable(rowBackground, isSelected, role, (Function0) remembered), 16, 14);
                        VerticalAlignment centerVertically = Alignment.CenterVertically;
                        // The label and dot are laid out left to right and centred vertically.
                        RowMeasurePolicy measurePolicy = Rows.rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48);
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = ComposedModifiers.materialize(rowModifier, composer);
                        NodeFactory factory = ComposeNodeFactories.Constructor;
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.set(measurePolicy, ComposeNodeFactories.SetMeasurePolicy, composer);
                        ComposerKt.set(localMap, ComposeNodeFactories.SetResolvedCompositionLocals, composer);
                        ComposerKt.set(keyHash, ComposeNodeFactories.SetCompositeKeyHash, composer);
                        ComposerKt.applyUpdate(composer, ComposeNodeFactories.UpdateNode);
                        ComposerKt.set(materialized, ComposeNodeFactories.SetModifier, composer);
                        String label = option.label;
                        long labelColor = Color.White;
                        FontFamily fontFamily = AppFonts.Family;
                        FontWeight labelWeight = FontWeight.Bold;
                        long labelSize = TextUnits.sp(15);
                        if (!(1.0F > 0.0)) {
                            Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
                        }
                        // A weight of 1 with fill lets the white, bold 15sp label take all width
                        // not used by the dot.
                        TextKt.Text(label, new LayoutWeightElement(1.0F, true), labelColor, labelSize, labelWeight, FontFamilies.Default, 0L, null, 0L, 2, false, 2, 0, null,
                                null, composer, 1597824, 24960, 241448);
                        // Only selected rows show a 10-wide gap and an 8-size accent circle. The
                        // empty group in the else branch keeps the group structure the same for
                        // both cases.
                        if (isSelected) {
                            composer.startReplaceGroup(-1125847653);
                            LayoutModifiers.Spacer(SizeModifiers.width(modifierCompanion, 10), composer);
                            BoxLayout.Box(Background.background(ClipModifiers.clip(SizeModifiers.size(modifierCompanion, 8), Corners.CircleShape), AppColors.Accent, rectangleShape), composer, 0);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(-1125668907);
                            composer.end(false);
                        }
                        composer.end(true);
                        composer.end(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    LazyItemScope itemScope = (LazyItemScope) obj;
                    int index = ((Number) obj2).intValue();
                    Composer composer = (Composer) obj3;
                    int changed = ((Number) obj4).intValue();
                    // In this branch $saving is the shelf state, which the two remembered layout
                    // callbacks need.
                    BookShelfState shelfState = (BookShelfState) saving;
                    int dirty;
                    if ((changed & 6) == 0) {
                        dirty = changed | (composer.changed(itemScope) ? 4 : 2);
                    } else {
                        dirty = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        dirty |= composer.changed(index) ? 32 : skipped;
                    }
                    if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
                        CachedBook book = (CachedBook) items.get(index);
                        composer.startReplaceGroup(51173185);
                        // Every card is given the fixed size from BookCards.
                        Modifier sized = SizeModifiers.size(modifierCompanion, BookCards.CARD_WIDTH, BookCards.CARD_HEIGHT);
                        // The precedence is (dirty & 0x70) ^ 0x30. For example, index bits 0x50
                        // give 0x60 = 96 > 32, so changed(index) is asked. Bits 0x10 give 32, and
                        // 0x30 give 0, so neither of those asks again.
                        int indexFlags = dirty & 0x70 ^ 0x30;
                        // The position callback is rebuilt when the index is known changed (bits
                        // 0x30 equal 32), when a re-check finds it changed, or when the shelf
                        // state changes.
                        boolean invalid = (indexFlags > 32 && composer.changed(index) || (dirty & 0x30) == 32) | composer.changed(shelfState);
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            remembered = new PageSlotCallback(index, shelfState);
                            composer.updateRememberedValue(remembered);
                        }
                        // The position callback runs after this card is placed and receives its
                        // layout coordinates.
                        Modifier positioned = LayoutCallbacks.onGloballyPositioned(sized, (Function1) remembered);
                        boolean stateChanged = composer.changed(shelfState);
                        // Uses the same index test as the position callback. The three remember
                        // blocks read successive remembered slots, so their order must stay fixed.
                        boolean invalidLayer = (indexFlags > 32 && composer.changed(index) || (dirty & 0x30) == 32) | stateChanged;
                        Object rememberedLayer = composer.rememberedValue();
                        if (invalidLayer || rememberedLayer == empty) {
                            rememberedLayer = new PageSlotCallback(shelfState, index);
                            composer.updateRememberedValue(rememberedLayer);
                        }
                        // The second callback sets graphics-layer properties for this card from
                        // the shelf state and the index.
                        Modifier layered = GraphicsKt.graphicsLayer(positioned, (Function1) rememberedLayer);
                        boolean invalidClick = composer.changed(onPick) | composer.changedInstance(book);
                        Object rememberedClick = composer.rememberedValue();
                        if (invalidClick || rememberedClick == empty) {
                            rememberedClick = new BookClickAction(onPick, book, 1);
                            composer.updateRememberedValue(rememberedClick);
                        }
                        // The click wrapper is outermost, around the sized, positioned and layered
                        // modifier, and hands the book to onPick.
                        Modifier clickable = Clickable.clickable(layered, false, null, null, (Function0) rememberedClick, 15);
                        CachedBook.Companion companion = CachedBook.Companion;
                        BookCards.BookCard(book, clickable, 0.0F, composer, 0);
                        composer.end(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Always selects branch 3 and stores the done callback in $saving, so callers don't pass a
     * classId.
     */
    public AutoEnrichmentToggle(List list, Function1 function1, Function0 function0) {
        this.$r8$classId = 3;
        this.$this_items = list;
        this.$onPick = function1;
        this.$saving = function0;
    }
}
