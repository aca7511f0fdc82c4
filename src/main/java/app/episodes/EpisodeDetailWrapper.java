/*
 * Holds every argument of one EpisodeItemRenderer.episodeItem call and replays that call with the
 * composer taken from its first argument. Its second argument is ignored. The two stored flag
 * words pass through o1.h_2.B and become the last two arguments. The values are passed in the
 * constructor's parameter order, which differs from the order the fields are declared in.
 */
package app.episodes;

import com.example.myapplication.media.progress.EpisodePlaybackProgress;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EpisodeDetailWrapper implements Function2 {
    /**
     * Goes into the first episodeItem slot, the same place where EpisodeDetailContent passes its
     * index.
     */
    public final int mode;

    public final boolean showDialog;

    public final EpisodeDetails viewModel;

    public final boolean isEnabled;

    public final EpisodePlaybackProgress progress;

    public final Float rating;

    public final String title;

    public final EpisodeRating2 episodeState;

    public final Function0 onPlay;

    public final Function1 onRate;

    public final Function0 onClose;

    public final boolean isWatched;

    public final boolean isPlaying;

    /**
     * Set at construction and turned into the last two episodeItem arguments on each invoke.
     */
    public final int changedFlags;

    public final int changedFlags2;

    public EpisodeDetailWrapper(
            final int mode,
            final EpisodeDetails viewModel,
            final String title,
            final EpisodeRating2 episodeState,
            final EpisodePlaybackProgress progress,
            final boolean isEnabled,
            final boolean showDialog,
            final Float rating,
            final boolean isWatched,
            final boolean isPlaying,
            final Function0 onPlay,
            final Function0 onClose,
            final Function1 onRate,
            final int changedFlags,
            final int changedFlags2
    ) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.title = title;
        this.episodeState = episodeState;
        this.progress = progress;
        this.isEnabled = isEnabled;
        this.showDialog = showDialog;
        this.rating = rating;
        this.isWatched = isWatched;
        this.isPlaying = isPlaying;
        this.onPlay = onPlay;
        this.onClose = onClose;
        this.onRate = onRate;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(
            final Object arg1,
            final Object arg2
    ) {
        final o1.j0_2 $composer = (o1.j0_2) arg1;

        // Only the first word gets bit 0 set, so for example changedFlags 6 becomes B(7), while
        // changedFlags2 goes to B unchanged.
        final int changedValue = o1.h_2.B(this.changedFlags | 1);
        final int changedValue2 = o1.h_2.B(this.changedFlags2);

        EpisodeItemRenderer.episodeItem(
                this.mode,
                this.viewModel,
                this.title,
                this.episodeState,
                this.progress,
                this.isEnabled,
                this.showDialog,
                this.rating,
                this.isWatched,
                this.isPlaying,
                this.onPlay,
                this.onClose,
                this.onRate,
                $composer,
                changedValue,
                changedValue2
        );

        return Unit.INSTANCE;
    }
}
