package app.settings.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import app.net.body.HeaderUtils;
import app.ui.util.UiHelpers;
import app.text.PlayerSettingsStrings;
import io.ktor.websocket.w_2;
import ko.AppContainer;
import l2.Color2;
import l2.SolidBrush;
import o1.Composer;
import o1.MutableState;
import r2.EmptyPaths;
import r2.ImageVector;
import r2.ImageVectorBuilder;
import y1.ComposableLambda;
import y1.ComposableLambdas;

/**
 * Branch 0 renders the auto-skip row and any other value the auto-next row, each with a trailing
 * switch.
 */
public final class MediaControlLambda implements Function2 {
    public final int branch;
    public final PlayerSettingsStrings item;
    public final boolean enabled;
    public final View view;
    public final LibraryViewModel playerState;
    public final MutableState stateOf;

    public MediaControlLambda(PlayerSettingsStrings playerSettingsStrings, boolean z, View view, LibraryViewModel libraryViewModel, MutableState mutableState2, int i ) {
        this.branch = i;
        this.item = playerSettingsStrings;
        this.enabled = z;
        this.view = view;
        this.playerState = libraryViewModel;
        this.stateOf = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        MutableState mutableState2 = this.stateOf;
        LibraryViewModel playerSettingsState = this.playerState;
        View view = this.view;
        PlayerSettingsStrings item = this.item;
        boolean z = false;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValu = ((Integer) obj2).intValue();
                // The row runs when bit 0 is set or the low two bits are not 2; otherwise it is
                // skipped.
                if (composer.shouldExecute(intValu & 1, (intValu & 3) != 2)) {
                    String str = item.autoSkipTitle;
                    String str2 = item.autoSkipSubtitle;
                    // The icon is built lazily and cached in a static field, so the path is built
                    // only on the first composition.
                    ImageVector imageVector = AppContainer.cached;
                    if (imageVector == null) {
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList2 = EmptyPaths.list;
                        SolidBrush solidBrush = new SolidBrush(Color2.value);
                        // Two closed subpaths form the icon; each starts with a move, and each
                        // close ends that subpath before the next move.
                        w_2 pathBuilder = new w_2(2);
                        pathBuilder.k(4.0f, 18.0f);
                        pathBuilder.j(8.5f, -6.0f);
                        pathBuilder.i(4.0f, 6.0f);
                        pathBuilder.p(12.0f);
                        pathBuilder.d();
                        pathBuilder.k(13.0f, 6.0f);
                        pathBuilder.p(12.0f);
                        pathBuilder.j(8.5f, -6.0f);
                        pathBuilder.i(13.0f, 6.0f);
                        pathBuilder.d();
                        ImageVectorBuilder.addPath(imageVectorBuilder, pathBuilder.a, solidBrush, null, 1.0f, 0, 2, 1.0f);
                        imageVector = imageVectorBuilder.build();
                        AppContainer.cached = imageVector;
                    }
                    // The key 638191086 identifies this lambda's group, so it must stay stable
                    // between compositions and distinct from the auto-next key.
                    ComposableLambda composableLambda = ComposableLambdas.composableLambda(638191086, new ToggleSwitchLambda(view, playerSettingsState, mutableState2, 0), composer);
                    UiHelpers.SettingsItem(str, enabled, null, str2, imageVector, null, 0L, 0L, false, null, null, false, null, 0.0f, composableLambda, null, composer, 100663296, 196608, 98020);
                } else {
                    composer.skipCurrentGroup();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValu2 = ((Integer) obj2).intValue();
                // Same skip test as branch 0; the `z` fallback is always false here.
                if (composer2.shouldExecute(intValu2 & 1, (intValu2 & 3) != 2 ? true : z)) {
                    String str3 = item.autoNextTitle;
                    String str4 = item.autoNextSubtitle;
                    // This static cache is separate from the one in branch 0, so each icon is
                    // built at most once.
                    ImageVector imageVector2 = HeaderUtils.cached;
                    if (imageVector2 == null) {
                        ImageVectorBuilder imageVectorBuilder2 = new ImageVectorBuilder("Filled.SkipNext", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        EmptyList emptyList3 = EmptyPaths.list;
                        SolidBrush solidBrush2 = new SolidBrush(Color2.value);
                        w_2 pathBuilder2 = new w_2(2);
                        pathBuilder2.k(6.0f, 18.0f);
                        pathBuilder2.j(8.5f, -6.0f);
                        pathBuilder2.i(6.0f, 6.0f);
                        pathBuilder2.p(12.0f);
                        pathBuilder2.d();
                        pathBuilder2.k(16.0f, 6.0f);
                        pathBuilder2.p(12.0f);
                        pathBuilder2.h(2.0f);
                        pathBuilder2.o(6.0f);
                        pathBuilder2.h(-2.0f);
                        pathBuilder2.d();
                        ImageVectorBuilder.addPath(imageVectorBuilder2, pathBuilder2.a, solidBrush2, null, 1.0f, 0, 2, 1.0f);
                        imageVector2 = imageVectorBuilder2.build();
                        HeaderUtils.cached = imageVector2;
                    }
                    // ToggleSwitchLambda branch 1 binds this switch to autoNextEpisode, while
                    // branch 0 binds it to autoSkipSegments.
                    UiHelpers.SettingsItem(str3, enabled, null, str4, imageVector2, null, 0L, 0L, false, null, null, false, null, 0.0f, ComposableLambdas.composableLambda(-1403933457, new ToggleSwitchLambda(view, playerSettingsState, mutableState2, 1), composer2), null, composer2, 100663296, 196608, 98020);
                } else {
                    composer2.skipCurrentGroup();
                }
                return Unit.INSTANCE;
        }
    }
}
