/*
 * Restart lambda with three constructors, each of which fixes branch: 0 re-invokes
 * SourceScreensKt.downloadRing, 1 JsonIds.chapterItem and 2 PlayerControls.VolumeIndicator. first
 * and second are untyped holders that invoke casts back according to branch, so the pairing of
 * branch and holder types is set only by the constructor for that branch. size is the one value
 * every target receives.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.carousel.ChapterHandle;
import app.player3.PlayerControls;
import app.player3.VolumeLevel;
import e2.Modifier2;
import o1.Composer;
import o1.ComposerKt;
import qj.JsonIds;

public final class PanelLambda implements Function2 {
    public final int branch;
    public final float size;
    public final Object first;
    public final Object second;

    /**
     * The trailing int is not stored; invoke uses constant flags instead of captured ones.
     */
    public PanelLambda(float f, BookCarouselState fileSize, Modifier2 modifier2, int i ) {
        this.branch = 0;
        this.size = f;
        this.first = fileSize;
        this.second = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (branch) {
            case 0:
                BookCarouselState fileSize = (BookCarouselState) first;
                Modifier2 modifier2 = (Modifier2) second;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Passes the fixed constant 385 through updateChangedFlags, unlike the 1 used by
                // the other two branches.
                int i = ComposerKt.updateChangedFlags(385);
                SourceScreensKt.downloadRing(size, fileSize, modifier2, composer, i);
                return Unit.INSTANCE;
            case 1:
                ChapterHandle chapterHandle = (ChapterHandle) first;
                Function0 function0 = (Function0) second;
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                int i3 = ComposerKt.updateChangedFlags(1);
                // The arguments are reordered from the fields: the handle and the callback come
                // first and size third.
                JsonIds.chapterItem(chapterHandle, function0, size, composer3, i3);
                return Unit.INSTANCE;
            default:
                VolumeLevel volumeLevel = (VolumeLevel) first;
                Modifier2 modifier22 = (Modifier2) second;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                int i2 = ComposerKt.updateChangedFlags(1);
                // size goes second here, between the volume level and the modifier.
                PlayerControls.VolumeIndicator(volumeLevel, size, modifier22, composer2, i2);
                return Unit.INSTANCE;
        }
    }

    public PanelLambda(ChapterHandle chapterHandle, Function0 function0, float f, int i ) {
        this.branch = 1;
        this.first = chapterHandle;
        this.second = function0;
        this.size = f;
    }

    public PanelLambda(VolumeLevel volumeLevel, float f, Modifier2 modifier2, int i ) {
        this.branch = 2;
        this.first = volumeLevel;
        this.size = f;
        this.second = modifier2;
    }
}
