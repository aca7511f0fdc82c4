package app.player2;

import app.helpers.AudioUrls;
import chapters.ChapterIndex;
import media.TrackRef;
import playback.Manager;
import runtime.ComposeHelpers;
import runtime.CounterState;
import runtime.LongState;
import runtime.MutableState3;

import kotlin.Pair;

/**
 * Holds player UI state. Fields left null mean nothing is loaded yet, and a duration of -1 means
 * it is not known.
 */
public final class PlayerViewModel {

    public final MutableState3 playerState;
    public final MutableState3 itemState;
    public final LongState positionMs;
    public final MutableState3 sourceState;
    public final LongState durationMs;
    public final MutableState3 selectedIndex;
    public final MutableState3 selectedTrack;
    public final CounterState trackIndex;
    public final MutableState3 pendingSeekMs;

    public PlayerViewModel() {
        this.playerState = ComposeHelpers.stateOf(null);
        this.itemState = ComposeHelpers.stateOf(null);
        this.positionMs = new LongState(0L);
        this.sourceState = ComposeHelpers.stateOf(null);
        this.durationMs = new LongState(-1L);
        Integer num = 0;
        this.selectedIndex = ComposeHelpers.stateOf(num);
        // The selected track starts as index 0 with an empty label and is never null.
        this.selectedTrack = ComposeHelpers.stateOf(new Pair(num, ""));
        this.trackIndex = new CounterState(0);
        this.pendingSeekMs = ComposeHelpers.stateOf(null);
    }

    /**
     * Converts the position within the current track into a position across the whole book. It
     * returns null if there is no item, the item's URI does not parse, or there is no chapter
     * index.
     */
    public final Long computeCurrentPosition() {
        PlayingBook item = getItemState();
        if (item != null) {
            TrackRef uri = AudioUrls.parseTrackRef(item.uri);
            if (uri != null) {
                ChapterIndex src = getSourceState();
                if (src != null) {
                    return src.toGlobalPosition(uri.trackIndex, positionMs.get());
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public final PlayingBook getItemState() {
        return (PlayingBook) itemState.getValue();
    }

    public final Manager getPlayerState() {
        return (Manager) playerState.getValue();
    }

    public final int getTrackIndex() {
        return trackIndex.get();
    }

    public final long getDurationMs() {
        return durationMs.get();
    }

    public final Pair getSelectedTrack() {
        return (Pair) selectedTrack.getValue();
    }

    public final ChapterIndex getSourceState() {
        return (ChapterIndex) sourceState.getValue();
    }

    public final LongState getPositionState() {
        return positionMs;
    }

    public final Long getPendingSeekMs() {
        return (Long) pendingSeekMs.getValue();
    }

    /**
     * Does nothing while no player is attached, and the same holds for both seek helpers.
     */
    public final void togglePlayback() {
        Manager player = getPlayerState();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                return;
            }
            player.play();
        }
    }

    public final void seekForward() {
        Manager player = getPlayerState();
        if (player != null) {
            player.seekForward();
        }
    }

    public final void seekBack() {
        Manager player = getPlayerState();
        if (player != null) {
            player.seekBack();
        }
    }

    /**
     * A negative position is clamped to 0 before mapping. If the position cannot be mapped to a
     * track, nothing is sent to the player and the pending seek is left unchanged.
     */
    public final void seekTo(long position) {
        ChapterIndex src = getSourceState();
        if (src != null) {
            Pair globalPosition = src.toTrackPosition(position >= 0L ? position : 0L);
            if (globalPosition != null) {
                int trackIndex = ((Number) globalPosition.getFirst()).intValue();
                long trackPositionMs = ((Number) globalPosition.getSecond()).longValue();
                Long pendingSeekMs = this.computeCurrentPosition();
                // The position before the seek is only kept for jumps of at least 20 seconds.
                Object obj = null;
                // Example: jumping from 10000 ms to 35000 ms keeps 10000 because the difference is
                // 25000; a jump to 25000 stores null because the difference is only 15000.
                if (pendingSeekMs != null && Math.abs(pendingSeekMs - position) >= 20000L) {
                    obj = pendingSeekMs;
                }
                this.pendingSeekMs.setValue(obj);
                Manager player = getPlayerState();
                if (player != null) {
                    player.seekTo(trackIndex, trackPositionMs);
                }
            }
        }
    }
}
