/*
 * Compose content lambdas for settings and sync rows, with kind picking one of six layouts.
 * payload and onClick are untyped fields whose meaning depends on kind: a String and Function1 for
 * the search field, a status or option plus a Function0 for the card kinds, and Function0 plus
 * Modifier2 or Modifier2 plus ComposableLambda for the row kinds. The sync settings item takes a
 * View and a Function0. Kinds 0 to 4 forward to one composable with a constant change flag, and
 * kind 5 builds its own settings item.
 */
package app.actions;

import android.view.View;

import container.AppContainer;

import app.draw.SyncClick;

import app.episodes.DetailUiComponents;
import app.episodes.QualityOption;
import app.episodes.SuggestionMenus;
import app.episodes.SyncRow;

import app.extensions.ui.ExtensionComposables;

import internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.library.model.WatchStatus;

import modifier.Modifier2;

import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;

import app.ui.util.UiHelpers;

import vector.ImageVector;

public final class SyncContent implements Function2 {
    public final Object payload;
    public final boolean flag;
    public final boolean enabled;
    public final int kind;
    public final Object onClick;

    /**
     * Fixes kind 0, storing the query text in payload and the Function1 in onClick.
     */
    public SyncContent(boolean z2, String str, boolean z3, Function1 function1, int i2) {
        this.kind = 0;
        this.flag = z2;
        this.payload = str;
        this.enabled = z3;
        this.onClick = function1;
    }

    /**
     * Both general constructors take kind from their last argument. The caller must pair it with a
     * payload and onClick of the types invoke casts to, or a ClassCastException follows on first
     * render.
     */
    public SyncContent(Object obj, boolean z2, boolean z3, Function0 function0, int i2, int i3) {
        this.kind = i3;
        this.payload = obj;
        this.flag = z2;
        this.enabled = z3;
        this.onClick = function0;
    }

    public SyncContent(Object obj, boolean z2, boolean z3, Object obj2, int i2, int i3) {
        this.kind = i3;
        this.flag = z2;
        this.enabled = z3;
        this.payload = obj;
        this.onClick = obj2;
    }

    /**
     * Fixes kind 5, which invoke reaches through its default branch.
     */
    public SyncContent(boolean z2, boolean z3, View view, Function0 function0) {
        this.kind = 5;
        this.flag = z2;
        this.enabled = z3;
        this.payload = view;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String str = (String) this.payload;
                Function1 function1 = (Function1) this.onClick;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int i2 = ComposerKt.updateChangedFlags(3073);
                ExtensionComposables.SearchField(this.flag, str, this.enabled, function1, composer, i2);
                return Unit.INSTANCE;
            case 1:
                WatchStatus watchStatus = (WatchStatus) this.payload;
                Function0 function0 = (Function0) this.onClick;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i3 = ComposerKt.updateChangedFlags(1);
                DetailUiComponents.ProviderCard(watchStatus, this.flag, this.enabled, function0, composer2, i3);
                return Unit.INSTANCE;
            case 2:
                QualityOption qualityOption = (QualityOption) this.payload;
                Function0 function02 = (Function0) this.onClick;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i4 = ComposerKt.updateChangedFlags(1);
                SuggestionMenus.showAccountCard(qualityOption, this.flag, this.enabled, function02, composer3, i4);
                return Unit.INSTANCE;
            case 3:
                // The roles swap in kind 3: payload is the Function0 callback and onClick holds
                // the Modifier2.
                Function0 function03 = (Function0) this.payload;
                Modifier2 modifier2 = (Modifier2) this.onClick;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i5 = ComposerKt.updateChangedFlags(3073);
                SyncRow.ActionRow(this.flag, this.enabled, function03, modifier2, composer4, i5);
                return Unit.INSTANCE;
            case 4:
                Modifier2 modifier22 = (Modifier2) this.payload;
                ComposableLambda composableLambda = (ComposableLambda) this.onClick;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i6 = ComposerKt.updateChangedFlags(3073);
                SyncRow.ContentRow(this.flag, this.enabled, modifier22, composableLambda, composer5, i6);
                return Unit.INSTANCE;
            default:
                View view = (View) this.payload;
                Function0 function04 = (Function0) this.onClick;
                Composer composer6 = (Composer) obj;
                int intValue = (Integer) obj2;
                // The body runs unless the low two flag bits are exactly 2; in that case the
                // composer may skip the whole item.
                if (composer6.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // flag selects the language for both the title and the subtitle, and true
                    // gives Russian.
                    boolean z2 = this.flag;
                    String str2 = z2 ? "Синхронизация" : "Sync";
                    String str3 = z2 ? "Аккаунты, списки и проверка новых серий" : "Accounts, lists and episode checks";
                    ImageVector iconVectorD = AppContainer.syncIcon();
                    // The non-short-circuit | makes the composer compare both the View and the
                    // callback on every pass. The SyncClick is rebuilt when either changed or
                    // nothing is remembered yet, and otherwise the cached one is reused.
                    boolean zH = composer6.changedInstance(view) | composer6.changed(function04);
                    Object objP = composer6.rememberedValue();
                    if (zH || objP == ComposerDefaults.EMPTY) {
                        objP = new SyncClick(view, function04, 12);
                        composer6.updateRememberedValue(objP);
                    }
                    Function0 function05 = (Function0) objP;
                    // enabled goes straight through as the second argument, and the remembered
                    // SyncClick is passed as the Function0 near the end.
                    UiHelpers.SettingsItem(str2, this.enabled, null, str3, iconVectorD, null, 0L, 0L, false, null, null, true, null, 0.0f, null, function05, composer6, 100663296, 48, 63204);
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
