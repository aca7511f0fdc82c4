/*
 * FlowCollector whose kind chooses which flow it consumes: an Integer watched count, a map of
 * watched episodes, or a map of ratings. Each path converts the emitted value and swaps a new
 * EpisodeMenuUiState into the view model's uiState with a compareAndSet loop, rereading the state
 * on each retry so that concurrent updates to other fields are not lost. Keys arrive as
 * PlaybackEpisodeKey and are rebuilt as EpisodeKey from their season and episode numbers.
 */
package app.episodes;

import com.example.myapplication.media.progress.EpisodeRating;
import com.example.myapplication.media.progress.PlaybackEpisodeKey;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Collects watched-count, watched-episode and rating updates into the
 * episode menu state.
 */
public final class ProgressEmitter implements FlowCollector {

    public final int kind;
    public final SeasonViewModel state;

    public ProgressEmitter(SeasonViewModel state, final int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object emit(Object p0, Continuation p1) {
        switch (this.kind) {
            case 0:
                // An emitted value that is not an Integer throws ClassCastException here.
                final Integer watchedEpCount = (Integer) p0;
                MutableStateFlow i = state.uiState;
                Object value;
                EpisodeMenuUiState value2;
                do {
                    value = i.getValue();
                    value2 = ((EpisodeMenuUiState) value);
                } while (!i.compareAndSet(value, EpisodeMenuUiState.copy$default(value2, null, null, null, null, null, null, null, watchedEpCount, null, 0, null, false, false, 8063)));
                return Unit.INSTANCE;
            case 1:
                final Map curWatched = (Map) p0;
                // mapCapacity sizes the LinkedHashMap for the incoming entry count, and
                // LinkedHashMap keeps the source's iteration order for the converted keys.
                final LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(curWatched.size()));
                final Set entries = curWatched.entrySet();
                final Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    final Map.Entry entry = (Map.Entry) iterator.next();
                    final PlaybackEpisodeKey key = (PlaybackEpisodeKey) entry.getKey();
                    final EpisodeKey episodeKey = new EpisodeKey(key.season, key.episode);
                    linkedHashMap.put(episodeKey, entry.getValue());
                }
                final SeasonViewModel viewModel = state;
                final MutableStateFlow j = viewModel.uiState;
                boolean compareAndSet;
                Object current;
                EpisodeMenuUiState episodeMenuUiState;
                EpisodeKey resumeKey;
                do {
                    current = j.getValue();
                    episodeMenuUiState = ((EpisodeMenuUiState) current);
                    // The resume key is derived from the converted map and stored with it in one
                    // swap, so a published state never pairs the map with a stale resume key.
                    resumeKey = viewModel.nextEpisode(linkedHashMap);
                    compareAndSet = j.compareAndSet(current, EpisodeMenuUiState.copy$default(episodeMenuUiState, null, null, null, null, linkedHashMap, null, resumeKey, null, null, 0, null, false, false, 8111));
                } while (!compareAndSet);
                return Unit.INSTANCE;
            default:
                final Map ratings = (Map) p0;
                final MapBuilder destination = new MapBuilder();
                final Set entries2 = ratings.entrySet();
                final Iterator iterator2 = entries2.iterator();
                while (iterator2.hasNext()) {
                    final Map.Entry entry2 = (Map.Entry) iterator2.next();
                    final PlaybackEpisodeKey key2 = (PlaybackEpisodeKey) entry2.getKey();
                    final int starRating = ((EpisodeRating) entry2.getValue()).stored;
                    // Entries with a stored rating of zero or less are dropped, so unrated
                    // episodes are absent from the map rather than mapped to 0.
                    if (starRating <= 0) continue;
                    final EpisodeKey episodeKey2 = new EpisodeKey(key2.season, key2.episode);
                    float min;
                    if (starRating <= 0) {
                        min = 0.0f;
                    } else {
                        // Stored ratings are scaled down by ten and capped at 10: stored 85
                        // becomes 8.5, stored 150 becomes 15 and is cut to 10.0.
                        min = (float) starRating / 10.0f;
                        if (min > 10.0f) min = 10.0f;
                    }
                    destination.put(episodeKey2, Float.valueOf(min));
                }
                final Map build = destination.build();
                final MutableStateFlow i2 = state.uiState;
                boolean compareAndSet2;
                do {
                    // Each retry reuses the already built ratings map and only refreshes the
                    // current state it copies from.
                    final Object current2 = i2.getValue();
                    compareAndSet2 = i2.compareAndSet(current2, EpisodeMenuUiState.copy$default((EpisodeMenuUiState) current2, null, null, null, null, null, build, null, null, null, 0, null, false, false, 8159));
                } while (!compareAndSet2);
                return Unit.INSTANCE;
        }
    }
}
