/*
 * Draws one of two entries of the sources settings section: branch 0 is a clickable row for extra
 * sources and any other value is the whisper model item. Both read a SettingsUiState from
 * languageState to choose Russian or English text. Both route clicks to syncState or to a haptic
 * on view through callbacks stored in composition slots. emptyMarker is fetched once per call and
 * compared with each slot read to tell a first composition from a reuse.
 */
package app.settings.ui;

import android.view.View;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PlayCircleKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.anilist.Language;
import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import app.ui.actions.ToggleSettingLambda;
import app.ui.util.UiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SourcesSectionLambda implements Function2 {
    public final int branch;
    public final boolean enabled;
    public final View view;
    public final State languageState;
    /**
     * Branch 0 hands it to ToggleSettingLambda; the default branch's sheet callback stores
     * WhisperModelSheet.INSTANCE into it.
     */
    public final MutableState syncState;

    public SourcesSectionLambda(boolean z, View view, State mutableState2, MutableState mutableState, int i ) {
        this.branch = i;
        this.enabled = z;
        this.view = view;
        this.languageState = mutableState2;
        this.syncState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        boolean z = false;
        Object emptyMarker = Composer.Companion.getEmpty();
        MutableState mutableState = this.syncState;
        State mutableState2 = this.languageState;
        View view = this.view;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValu = ((Integer) obj2).intValue();
                if (composer.shouldExecute((intValu & 3) != 2 ? true : z, intValu & 1)) {
                    // The language is read once for each string. Each read compares it with
                    // Language.RU, so RU gives both Russian texts and any other language gives
                    // both English ones.
                    boolean z2 = ((SettingsUiState) mutableState2.getValue()).getLanguage() == Language.RU;
                    boolean z3 = z2;
                    String str2 = z3 ? "Дополнительные источники" : "Additional sources";
                    boolean z4 = ((SettingsUiState) mutableState2.getValue()).getLanguage() == Language.RU;
                    boolean z5 = z4;
                    String str3 = z5 ? "WebDAV, Jellyfin и Emby" : "WebDAV, Jellyfin and Emby";
                    // Icons.Filled.PlayCircle of the icons library (built once and cached there).
                    ImageVector imageVector = PlayCircleKt.getPlayCircle(Icons.Filled.INSTANCE);
                    boolean changed = composer.changed(view);
                    Object rememberedValue = composer.rememberedValue();
                    // Keyed only on view: the callback is created when the slot is empty and
                    // replaced only when view changes.
                    if (changed || rememberedValue == emptyMarker) {
                        rememberedValue = new ToggleSettingLambda(view, mutableState, 5);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 function0 = (Function0) rememberedValue;
                    // As in the other settings rows, the remembered callback goes in the click
                    // slot and the icon goes in as an ImageVector with the drawable slot null.
                    UiHelpers.SettingsItem(str2, enabled, null, str3, imageVector, null, 0L, 0L, false, null, null, true, null, 0.0f, null, function0, composer, 100663296, 48, 63204);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValu2 = ((Integer) obj2).intValue();
                if (composer2.shouldExecute((intValu2 & 3) != 2, intValu2 & 1)) {
                    // The state is read once here, which subscribes this scope, and only its
                    // language is passed on.
                    SettingsUiState settingsUiState = (SettingsUiState) mutableState2.getValue();
                    boolean changed2 = composer2.changed(view);
                    Object rememberedValue2 = composer2.rememberedValue();
                    // The haptic callback captures only view, so a change of view is the one
                    // reason to rebuild it.
                    if (changed2 || rememberedValue2 == emptyMarker) {
                        // A light haptic on the view (SwitchedSupplier's kind 27, left out with its merged class).
                        rememberedValue2 = (Function0) () -> {
                            HapticFeedback.perform(view, ThemeMode.Light);
                            return Unit.INSTANCE;
                        };
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function0 function02 = (Function0) rememberedValue2;
                    // This second rememberedValue reads the next slot. The two reads must stay in
                    // this order on every composition, or each would get the other's stored
                    // callback.
                    Object rememberedValue3 = composer2.rememberedValue();
                    // No key is checked, so this callback is created on first composition and
                    // reused afterwards, keeping the syncState it captured then.
                    if (rememberedValue3 == emptyMarker) {
                        // Opens the whisper model sheet (ExpandToggleAction's kind 2, which stands nowhere).
                        rememberedValue3 = (Function0) () -> {
                            mutableState.setValue(WhisperModelSheet.INSTANCE);
                            return Unit.INSTANCE;
                        };
                        composer2.updateRememberedValue(rememberedValue3);
                    }
                    // The haptic callback and the sheet opener go in as separate Function0
                    // arguments, haptic first.
                    SourceScreensKt.whisperModelItem(settingsUiState.getLanguage(), enabled, function02, (Function0) rememberedValue3, composer2, 3072);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
