/*
 * No-argument callback that finishes the captured activity and returns Unit, usable wherever a
 * Kotlin Function0 is expected.
 */
package app.player;

import android.app.Activity;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishActivityAction implements Function0 {
    public final int mediaItemCount;
    public final StreamPlayerActivity download;

    public FinishActivityAction(StreamPlayerActivity streamPlayerActivity, int i) {
        this.mediaItemCount = i;
        this.download = streamPlayerActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.mediaItemCount;
        Activity activity = this.download;
        // Both branches call finish, so the activity closes for any mediaItemCount, zero or not;
        // the int only chooses between identical paths.
        switch (i) {
            case 0: {
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                activity.finish();
                return Unit.INSTANCE;
            }
            default: {
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
