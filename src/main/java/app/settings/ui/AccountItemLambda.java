/*
 * Draws one of three settings rows as a Compose content lambda that takes a Composer and a
 * changed-flags int, with the row picked by the branch fixed at construction. When Compose reports
 * nothing changed and skipping is allowed, each branch skips its body. Otherwise it remembers a
 * click callback and passes that callback, with the row's strings from item, to
 * UiHelpers.SettingsItem. The callback is a ToggleSettingLambda over view and accountState, stored
 * in a composition slot and rebuilt only when its keys change, so later recompositions hand
 * SettingsItem the same instance.
 */
package app.settings.ui;

import android.view.View;

import com.phnem.vetro.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.library.model.AnimeDetails;
import app.ui.actions.ToggleSettingLambda;
import app.ui.util.UiHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class AccountItemLambda implements Function2 {
    /**
     * 0 builds the row from getAccountRowTitle and getAccountRowDesc, 1 from getDevLabel and
     * getDevInfo, and any other value from getDeveloperLabel plus the current Boolean of
     * accountState.
     */
    public final int branch;
    public final AnimeDetails item;
    public final boolean enabled;
    public final View view;
    /**
     * Holds a Boolean. Only the default branch reads it here, but every branch passes it to its
     * ToggleSettingLambda.
     */
    public final MutableState accountState;

    public AccountItemLambda(AnimeDetails item, boolean enabled, View view, MutableState accountState, int branch) {
        this.branch = branch;
        this.item = item;
        this.enabled = enabled;
        this.view = view;
        this.accountState = accountState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.branch) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // The first argument is false only when the low two bits read 2, meaning the
                // inputs are known unchanged, and bit 0 is passed along. For example, intValue 2
                // can skip while 3 must run.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    boolean changed = composer.changed(this.view);
                    Object rememberedValue = composer.rememberedValue();
                    // This slot is keyed only on view. On first composition the slot still holds
                    // the empty marker, so the callback is created; after that it is rebuilt only
                    // when view changes, and a new accountState alone keeps the stored callback.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ToggleSettingLambda(this.view, this.accountState, 3);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    UiHelpers.SettingsItem(this.item.getAccountRowTitle(), this.enabled, null, this.item.getAccountRowDesc(), null, R.drawable.hugeicon_account, 0L, 0L, false, null, null, true, null, 0.0f, null, (Function0) rememberedValue, composer, 100663296, 48, 63188);
                } else {
                    // A skipped body still has to move the composer past this group's slots, so
                    // the earlier output stays in place.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    boolean changed2 = composer2.changed(this.view);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new ToggleSettingLambda(this.view, this.accountState, 8);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    UiHelpers.SettingsItem(this.item.getDevLabel(), this.enabled, null, this.item.getDevInfo(), null, R.drawable.hugeicon_contact, 0L, 0L, false, null, null, true, null, 0.0f, null, (Function0) rememberedValue2, composer2, 100663296, 48, 63188);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                if (composer3.shouldExecute((intValue3 & 3) != 2, intValue3 & 1)) {
                    // Reading the state during composition subscribes this scope, so a change to
                    // the Boolean recomposes the row with the new value.
                    boolean booleanValue = ((Boolean) this.accountState.getValue()).booleanValue();
                    // The non-short-circuit | makes both checks run on every pass. Each check
                    // records its value in its own slot, so slot positions stay aligned. Unlike
                    // branches 0 and 1, a different accountState instance also rebuilds the
                    // callback here.
                    boolean changed = composer3.changed(this.view) | composer3.changedInstance(this.accountState);
                    Object rememberedValue = composer3.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ToggleSettingLambda(this.view, this.accountState, 4);
                        composer3.updateRememberedValue(rememberedValue);
                    }
                    // The boxed current Boolean goes where branches 0 and 1 pass null, and false
                    // goes where they pass true.
                    UiHelpers.SettingsItem(this.item.getDeveloperLabel(), this.enabled, null, null, null, R.drawable.hugeicon_developer, 0L, 0L, false, null, null, false, Boolean.valueOf(booleanValue), 0.0f, null, (Function0) rememberedValue, composer3, 100663296, 0, 61148);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
