package app.episodes;

import com.example.myapplication.domain.seasons.SeasonInfo;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 shared by the episode row's actions, picked by kind: 0 plays the episode, 1
 * downloads it or removes its file. (R8 merged an OkHttp push-cancel task in as a third kind; that
 * is the library's own code, on the class path, and is not kept here.)
 */
public final class SeasonAction implements Function0<Unit> {
    public final int kind;
    public final Object owner;
    public final Object info;
    public final int number;

    public SeasonAction(SeasonViewModel owner, SeasonInfo info, int number, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.info = info;
        this.number = number;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                ((SeasonViewModel) this.owner).playEpisode((SeasonInfo) this.info, this.number);
                return Unit.INSTANCE;
            case 1:
                // A downloaded episode's file is removed; a missing or failed one is downloaded (again).
                SeasonViewModel seasonViewModel = (SeasonViewModel) this.owner;
                SeasonInfo info = (SeasonInfo) this.info;
                int episodeNumber = this.number;
                seasonViewModel.getClass();
                EpisodeKey episodeKey = new EpisodeKey(info.getSeasonNumber(), episodeNumber);
                EpisodeSource episodeSource = seasonViewModel.statusOf(episodeKey);
                if (episodeSource instanceof Downloaded) {
                    seasonViewModel.removeFile(episodeKey, ((Downloaded) episodeSource).getFilePath());
                } else if (episodeSource instanceof DownloadCompleted) {
                    seasonViewModel.removeFile(episodeKey, ((DownloadCompleted) episodeSource).getFilePath());
                } else if (episodeSource.equals(DownloadIdle.INSTANCE) || (episodeSource instanceof FailedState)) {
                    seasonViewModel.requestDownload(new DownloadEpisode(info, episodeNumber), info, episodeNumber, false);
                } else if (!episodeSource.equals(DownloadQueued.INSTANCE) && !(episodeSource instanceof DownloadingState)) {
                    throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
