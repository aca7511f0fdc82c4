/*
 * Compose content lambdas for small action slots, with kind choosing one of four layouts. invoke
 * receives a Composer and a changed-flags Integer. Kinds 0 and 2 use the flags to run or skip
 * their group, while kind 1 and the default branch ignore them and forward a constant flag value.
 * useRussian picks between the Russian and English labels wherever a branch shows text. payload
 * holds a different type per kind and is cast inside the matching branch.
 */
package app.actions;

import android.support.v4.media.session.IconFactory;

import coroutines.ProgressAction;

import app.episodes.AnimationDefaults;

import app.extensions.ui.AppHelpers;
import app.extensions.ui.ExtensionComposables;

import graphics.Color2;
import graphics.SolidBrush;

import io.ktor.websocket.PathBuilder;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import layout.SizeModifiers;

import material.ColorTokens;
import app.compose.lambdas.LocalColors;
import material.ProgressIndicators;
import material.VectorIcon;

import app.media2.ChapterRef;

import modifier.Modifier2;
import modifier.ModifierCompanion;

import app.progress.DownloadProgress;

import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;

import app.streak.StreakManager;

import theme.AppColors;

import vector.EmptyPaths;
import vector.ImageVector;
import vector.ImageVectorBuilder;

public final class ActionButtonContent implements Function2 {
    public final Object payload;
    public final boolean isCompact;
    public final boolean useRussian;

    /**
     * kind comes from the last argument, and payload must match it: invoke casts payload to a
     * Function0, StreakManager, DownloadProgress or ChapterRef for kinds 0, 1, 2 and any other
     * value, and a mismatch throws ClassCastException.
     */
    public ActionButtonContent(Object obj, boolean z2, boolean z3, int i2, int i3) {
        this.kind = i3;
        this.payload = obj;
        this.isCompact = z2;
        this.useRussian = z3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Function0 function0 = (Function0) this.payload;
                boolean z = this.isCompact;
                boolean z2 = this.useRussian;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // The body runs unless the low two flag bits equal 2. For example, flags 2 give 2
                // & 3 == 2, so the second argument is false and the composer may skip, while flags
                // 0 or 1 force the body to run. On a skip, skipToGroupEnd keeps the group
                // structure balanced.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    if (z) {
                        // Each branch opens a replace group with its own key, so switching between
                        // the compact and full layouts replaces the old content instead of reusing
                        // its slots. The single end(false) below closes whichever group was
                        // opened.
                        composer.startReplaceGroup(286772788);
                        ExtensionComposables.ProgressIndicatorRow(0, composer);
                    } else {
                        composer.startReplaceGroup(286773485);
                        ExtensionComposables.CatalogCategoryHeader(z2 ? "Добавить" : "Add", true, function0, composer, 48);
                    }
                    composer.end(false);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                StreakManager streakManager = (StreakManager) this.payload;
                boolean z3 = this.isCompact;
                boolean z4 = this.useRussian;
                ((Integer) obj2).getClass();
                // The flags Integer is only type-checked and its value is dropped, so the callee
                // gets updateChangedFlags(9) instead of the caller's change bits.
                AppHelpers.ShowPromoEffect(streakManager, z3, z4, (Composer) obj, ComposerKt.updateChangedFlags(9));
                return Unit.INSTANCE;
            case 2:
                DownloadProgress downloadProgress = (DownloadProgress) this.payload;
                boolean z5 = this.isCompact;
                boolean z6 = this.useRussian;
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
                    // The three states are checked in order: an in-progress download shows a
                    // spinner, and otherwise isCompact picks the done icon or the download icon. A
                    // non-null progress wins even when isCompact is true.
                    if (downloadProgress != null) {
                        composer2.startReplaceGroup(-215650679);
                        long j = AppColors.surfaceColor;
                        long j2 = ((ColorTokens) composer2.consume(LocalColors.KEY)).trackColor;
                        float f = (float) 2;
                        Modifier2 modifierM = SizeModifiers.size(modifierCompanion, 20);
                        // The ProgressAction lambda is kept in the composition and rebuilt only
                        // when a different DownloadProgress instance arrives or nothing is
                        // remembered yet, so recomposing with the same object keeps the same
                        // lambda.
                        boolean zH = composer2.changedInstance(downloadProgress);
                        Object objP = composer2.rememberedValue();
                        if (zH || objP == ComposerDefaults.EMPTY) {
                            objP = new ProgressAction(downloadProgress, 15);
                            composer2.updateRememberedValue(objP);
                        }
                        // The spinner is 20 units square with stroke width 2, using the surface
                        // color and the theme trackColor.
                        ProgressIndicators.circular((Function0) objP, modifierM, j, f, j2, 0, 0.0f, composer2, 3120);
                        composer2.end(false);
                    } else if (z5) {
                        composer2.startReplaceGroup(-215340307);
                        ImageVector iconVector = ExtensionComposables.closeIcon;
                        // The vector is built only while the static closeIcon is null, then stored
                        // there so later renders reuse it.
                        if (iconVector == null) {
                            ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Rounded.DownloadDone", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                            EmptyList list = EmptyPaths.EMPTY;
                            long j3 = Color2.BLACK;
                            SolidBrush solidBrush = new SolidBrush(j3);
                            PathBuilder pathBuilder = new PathBuilder(2);
                            // The first subpath is a 12-wide bar from x 6 to 18, between y 18 and
                            // 20, with half-round ends. The second starts at (11.01, 13.9) and
                            // traces a tick whose long arm rises 6.43 along each axis.
                            pathBuilder.moveTo(6.0f, 18.0f);
                            pathBuilder.horizontalLineToRelative(12.0f);
                            pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, 0.45f, 1.0f, 1.0f);
                            pathBuilder.reflectiveCurveToRelative(-0.45f, 1.0f, -1.0f, 1.0f);
                            pathBuilder.lineTo(6.0f, 20.0f);
                            pathBuilder.curveToRelative(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f);
                            pathBuilder.reflectiveCurveToRelative(0.45f, -1.0f, 1.0f, -1.0f);
                            pathBuilder.close();
                            pathBuilder.moveTo(11.01f, 13.9f);
                            pathBuilder.curveToRelative(-0.78f, 0.77f, -2.04f, 0.77f, -2.82f, -0.01f);
                            pathBuilder.lineTo(6.0f, 11.7f);
                            pathBuilder.curveToRelative(-0.55f, -0.55f, -0.54f, -1.44f, 0.03f, -1.97f);
                            pathBuilder.curveToRelative(0.54f, -0.52f, 1.4f, -0.5f, 1.92f, 0.02f);
                            pathBuilder.lineTo(9.6f, 11.4f);
                            pathBuilder.lineToRelative(6.43f, -6.43f);
                            pathBuilder.curveToRelative(0.54f, -0.54f, 1.41f, -0.54f, 1.95f, 0.0f);
                            pathBuilder.lineToRelative(0.04f, 0.04f);
                            pathBuilder.curveToRelative(0.54f, 0.54f, 0.54f, 1.42f, -0.01f, 1.96f);
                            pathBuilder.lineToRelative(-7.0f, 6.93f);
                            pathBuilder.close();
                            ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.nodes, solidBrush, null, 1.0f, 0, 2, 1.0f);
                            iconVector = imageVectorBuilder.build();
                            ExtensionComposables.closeIcon = iconVector;
                        }
                        String str = z6 ? "Удалить загрузку" : "Delete download";
                        long j4 = AppColors.surfaceColor;
                        VectorIcon.draw(iconVector, str, SizeModifiers.size(modifierCompanion, 20), j4, composer2, 384, 0);
                        composer2.end(false);
                    } else {
                        composer2.startReplaceGroup(-215070049);
                        ImageVector iconVector2 = IconFactory.downloadIcon();
                        String str2 = z6 ? "Скачать главу" : "Download chapter";
                        // The download icon takes the surface color at 0.85 alpha while the done
                        // icon uses it unchanged, so the two states differ in tint as well as
                        // shape.
                        long jB = Color2.withAlpha(AppColors.surfaceColor, 0.85f);
                        VectorIcon.draw(iconVector2, str2, SizeModifiers.size(modifierCompanion, 20), jB, composer2, 384, 0);
                        composer2.end(false);
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                ChapterRef chapterRef = (ChapterRef) this.payload;
                boolean z7 = this.isCompact;
                boolean z8 = this.useRussian;
                ((Integer) obj2).getClass();
                // As in kind 1, the incoming flags are discarded and updateChangedFlags(1) is
                // forwarded.
                AnimationDefaults.ChapterContent(chapterRef, z7, z8, (Composer) obj, ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes kind 2, so invoke treats payload as a nullable DownloadProgress.
     */
    public ActionButtonContent(DownloadProgress downloadProgress, boolean z2, boolean z3) {
        this.kind = 2;
        this.payload = downloadProgress;
        this.isCompact = z2;
        this.useRussian = z3;
    }

    /**
     * Fixes kind 0; the click lambda comes last here but is stored in payload.
     */
    public ActionButtonContent(boolean z2, boolean z3, Function0 function0) {
        this.kind = 0;
        this.isCompact = z2;
        this.useRussian = z3;
        this.payload = function0;
    }

    /**
     * final, so a given instance renders the same branch on every invoke.
     */
    public final int kind;
}
