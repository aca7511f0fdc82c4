/*
 * Composable content lambda with two kinds. Kind 0 provides an episode draft as a composition
 * local and renders HandleContent inside it. Kind 1 renders an install panel for a package
 * preview: a padded column with the name and version, the optional previous version and author,
 * and labelled content types, capabilities, hosts, key need, signature and hash. A row with
 * install and cancel buttons follows. Every label is in Russian or English depending on isRussian.
 */
package app.animation;

import app.actions.ExtensionsContent;
import app.compose.ComposeUtils;
import app.compose.lambdas.TextLabel;
import app.compose.lambdas.TypeScale;
import app.compose.lambdas.TypeScaleLocal;
import app.limits.KeyedOrigin;
import app.limits.SourceOrigin;
import app.net.body.HeaderUtils;
import app.settings.ui.SourceScreensKt;
import app.sourceimport.PackagePreview;
import app.ui.TextUtils2;
import app.util2.AppContainer;
import app.value.Style;
import callbacks.ComposerHelpers;
import callbacks.EmptyMarker;
import callbacks.GroupComposer;
import callbacks.LocalsMap;
import core.ComposeLayoutNode;
import core.ComposeNodeEmitter;
import core.ComposeNodeInit;
import core.NodeSetter;
import episodes.EpisodeDraft;
import episodes.EpisodeLocals;
import fonts.FontChoice;
import fonts.FontChoices;
import fonts.Weight;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import layouts.Arrangements;
import layouts.BoxLayout;
import layouts.BoxLayout2;
import layouts.ColumnPolicy;
import layouts.Paddings;
import layouts.RowPolicy;
import modifiers.Alignments;
import modifiers.Modifier2;
import modifiers.ModifierCompanion;
import state.ComposableLambdas;
import theme.LocalizedLambda;
import theme.UniformCornerShape;

public final class UpdateInfoContent implements Function2 {
    public final Object content;
    public final int kind;
    public final Object callback;
    public final long textColor;
    public final Object action;
    public final boolean isRussian;

    /**
     * Builds kind 1; the install and cancel callbacks go into action and callback, which invoke
     * casts back to Function0.
     */
    public UpdateInfoContent(PackagePreview packagePreview, boolean isRussian, long textColor, Function0 install, Function0 cancel) {
        this.kind = 1;
        this.content = packagePreview;
        this.isRussian = isRussian;
        this.textColor = textColor;
        this.action = install;
        this.callback = cancel;
    }

    @Override
    public final Object invoke(Object p02, Object p1) {
        Object callback = this.callback;
        Object action = this.action;
        Object obj = this.content;
        switch (this.kind) {
            case 0: {
                EpisodeDraft episodeDraft = (EpisodeDraft) obj;
                Modifier2 modifier = (Modifier2) action;
                DockUpdater dockUpdater = (DockUpdater) callback;
                GroupComposer composer = (GroupComposer) p02;
                int intValue = (Integer) p1;
                // When shouldRun rejects the changed mask from p1, skipGroup keeps the earlier
                // output instead of rendering again.
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    // HandleContent receives the colour, language flag, modifier and DockUpdater
                    // held in this instance's fields, and runs with the draft provided as the
                    // current episode local.
                    ComposerHelpers.provide(EpisodeLocals.current.provides(episodeDraft),
                            ComposableLambdas.lambda(1260045569, new HandleContent(this.textColor, this.isRussian, modifier, dockUpdater), composer),
                            composer, 56);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
            default: {
                PackagePreview packagePreview = (PackagePreview) obj;
                Function0 install = (Function0) action;
                Function0 cancel = (Function0) callback;
                GroupComposer composer = (GroupComposer) p02;
                int intValue = (Integer) p1;
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    ModifierCompanion modifierCompanion = ModifierCompanion.instance;
                    Modifier2 modifierV = Paddings.all(modifierCompanion, 16);
                    ColumnPolicy measurePolicyA = BoxLayout.policy(Arrangements.spaced(8), Alignments.columnAlignment, composer, 6);
                    int hashCode = Long.hashCode(composer.compoundKey);
                    LocalsMap locals = composer.currentLocals();
                    Modifier2 modifierApplyLocalDefaultGrouped = AppContainer.applyLocalDefaultGrouped(modifierV, composer);
                    ComposeNodeInit composeNodeInit = ComposeLayoutNode.factory;
                    // The column node is created on first insertion and reused on recomposition;
                    // its policy, locals, compound-key hash and modifier are then pushed in this
                    // order before any child is emitted.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(composeNodeInit);
                    } else {
                        composer.reuseNode();
                    }
                    NodeSetter setter = ComposeLayoutNode.setPolicy;
                    ComposerHelpers.updateNode(measurePolicyA, setter, composer);
                    NodeSetter setter2 = ComposeLayoutNode.setLocals;
                    ComposerHelpers.updateNode(locals, setter2, composer);
                    Integer layoutContent = hashCode;
                    NodeSetter setter3 = ComposeLayoutNode.setHash;
                    ComposerHelpers.updateNode(layoutContent, setter3, composer);
                    ComposeNodeEmitter composeNodeEmitter = ComposeLayoutNode.hashApplier;
                    ComposerHelpers.applyHash(composer, composeNodeEmitter);
                    NodeSetter setter4 = ComposeLayoutNode.setModifier;
                    ComposerHelpers.updateNode(modifierApplyLocalDefaultGrouped, setter4, composer);
                    // The title is the name and version joined by a space, in the theme's title
                    // style with strong weight.
                    String strConcat3 = TextUtils2.concat3(packagePreview.name, " ", packagePreview.version);
                    Style titleStyle = ((TypeScale) composer.consume(TypeScaleLocal.current)).titleStyle;
                    FontChoice fontChoice = FontChoices.standard;
                    TextLabel.show(strConcat3, null, 0L, 0L, Weight.strong, fontChoice, 0L, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 1572864, 0, 130878);
                    String replacesVersion = packagePreview.replacesVersion;
                    boolean isRussian = this.isRussian;
                    // The null and non-null branches open groups with different keys, and the null
                    // branch emits an empty group.
                    if (replacesVersion == null) {
                        composer.startGroup(294474846);
                        composer.endGroup(false);
                    } else {
                        composer.startGroup(294474847);
                        TextLabel.show((isRussian ? "Обновление с версии " : "Update from version ").concat(replacesVersion), null, this.textColor, 0L, null, fontChoice, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262010);
                        composer.endGroup(false);
                    }
                    String str = packagePreview.author;
                    // Unlike the version block, this group is closed once after the if, which
                    // covers both branches.
                    if (str == null) {
                        composer.startGroup(294646524);
                    } else {
                        composer.startGroup(294646525);
                        SourceScreensKt.showLabeledText(isRussian ? "Автор" : "Author", str, composer, 0);
                    }
                    composer.endGroup(false);
                    String contentLabel = isRussian ? "Контент" : "Content";
                    Iterable iterable = (Iterable) packagePreview.mediaTypes;
                    // The per-item lambda is remembered and rebuilt only when isRussian changes or
                    // nothing has been stored yet, so recompositions reuse the same instance.
                    boolean contentChanged = composer.changed(isRussian);
                    Object itemContent = composer.rememberedValue();
                    if (contentChanged || itemContent == EmptyMarker.instance) {
                        itemContent = new LocalizedLambda(isRussian, 6);
                        composer.updateRememberedValue(itemContent);
                    }
                    // The media types and the remembered lambda are passed to CollectionsKt.z, and
                    // its result becomes the labelled value.
                    SourceScreensKt.showLabeledText(contentLabel, CollectionsKt.z(iterable, null, null, null, (Function1) itemContent, 31), composer, 0);
                    String capabilitiesLabel = isRussian ? "Умеет" : "Can";
                    Iterable iterable2 = (Iterable) packagePreview.capabilities;
                    boolean capabilitiesChanged = composer.changed(isRussian);
                    Object itemContent2 = composer.rememberedValue();
                    if (capabilitiesChanged || itemContent2 == EmptyMarker.instance) {
                        itemContent2 = new LocalizedLambda(isRussian, 7);
                        composer.updateRememberedValue(itemContent2);
                    }
                    SourceScreensKt.showLabeledText(capabilitiesLabel, CollectionsKt.z(iterable2, null, null, null, (Function1) itemContent2, 31), composer, 0);
                    // Hosts are passed without an item lambda, so unlike content and capabilities
                    // nothing is remembered for them.
                    SourceScreensKt.showLabeledText(isRussian ? "Обращается к" : "Talks to", CollectionsKt.z(packagePreview.hosts, null, null, null, null, 63), composer, 0);
                    SourceScreensKt.showLabeledText(isRussian ? "Ключ" : "Key",
                            packagePreview.needsKey ? isRussian ? "нужен ваш ключ" : "needs your key" : isRussian ? "не нужен" : "not needed",
                            composer, 0);
                    SourceOrigin origin = packagePreview.origin;
                    KeyedOrigin keyedOrigin;
                    // Only a KeyedOrigin has a key to show; any other origin, including null,
                    // falls back to the unsigned message.
                    if (origin instanceof KeyedOrigin) {
                        keyedOrigin = (KeyedOrigin) origin;
                    } else {
                        keyedOrigin = null;
                    }
                    SourceScreensKt.showLabeledText(isRussian ? "Подпись" : "Signature",
                            keyedOrigin != null
                            ? TextUtils2.concat3(isRussian ? "ключ " : "key ", StringsKt.take(keyedOrigin.key, 12), "…")
                            : isRussian
                            ? "нет — обновления не будут проверяться по ключу автора"
                            : "none — updates cannot be checked against an author key", composer, 0);
                    // The hash is shortened the same way, to its first 16 characters.
                    SourceScreensKt.showLabeledText("SHA-256", StringsKt.take(packagePreview.sha256, 16).concat("…"), composer, 6);
                    RowPolicy measurePolicyA2 = BoxLayout2.policy(Arrangements.spaced(10), Alignments.rowAlignment, composer, 6);
                    int hashCode2 = Long.hashCode(composer.compoundKey);
                    LocalsMap locals2 = composer.currentLocals();
                    Modifier2 modifierApplyLocalDefaultGrouped2 = AppContainer.applyLocalDefaultGrouped(modifierCompanion, composer);
                    // The button row repeats the column's node setup with the same factory and
                    // setters, calling ComposeUtils.applyLayoutPair for the hash step.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(composeNodeInit);
                    } else {
                        composer.reuseNode();
                    }
                    ComposerHelpers.updateNode(measurePolicyA2, setter, composer);
                    ComposerHelpers.updateNode(locals2, setter2, composer);
                    ComposeUtils.applyLayoutPair(hashCode2, composer, setter3, composer, composeNodeEmitter);
                    ComposerHelpers.updateNode(modifierApplyLocalDefaultGrouped2, setter4, composer);
                    // Install is a primary button with uniform corners of 18, and cancel is a
                    // secondary button; both take their labels from ExtensionsContent built with
                    // the language flag.
                    HeaderUtils.primaryButton(install, null, false, new UniformCornerShape(18), null, null, null, null,
                            ComposableLambdas.lambda(-250405660, new ExtensionsContent(isRussian, 16), composer), composer, 805306368, 502);
                    HeaderUtils.secondaryButton(cancel, null, false, null, null, null,
                            ComposableLambdas.lambda(560313841, new ExtensionsContent(isRussian, 17), composer), composer, 805306368, 510);
                    // The two endGroup(true) calls close the row node and then the column node, in
                    // the reverse order of their startNode calls.
                    composer.endGroup(true);
                    composer.endGroup(true);
                } else {
                    composer.skipGroup();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds kind 0; the modifier and DockUpdater are stored in action and callback, which that
     * branch casts back.
     */
    public UpdateInfoContent(EpisodeDraft episodeDraft, long textColor, boolean isRussian, Modifier2 modifier, DockUpdater dockUpdater) {
        this.kind = 0;
        this.content = episodeDraft;
        this.textColor = textColor;
        this.isRussian = isRussian;
        this.action = modifier;
        this.callback = dockUpdater;
    }
}
