/*
 * Packages one value and one boolean as a (Composer, Integer) function. By kind, it either
 * forwards them to an existing composable or builds the UI inline. Kinds 0 to 5 and the default
 * branch pass the flag and the cast value straight through. Kind 6 lays out a padded row for a
 * source configuration with a label, a status line and a chevron, and kind 7 derives a boolean
 * from the current settings state before delegating. Only kinds 6 and 7 use the incoming Integer
 * to decide whether to skip the group; the others only null-check it.
 */
package app.actions;

import theme.LoadingDefaults;

import android.support.v4.media.session.b_2;

import app.anilist.Language;
import app.animation.RowSpec;
import app.background.tasks.Row;
import app.compose.ComposeUtils;
import app.compose.lambdas.ColorTokens;
import app.compose.lambdas.IconButton;
import app.compose.lambdas.LocalColors;
import app.compose.lambdas.Text;
import app.episodes2.SourceConfig;
import app.audiobook.ui.BookComponents;
import app.extensions.ui.ExtensionComposables;
import app.manga.reader.ChapterItemDefaults;
import app.markdown.MarkdownLayouts;
import app.settings.ui.SettingsUiState;
import app.stats2.ActivityHeatmap;
import app.stats2.StatsSummary;
import app.settings.ui.SourceScreensKt;

import composable.ComposableLambda;

import ui.Alignment;
import ui.Modifier2;
import ui.ModifierCompanion;

import node.ComposeLayoutNode;
import node.ComposeNodeEmitter;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import node.NodeSetter;

import layout.Arrangements;
import layout.BoxLayout;
import layout.BoxLayout2;
import layout.ColumnPolicy;
import layout.MeasurePolicy;
import layout.PaddingKt;
import layout.TextWeight;

import checks.Preconditions;

import core.AppContainer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.CompositionContext;
import runtime.MutableState;

import font.FontFamilies;
import font.FontFamily;
import font.FontListFamily;
import font.FontWeight;

/* Composable callback taking one captured value and a flag; kind selects the composable. */
public final class StatusLambda implements Function2 {
    /**
     * Its type depends on kind: for example, a ComposableLambda for kind 0, a SourceConfig for
     * kind 6 and a MutableState holding SettingsUiState for kind 7. A wrong pairing fails with
     * ClassCastException at invoke.
     */
    public final Object value;
    public final boolean flag;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The fields are read into locals once. Kinds 0 to 5 each cast value to the target's type
        // and pass the flag either first or second.
        int i = this.kind;
        Object obj3 = this.value;
        boolean z = this.flag;
        int i2 = 1;
        switch (i) {
            case 0:
                ComposableLambda content = (ComposableLambda)obj3;
                Composer composer = (Composer)obj;
                ((Integer)obj2).getClass();
                int i3 = ComposerKt.updateChangedFlags(49);
                ExtensionComposables.LoadingIndicator(z, content, composer, i3);
                return Unit.INSTANCE;
            case 1:
                Function0 settingToggle = (Function0)obj3;
                Composer composer1 = (Composer)obj;
                ((Integer)obj2).getClass();
                int i4 = ComposerKt.updateChangedFlags(1);
                ChapterItemDefaults.toggleRow(z, settingToggle, composer1, i4);
                return Unit.INSTANCE;
            case 2:
                ActivityHeatmap activityHeatmap = (ActivityHeatmap)obj3;
                Composer composer2 = (Composer)obj;
                ((Integer)obj2).getClass();
                int i5 = ComposerKt.updateChangedFlags(9);
                MarkdownLayouts.heatmap(activityHeatmap, z, composer2, i5);
                return Unit.INSTANCE;
            case 3:
                StatsSummary heatmapCell = (StatsSummary)obj3;
                Composer composer3 = (Composer)obj;
                ((Integer)obj2).getClass();
                int i6 = ComposerKt.updateChangedFlags(1);
                MarkdownLayouts.summary(heatmapCell, z, composer3, i6);
                return Unit.INSTANCE;
            case 4:
                RowSpec AppTabBar = (RowSpec)obj3;
                Composer composer4 = (Composer)obj;
                ((Integer)obj2).getClass();
                int i7 = ComposerKt.updateChangedFlags(1);
                Row.content(AppTabBar, z, composer4, i7);
                return Unit.INSTANCE;
            case 5:
                Function1 callback = (Function1)obj3;
                Composer composer5 = (Composer)obj;
                ((Integer)obj2).getClass();
                int i8 = ComposerKt.updateChangedFlags(1);
                SourceScreensKt.passwordForm(z, callback, composer5, i8);
                return Unit.INSTANCE;
            case 6:
                SourceConfig DrawerItem = (SourceConfig)obj3;
                Composer composer6 = (Composer)obj;
                // shouldExecute receives bit 0 of the Integer and whether its low two bits equal
                // 2. When it says no, the branch calls skipToGroupEnd instead of emitting
                // anything.
                int num = (Integer)obj2;
                if (composer6.shouldExecute(1 & num, (num & 3) != 2)) {
                    // Outer node: a row with 16 of padding and the row arrangement and alignment.
                    Modifier2 padded = PaddingKt.padding(ModifierCompanion.INSTANCE, 16);
                    MeasurePolicy rowPolicy = BoxLayout2.measurePolicy(Arrangements.rowArrangement, Alignment.rowAlignment, composer6, 48);
                    // The key hash and composition context are captured before the node starts, so
                    // they can be written into it below.
                    int keyHash = Long.hashCode(composer6.compoundKeyHash);
                    CompositionContext context = composer6.currentContext();
                    Modifier2 materialized = AppContainer.materialize(padded, composer6);
                    ComposeNodeFactories.companion.getClass();
                    ComposeNodeInit constructor = ComposeLayoutNode.constructor;
                    // A new layout node is created only while the composer is inserting; otherwise
                    // the existing node is reused. In both cases the setters below write the
                    // policy, locals, key hash and modifier into it.
                    composer6.startReusableNode();
                    if (composer6.inserting) {
                        composer6.createNode(constructor);
                    } else {
                        composer6.useNode();
                    }
                    NodeSetter setPolicy = ComposeLayoutNode.setMeasurePolicy;
                    ComposerKt.set(rowPolicy, setPolicy, composer6);
                    NodeSetter setLocals = ComposeLayoutNode.setLocals;
                    ComposerKt.set(context, setLocals, composer6);
                    Integer keyHashValue = keyHash;
                    NodeSetter setKeyHash = ComposeLayoutNode.setKeyHash;
                    ComposerKt.set(keyHashValue, setKeyHash, composer6);
                    ComposeNodeEmitter applyKeyHash = ComposeLayoutNode.applyKeyHash;
                    ComposerKt.apply(composer6, applyKeyHash);
                    NodeSetter setModifier = ComposeLayoutNode.setModifier;
                    ComposerKt.set(materialized, setModifier, composer6);
                    // The weight is the constant 1, so the positive-weight check never throws
                    // here. The weighted column that follows holds the two text lines.
                    float weight = 1.0f;
                    if (!(weight > 0.0)) {
                        Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
                    }
                    TextWeight textWeight = new TextWeight(weight, true);
                    ColumnPolicy policy = BoxLayout.measurePolicy(Arrangements.columnArrangement, Alignment.columnAlignment, composer6, 0);
                    int hashCode2 = Long.hashCode(composer6.compoundKeyHash);
                    CompositionContext context2 = composer6.currentContext();
                    Modifier2 weightModifier = AppContainer.materialize(textWeight, composer6);
                    composer6.startReusableNode();
                    if (composer6.inserting) {
                        composer6.createNode(constructor);
                    } else {
                        composer6.useNode();
                    }
                    ComposerKt.set(policy, setPolicy, composer6);
                    ComposerKt.set(context2, setLocals, composer6);
                    // Same setter sequence as for the outer node, except that the key hash is set
                    // and applied through one helper.
                    ComposeUtils.applyLayoutPair(hashCode2, composer6, setKeyHash, composer6, applyKeyHash);
                    ComposerKt.set(weightModifier, setModifier, composer6);
                    // Title line: the label for the configuration's type, in emphasis weight.
                    String tokens = SourceScreensKt.labelOf(DrawerItem.type);
                    FontListFamily androidFontFamily = LoadingDefaults.fontFamily;
                    long unspecified = 0;
                    FontWeight fontWeight = FontWeight.emphasis;
                    FontFamily fontFamily = FontFamilies.defaultFamily;
                    Text.show(tokens, null, unspecified, unspecified, fontWeight, fontFamily, unspecified, null, unspecified, 0, false, 0, 0, null, null, composer6, 1572864, 0, 261950);
                    // Status line in the subtle text colour. configured chooses between the
                    // connected and not-configured wording, and the flag chooses the Russian text
                    // over the English. So configured false with flag true shows the Russian
                    // not-configured text.
                    Text.show((!DrawerItem.configured ? (z ? "Не настроено" : "Not configured") : (z ? "Подключено" : "Configured")), null, ((ColorTokens) composer6.consume(LocalColors.key)).subtleText, 0, null, fontFamily, unspecified, null, unspecified, 0, false, 0, 0, null, null, composer6, 0, 0, 262010);
                    // Closes the inner column before the chevron is emitted, so the icon becomes
                    // the row's second child beside the column rather than a third line. The
                    // following end then closes the row.
                    composer6.end(true);
                    IconButton.show(ExtensionComposables.getChevronRightIcon(), null, null, 0, composer6, 48, 12);
                    composer6.end(true);
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                composer = (Composer)obj;
                int num2 = (Integer)obj2;
                // Kind 7 applies the same skip test. It then checks whether the language in the
                // current SettingsUiState equals RU and passes that result together with the flag.
                if (composer.shouldExecute(num2 & 1, (num2 & 3) != 2)) {
					boolean bl = ((SettingsUiState)((MutableState)obj3).getValue()).language == Language.RU;
					b_2.a(bl, z, composer, 0);
                    return Unit.INSTANCE;
                }
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                // Any kind other than 0 to 7 treats value as a Modifier2 and draws the toggle
                // badge with the flag.
                Modifier2 modifier = (Modifier2)obj3;
                Composer composer8 = (Composer)obj;
                ((Integer)obj2).getClass();
                i2 = ComposerKt.updateChangedFlags(1);
                BookComponents.drawToggleBadge(z, modifier, composer8, i2);
                return Unit.INSTANCE;
        }
    }


	/**
	 * Fixed per instance and set by whichever constructor was used.
	 */
	public final int kind;

	/**
	 * The two general constructors differ only in argument order, and both let the caller choose
	 * kind.
	 */
	public StatusLambda(Object obj, boolean z, int i, int i2) {
		this.kind = i2;
		this.value = obj;
		this.flag = z;
	}
	
	public StatusLambda(boolean bl, Object object2, int i, int i2) {
		this.kind = i2;
		this.flag = bl;
		this.value = object2;
	}

	/**
	 * Fixes kind 7. That branch reads the state's value on every invoke rather than using a
	 * snapshot taken at construction.
	 */
	public StatusLambda(MutableState state, boolean flag) {
		this.kind = 7;
		this.flag = flag;
		this.value = state;
	}

	/**
	 * Fixes kind 6 for the inline source-configuration row.
	 */
	public StatusLambda(SourceConfig DrawerItem, boolean merge) {
		this.kind = 6;
		this.value = DrawerItem;
		this.flag = merge;
	}

}
