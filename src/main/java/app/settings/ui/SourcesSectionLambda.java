package app.settings.ui;

import android.view.View;

import app.anilist.Language;
import app.ui.TextUtils2;
import app.ui.actions.ToggleSettingLambda;
import app.ui.util.UiHelpers;
import fa.ImageResources;
import io.ktor.websocket.w_2;
import app.compose.lambdas.SwitchedSupplier;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import l2.Color2;
import l2.SolidBrush;
import o1.Composer;
import o1.ComposerDefaults;
import o1.EmptyMarker;
import o1.MutableState;
import r2.EmptyPaths;
import r2.ImageVector;
import r2.ImageVectorBuilder;

/**
 * Composable content lambda whose branch picks which settings row it renders: 0 is the additional
 * sources row, any other value the whisper model row.
 */
public final class SourcesSectionLambda implements Function2 {
    public final int branch;
    public final boolean enabled;
    public final View view;
    public final MutableState languageState;
    public final MutableState syncState;

    public SourcesSectionLambda(boolean z, View view, MutableState mutableState2, MutableState mutableState, int i ) {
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
        EmptyMarker emptyMarker = ComposerDefaults.empty;
        MutableState mutableState = this.syncState;
        MutableState mutableState2 = this.languageState;
        View view = this.view;
        // Only branch 0 is special-cased; every other branch value falls through to the whisper
        // model row.
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValu = ((Integer) obj2).intValue();
                // Bit 0 of the changed flags forces execution; a low two-bit value of 2 means
                // nothing changed, so the composer may skip the group.
                if (composer.shouldExecute(intValu & 1, (intValu & 3) != 2 ? true : z)) {
                    // Russian text is chosen only for Language.RU; every other language shows
                    // English.
                    boolean z2 = ((SettingsUiState) mutableState2.getValue()).language == Language.RU;
                    boolean z3 = z2;
                    String str2 = z3 ? "Дополнительные источники" : "Additional sources";
                    boolean z4 = ((SettingsUiState) mutableState2.getValue()).language == Language.RU;
                    boolean z5 = z4;
                    String str3 = z5 ? "WebDAV, Jellyfin и Emby" : "WebDAV, Jellyfin and Emby";
                    // The icon is built once and kept in a static field, so later compositions
                    // reuse the same ImageVector instead of rebuilding the path.
                    ImageVector imageVector = ImageResources.cached;
                    if (imageVector == null) {
                        // The viewport is 24 by 24 units and all path coordinates below are in
                        // that space.
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.PlayCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList2 = EmptyPaths.list;
                        SolidBrush solidBrush = new SolidBrush(Color2.value);
                        w_2 pathBuilder = TextUtils2.moveTo(12.0f, 2.0f);
                        pathBuilder.e(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f);
                        pathBuilder.n(4.48f, 10.0f, 10.0f, 10.0f);
                        pathBuilder.n(10.0f, -4.48f, 10.0f, -10.0f);
                        pathBuilder.m(17.52f, 2.0f, 12.0f, 2.0f);
                        pathBuilder.d();
                        pathBuilder.k(9.5f, 16.5f);
                        pathBuilder.p(-9.0f);
                        pathBuilder.j(7.0f, 4.5f);
                        pathBuilder.i(9.5f, 16.5f);
                        pathBuilder.d();
                        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.a, solidBrush, null, 1.0f, 0, 2, 1.0f);
                        imageVector = imageVectorBuilder.build();
                        ImageResources.cached = imageVector;
                    }
                    // The click handler is recreated only when the view changes or nothing is
                    // remembered yet, so an unchanged view keeps the same handler across
                    // recompositions.
                    boolean changed = composer.changed(view);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == emptyMarker) {
                        rememberedValue = new ToggleSettingLambda(view, mutableState, 5);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 function0 = (Function0) rememberedValue;
                    UiHelpers.SettingsItem(str2, enabled, null, str3, imageVector, null, 0L, 0L, false, null, null, true, null, 0.0f, null, function0, composer, 100663296, 48, 63204);
                } else {
                    composer.skipCurrentGroup();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValu2 = ((Integer) obj2).intValue();
                // Same skip rule as branch 0: the group runs when bit 0 is set or the low two bits
                // are not 2.
                if (composer2.shouldExecute(intValu2 & 1, (intValu2 & 3) != 2)) {
                    SettingsUiState settingsUiState = (SettingsUiState) mutableState2.getValue();
                    boolean changed2 = composer2.changed(view);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == emptyMarker) {
                        rememberedValue2 = new SwitchedSupplier(view, 27);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function0 function02 = (Function0) rememberedValue2;
                    // This handler depends only on captured state and is remembered on first
                    // composition alone; a changed view does not replace it.
                    Object rememberedValue3 = composer2.rememberedValue();
                    if (rememberedValue3 == emptyMarker) {
                        rememberedValue3 = new ExpandToggleAction(mutableState, 2);
                        composer2.updateRememberedValue(rememberedValue3);
                    }
                    SourceScreensKt.whisperModelItem(settingsUiState.language, enabled, function02, (Function0) rememberedValue3, composer2, 3072);
                } else {
                    composer2.skipCurrentGroup();
                }
                return Unit.INSTANCE;
        }
    }
}
