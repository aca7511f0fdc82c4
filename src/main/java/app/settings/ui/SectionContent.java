/*
 * Adapts three different composable calls to one Function2 of Composer and changed flags, and kind
 * chooses which call runs. The first constructor stores a title, a Function0 and an icon-like
 * object for kinds 0 and 1. The second fixes kind 2 and reuses the same Object fields to hold a
 * FaceController, FaceSettings and a Function1. invoke casts those fields back to the types its
 * branch needs, so each field's meaning depends on kind.
 */
package app.settings.ui;

import e2.Modifier2;
import face.ui.FaceController;
import face.ui.FaceScreenKt;
import face.ui.FaceSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import o1.h_2;
import r2.ImageVector;

public final class SectionContent implements Function2 {
    public final int kind;
    public final Object title;
    public final Object onClick;
    public final Modifier2 textStyle;
    public final Object icon;
    public final boolean selected;
    public final boolean enabled;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Precondition: kind must be 0 or 1, with icon an ImageVector for kind 0 or an ExternalIds for
     * kind 1. Any other kind reaches the default branch, which throws when it casts the String
     * title to FaceController.
     */
    public SectionContent(String title, Function0 onClick, Modifier2 textStyle, Object icon, boolean selected, boolean enabled, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.title = title;
        this.onClick = onClick;
        this.textStyle = textStyle;
        this.icon = icon;
        this.selected = selected;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public SectionContent(FaceController faceController, FaceSettings faceSettings, boolean selected, Modifier2 textStyle, Function1 onChange, boolean enabled, int changedFlags, int defaultFlags) {
        this.kind = 2;
        this.title = faceController;
        this.onClick = faceSettings;
        this.selected = selected;
        this.textStyle = textStyle;
        this.icon = onChange;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                String title = (String) this.title;
                Function0 onClick = (Function0) this.onClick;
                ImageVector icon = (ImageVector) this.icon;
                ((Integer) changed).getClass();
                SourceScreensKt.choiceButton(title, onClick, this.textStyle, icon, this.selected, this.enabled, (Composer) composer, h_2.B(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                String title = (String) this.title;
                Function0 onClick = (Function0) this.onClick;
                ExternalIds externalIds = (ExternalIds) this.icon;
                ((Integer) changed).getClass();
                SourceScreensKt.styledButton(title, onClick, this.textStyle, externalIds, this.selected, this.enabled, (Composer) composer, h_2.B(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            default: {
                FaceController faceController = (FaceController) this.title;
                FaceSettings faceSettings = (FaceSettings) this.onClick;
                Function1 onChange = (Function1) this.icon;
                ((Integer) changed).getClass();
                FaceScreenKt.FaceControls(faceController, faceSettings, this.selected, this.textStyle, onChange, this.enabled, (Composer) composer, h_2.B(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
