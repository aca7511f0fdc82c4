/*
 * Runs one of two season actions against SeasonViewModel state. The expand toggle rebuilds the set
 * of expanded season numbers from a copy and publishes it with a compareAndSet loop, keeping every
 * other EpisodeMenuUiState field. The download-or-remove path builds keys for episodes 1 to the
 * season's count, reads each status through statusOf, and then calls requestDownload at most once
 * or removeFile for each stored path.
 */
package app.episodes;

import com.example.myapplication.domain.seasons.SeasonInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Season actions: case 0 toggles whether the season is expanded; otherwise,
 * if some episode is not downloaded, the season's download starts from the
 * first missing or failed one, else every downloaded episode's file is removed.
 */
public final class SeasonActions implements Function0 {

    public final int kind;
    public final SeasonViewModel state;
    public final SeasonInfo season;

    public SeasonActions(SeasonViewModel state, SeasonInfo season, int kind) {
        this.kind = kind;
        this.state = state;
        this.season = season;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                final int seasonNumber = this.season.getSeasonNumber();
                final MutableStateFlow i = this.state.getUiState();
                Object value;
                EpisodeMenuUiState value2;
                Set mutableSet;
                do {
                    value = i.getValue();
                    value2 = (EpisodeMenuUiState) value;
                    // toMutableSet makes a new set, so this code never changes the set inside the
                    // published state and each retry starts from fresh data.
                    mutableSet = CollectionsKt.toMutableSet((Iterable) value2.getExpandedSeasons());
                    // add returns false when the season is already expanded, and the remove then
                    // collapses it: with {1, 3}, season 3 gives {1} and season 2 gives {1, 2, 3}.
                    if (!mutableSet.add(seasonNumber)) {
                        mutableSet.remove(seasonNumber);
                    }
                } while (!i.compareAndSet(value, value2.copy(mutableSet, value2.getVisuals(), value2.getSeasonCovers(), value2.getActions(), value2.getPlayback(), value2.getRatings(), value2.getWatchedThrough(), value2.getSelectedQuality(), value2.getQualityPicker(), value2.getQualityChipVersion(), value2.getStreaming(), value2.getResolvingQuality(), value2.getDiscoveringSeasons())));
                return Unit.INSTANCE;
            default:
                final SeasonViewModel viewModel = this.state;
                viewModel.getClass();
                final SeasonInfo season2 = this.season;
                final int seasonNumber2 = season2.getSeasonNumber();
                final int episodeCount = season2.getEpisodes();
                // A negative episode count is clamped to 0, giving the empty range 1..0 and an
                // empty key list, so the action does nothing.
                final IntProgression intProgression = new IntRange(1, episodeCount < 0 ? 0 : episodeCount);
                final ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(intProgression, 10));
                final IntIterator iterator = intProgression.iterator();
                while (iterator.hasNext()) {
                    list.add(new EpisodeKey(seasonNumber2, iterator.nextInt()));
                }
                if (!list.isEmpty()) {
                    final Iterator iterator2 = list.iterator();
                    while (iterator2.hasNext()) {
                        final EpisodeKey episodeKey = (EpisodeKey) iterator2.next();
                        // The first episode that is neither Downloaded nor DownloadCompleted sends
                        // the action down the download path; the removal loop below runs only when
                        // every episode is downloaded.
                        if (!(viewModel.statusOf(episodeKey) instanceof Downloaded || viewModel.statusOf(episodeKey) instanceof DownloadCompleted)) {
                            Integer firstEpisode = null;
                            // The search restarts at episode 1, so it finds the lowest idle or
                            // failed episode, not necessarily the one that triggered it: with 1
                            // and 2 downloaded, 3 failed and 4 and 5 idle, the download starts at
                            // 3.
                            final Iterator iterator3 = new IntRange(1, episodeCount).iterator();
                            while (iterator3.hasNext()) {
                                final Object next = iterator3.next();
                                final EpisodeSource candidate = viewModel.statusOf(new EpisodeKey(seasonNumber2, ((Number) next).intValue()));
                                // Only idle or failed episodes start a download; if no episode
                                // qualifies, the call returns doing nothing.
                                if (candidate.equals(DownloadIdle.INSTANCE) || candidate instanceof FailedState) {
                                    firstEpisode = (Integer) next;
                                    break;
                                }
                            }
                            // If every non-downloaded episode is in some other state, e.g. 3 to 5
                            // neither idle nor failed, no download is requested and nothing is
                            // removed.
                            if (firstEpisode != null) {
                                final int episodeNumber = firstEpisode;
                                viewModel.requestDownload(new DownloadSeason(season2, episodeNumber), season2, episodeNumber, false);
                            }
                            return Unit.INSTANCE;
                        }
                    }
                    final Iterator iterator4 = list.iterator();
                    while (iterator4.hasNext()) {
                        final EpisodeKey episodeKey2 = (EpisodeKey) iterator4.next();
                        final EpisodeSource episodeSource = viewModel.statusOf(episodeKey2);
                        final String str = null;
                        String filePath;
                        // Only Downloaded and DownloadCompleted statuses carry a file path; other
                        // statuses, and a null path, skip removeFile.
                        if (episodeSource instanceof Downloaded) {
                            filePath = ((Downloaded) episodeSource).getFilePath();
                        } else if (episodeSource instanceof DownloadCompleted) {
                            filePath = ((DownloadCompleted) episodeSource).getFilePath();
                        } else {
                            filePath = str;
                        }
                        if (filePath != null) {
                            viewModel.removeFile(episodeKey2, filePath);
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
