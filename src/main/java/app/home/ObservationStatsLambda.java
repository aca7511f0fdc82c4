/*
 * Renders one of three small composable pieces, chosen by the kind that each constructor sets.
 * Kind 0 draws an icon centred in a 28-unit rounded box. Kind 1 forwards a string and a color to
 * MarkdownLayouts.MarkdownBlock. Kind 2 builds a settings row that summarises a TitleMatcher's
 * cache of counters. The fields color, data and highlighted are shared by all kinds, and data is
 * cast to ImageVector, String or AnimeDetails according to kind.
 */
package app.home;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import core.AppContainer;
import app.lambdas.Popups;
import draw.ClipModifiers;
import feedback.HapticFeedback;
import graphics.Color2;
import graphics.ColorKt;
import inject.KoinCompose;
import layoutnode.MeasureRule;
import layouts.AlignmentHelpers;
import layouts.SizeModifiers;
import app.markdown.MarkdownLayouts;
import material.ColorTokens;
import app.compose.lambdas.IconButton;
import app.compose.lambdas.LocalColors;
import app.library.model.AnimeDetails;
import node.ComposeLayoutNode;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;
import runtime.CompositionContext;
import runtime.EmptyMarker;
import scope.KoinScope;
import app.settings.ui.ResultMapper;
import shapes.Corners;
import app.stats2.SortComparator;
import theme.IndicatorColors;
import app.titlesearch.TitleMatcher;
import ui.Alignment;
import ui.Modifier2;
import ui.ModifierCompanion;
import app.ui.TextUtils2;
import vector.ImageVector;
import app.ui.util.UiHelpers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class ObservationStatsLambda implements Function2 {
    public final int kind;
    public final long color;
    public final Object data;
    public final boolean highlighted;

    /**
     * The int argument is ignored and kind is always 1, so data must hold the markdown string that
     * invoke casts to String.
     */
    public ObservationStatsLambda(int i, long l, String s, boolean highlighted) {
        this.kind = 1;
        this.color = l;
        this.data = s;
        this.highlighted = highlighted;
    }

    /**
     * Sets kind 0: data holds the icon, color holds its tint, and highlighted picks the box
     * background.
     */
    public ObservationStatsLambda(boolean highlighted, ImageVector r2imagevector, long l) {
        this.kind = 0;
        this.highlighted = highlighted;
        this.data = r2imagevector;
        this.color = l;
    }

    /**
     * Sets kind 2: data is the AnimeDetails whose language picks the texts, while highlighted and
     * color go straight to the settings row.
     */
    public ObservationStatsLambda(AnimeDetails episodeitem, boolean isCurrent, long primaryColor) {
        this.kind = 2;
        this.data = episodeitem;
        this.highlighted = isCurrent;
        this.color = primaryColor;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object obj_data = this.data;
        switch (this.kind) {
            case 0: {
                ImageVector r2imagevector = (ImageVector) obj_data;
                Composer composer = (Composer) object;
                int i = (Integer) object2;
                if (composer.shouldRun(i & 1, (i & 3) != 2)) {
                    ModifierCompanion modifier_default = ModifierCompanion.Companion;
                    // The box is 28 units square and clipped with 8-unit rounded corners; the icon
                    // inside it is sized to 16 units.
                    Modifier2 modifier_clip = ClipModifiers.clip(SizeModifiers.size(modifier_default, 28), Corners.rounded(8));

                    long l;
                    // A highlighted box uses IndicatorColors.disabledColor; otherwise the box uses
                    // the primary color of the current ColorTokens at 0.65 alpha. Each branch
                    // opens and closes its own group with a distinct key, so the composer can tell
                    // which branch ran in the previous composition.
                    if (this.highlighted) {
                        composer.startGroup(-1773790566);
                        composer.endGroup(false);
                        l = IndicatorColors.disabledColor;
                    } else {
                        composer.startGroup(-1773788193);
                        l = Color2.withAlpha(((ColorTokens) composer.consume(LocalColors.LocalColorTokens)).primaryColor, 0.65F);
                        composer.endGroup(false);
                    }
                    Modifier2 modifier_background = Popups.background(modifier_clip, l, ColorKt.RectangleShape);
                    MeasureRule boxMeasurePolicy = AlignmentHelpers.boxMeasure(Alignment.Center, false);
                    int i1_long_hash = Long.hashCode(composer.compositeKeyHash);
                    CompositionContext compositioncontext = composer.currentContext();
                    Modifier2 modifier_resolve = AppContainer.resolve(modifier_background, composer);
                    ComposeNodeFactories.nodeFactory.getClass();
                    ComposeNodeInit composenodefactories = ComposeLayoutNode.Constructor;
                    // The lines from here to endGroup(true) emit a layout node by hand. On first
                    // composition createNode builds the node, and on later ones useNode reuses it.
                    // Then the measure policy, composition context, key hash and resolved modifier
                    // are written into it, and the icon is composed as its child before the node
                    // group closes.
                    composer.beginNode();
                    if (composer.inserting) {
                        composer.createNode(composenodefactories);
                    } else {
                        composer.useNode();
                    }
                    ComposerKt.setValue(boxMeasurePolicy, ComposeLayoutNode.SetMeasurePolicy, composer);
                    ComposerKt.setValue(compositioncontext, ComposeLayoutNode.SetCompositionContext, composer);
                    ComposerKt.setValue(i1_long_hash, ComposeLayoutNode.SetCompositeKeyHash, composer);
                    ComposerKt.emitNodeUpdate(composer, ComposeLayoutNode.Update);
                    ComposerKt.setValue(modifier_resolve, ComposeLayoutNode.SetModifier, composer);
                    IconButton.draw(r2imagevector, null, SizeModifiers.size(modifier_default, 16), this.color, composer, 432, 0);
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String s = (String) obj_data;
                Composer composer = (Composer) object;
                ((Integer) object2).getClass();
                boolean isCurrent = this.highlighted;
                long primaryColor = this.color;
                // Unlike the other kinds, this branch passes a fixed mask of 1 through
                // updateChangedFlags rather than stored flags, and it ignores the incoming changed
                // value.
                int i = ComposerKt.updateChangedFlags(1);
                MarkdownLayouts.MarkdownBlock(primaryColor, s, isCurrent, composer, i);
                return Unit.INSTANCE;
            }
            default: {
                AnimeDetails episodeitem = (AnimeDetails) obj_data;
                Composer composer = (Composer) object;
                int i1 = (Integer) object2;
                if (composer.shouldRun(i1 & 1, (i1 & 3) != 2)) {
                    // Only the exact string "RU" selects the alternate title and empty-state text.
                    // Any other language, including "ru" in lower case, gets the English strings.
                    boolean isRussian = episodeitem.language.equals("RU");
                    composer.startGroup(-1168520582);
                    KoinScope koinscope = KoinCompose.currentScope(composer);
                    composer.startGroup(-1633490746);
                    // The TitleMatcher is fetched from the current Koin scope and remembered. It
                    // is fetched again only when the scope object changes or when nothing has been
                    // remembered yet.
                    boolean z = composer.changed(null) | composer.changed(koinscope);
                    Object matcher = composer.rememberedValue();
                    EmptyMarker empty = ComposerDefaults.Empty;
                    if (z || matcher == empty) {
                        matcher = koinscope.get(Reflection.a.getOrCreateKotlinClass(TitleMatcher.class), null, null);
                        composer.updateRememberedValue(matcher);
                    }
                    composer.endGroup(false);
                    composer.endGroup(false);
                    ConcurrentHashMap concurrenthashmap = ((TitleMatcher) matcher).cache;
                    // Takes a snapshot of the cache as key to current count, reading each
                    // AtomicLong once, so the later grouping works on fixed numbers.
                    LinkedHashMap linkedhashmap = new LinkedHashMap<>(MapsKt.mapCapacity(concurrenthashmap.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) concurrenthashmap.entrySet()) {
                        linkedhashmap.put(entry.getKey(), ((AtomicLong) entry.getValue()).get());
                    }
                    Iterable iterable = (Iterable) linkedhashmap.entrySet();
                    LinkedHashMap linkedhashmap2 = new LinkedHashMap<>();
                    // Groups the snapshot values by the second piece of the key split on ':'. For
                    // example, "a:b" and "a:b:c" both go to group "b", while a key with no ':' has
                    // no second piece and falls into the "" group. Groups keep the order in which
                    // their first key appears.
                    for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
                        // the group is the part of the key after the first ':'
                        String s = (String) CollectionsKt.getOrNull(StringsKt.split((CharSequence) entry.getKey(), new char[]{':'}, false, 0), 1);
                        if (s == null) {
                            s = "";
                        }
                        Object obj2 = linkedhashmap2.get(s);
                        if (obj2 == null) {
                            obj2 = TextUtils2.getOrCreateList(linkedhashmap2, s);
                        }
                        ((List) obj2).add(Long.valueOf(((Number) entry.getValue()).longValue()));
                    }
                    LinkedHashMap linkedhashmap3 = new LinkedHashMap<>(MapsKt.mapCapacity(linkedhashmap2.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) linkedhashmap2.entrySet()) {
                        linkedhashmap3.put(entry.getKey(), CollectionsKt.X((List) entry.getValue()));
                    }
                    // Sorts the group entries with SortComparator(5) and keeps at most the first
                    // five. Fewer groups are all kept, and no groups at all lead to the
                    // empty-state text below.
                    List sorted = CollectionsKt.take(CollectionsKt.sortedWith((Iterable) linkedhashmap3.entrySet(), new SortComparator(5)), 5);
                    String title = isRussian ? "TitleMatch: \u043d\u0430\u0431\u043b\u044e\u0434\u0435\u043d\u0438\u044f"
                            : "TitleMatch: observations";
                    String concatToString;
                    if (sorted.isEmpty()) {
                        // This empty group with its own key keeps the group layout of this branch
                        // distinct from the non-empty branch.
                        composer.startGroup(456712496);
                        composer.endGroup(false);
                        if (isRussian) {
                            concatToString = "\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e: \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0430\u0446\u0438\u0438 \u0435\u0449\u0451 \u043d\u0435 \u0441\u0447\u0438\u0442\u0430\u043b\u0438\u0441\u044c \u0438\u043b\u0438 \u043f\u0430\u043a\u0435\u0442\u0430 \u043c\u043e\u0434\u0435\u043b\u0438 \u043d\u0435\u0442";
                        } else {
                            concatToString = "Empty so far: no recommendations yet or no model pack";
                        }
                    } else {
                        composer.startGroup(456904510);
                        Object mapper = composer.rememberedValue();
                        // The ResultMapper is created on first composition and then remembered
                        // with no key, so every later recomposition reuses the same instance.
                        if (mapper == empty) {
                            mapper = new ResultMapper(0);
                            composer.updateRememberedValue(mapper);
                        }
                        concatToString = CollectionsKt.z(sorted, " · ", null, null, (Function1) mapper, 30);
                        composer.endGroup(false);
                    }
                    ImageVector icon = HapticFeedback.getIcon();
                    // The title goes first and the summary text fourth. Highlighted and color come
                    // from the fields, and the other arguments are left null, false, zero or 0L.
                    UiHelpers.SettingsItem(title, this.highlighted, null, concatToString, icon, null, this.color, 0L, false, null, null, false, null, 0.0F, null, null, composer, 1572864, 0, 130980);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
