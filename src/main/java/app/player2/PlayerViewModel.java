/*
 * Holds the player screen's observable values in Compose snapshot state and turns UI actions into
 * calls on a media3 Player. Getters unwrap the player, the current item, the chapter index and the
 * other values. computeCurrentPosition combines the current item's parsed track reference, the
 * chapter index and the in-track position into one global position. seekTo goes the other way,
 * mapping a global position back to a track index and an offset. Each player action does nothing
 * while no Player is stored.
 */
package app.player2;

import app.helpers.AudioUrls;
import chapters.ChapterIndex;
import media.TrackRef;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.media3.common.Player;

import kotlin.Pair;

public final class PlayerViewModel {

    /**
     * Null until a Player is stored. togglePlayback, seekForward, seekBack and seekTo all skip
     * their player call while it is null.
     */
    public final MutableState playerState;
    public final MutableState itemState;
    /**
     * Milliseconds within the current track, starting at 0. computeCurrentPosition passes it with
     * the track index to ChapterIndex.globalPositionOf.
     */
    public final MutableLongState positionMs;
    public final MutableState sourceState;
    public final MutableLongState durationMs;
    public final MutableState selectedIndex;
    public final MutableState selectedTrack;
    public final MutableIntState trackIndex;
    /**
     * Global position from before the last seek of 20 seconds or more, or null. In this class only
     * seekTo writes it.
     */
    public final MutableState pendingSeekMs;

    public PlayerViewModel() {
        this.playerState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        this.itemState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        this.positionMs = SnapshotLongStateKt.mutableLongStateOf(0L);
        this.sourceState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        this.durationMs = SnapshotLongStateKt.mutableLongStateOf(-1L);
        Integer num = 0;
        this.selectedIndex = SnapshotStateKt.mutableStateOf(num, SnapshotStateKt.structuralEqualityPolicy());
        // The same boxed 0 seeds selectedIndex and the first element of the initial selectedTrack
        // pair, whose second element is an empty string.
        this.selectedTrack = SnapshotStateKt.mutableStateOf(new Pair(num, ""), SnapshotStateKt.structuralEqualityPolicy());
        this.trackIndex = SnapshotIntStateKt.mutableIntStateOf(0);
        this.pendingSeekMs = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * Returns null in three cases: there is no current item, its URI does not parse into a
     * TrackRef, or no chapter index is stored. Otherwise the index turns the parsed track index
     * plus positionMs into one global millisecond value.
     */
    public final Long computeCurrentPosition() {
        PlayingBook item = getItemState();
        if (item != null) {
            TrackRef uri = AudioUrls.parse(item.getUri());
            if (uri != null) {
                ChapterIndex src = getSourceState();
                if (src != null) {
                    return src.globalPositionOf(uri.getTrackIndex(), positionMs.getLongValue());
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

    public final Player getPlayerState() {
        return (Player) playerState.getValue();
    }

    public final int getTrackIndex() {
        return trackIndex.getIntValue();
    }

    public final long getDurationMs() {
        return durationMs.getLongValue();
    }

    public final Pair getSelectedTrack() {
        return (Pair) selectedTrack.getValue();
    }

    public final ChapterIndex getSourceState() {
        return (ChapterIndex) sourceState.getValue();
    }

    /**
     * Returns the state object itself rather than its value, so callers can both read and write
     * the position.
     */
    public final MutableLongState getPositionState() {
        return positionMs;
    }

    public final Long getPendingSeekMs() {
        return (Long) pendingSeekMs.getValue();
    }

    /**
     * Pauses when media3 reports that the player is playing and calls play otherwise. With no
     * player it does nothing.
     */
    public final void togglePlayback() {
        Player player = getPlayerState();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                return;
            }
            player.play();
        }
    }

    public final void seekForward() {
        Player player = getPlayerState();
        if (player != null) {
            player.seekForward();
        }
    }

    public final void seekBack() {
        Player player = getPlayerState();
        if (player != null) {
            player.seekBack();
        }
    }

    /**
     * A negative target is clamped to 0 before ChapterIndex.locate maps it to a (track index,
     * offset) pair. If locate returns null, nothing changes, not even pendingSeekMs.
     */
    public final void seekTo(long position) {
        ChapterIndex src = getSourceState();
        if (src != null) {
            Pair globalPosition = src.locate(position >= 0L ? position : 0L);
            if (globalPosition != null) {
                int trackIndex = ((Number) globalPosition.getFirst()).intValue();
                long trackPositionMs = ((Number) globalPosition.getSecond()).longValue();
                // Read before the player moves, so it is the position the seek leaves behind.
                Long pendingSeekMs = this.computeCurrentPosition();
                // The position before the seek is only kept for jumps of at least 20 seconds.
                Object obj = null;
                // The distance is measured against the unclamped target. From 100000 to 130000 the
                // gap is 30000, so 100000 is stored. From 100000 to 110000 it is 10000, so null is
                // stored, clearing any earlier value.
                if (pendingSeekMs != null && Math.abs(pendingSeekMs - position) >= 20000L) {
                    obj = pendingSeekMs;
                }
                this.pendingSeekMs.setValue(obj);
                Player player = getPlayerState();
                if (player != null) {
                    // The media3 Player.seekTo used here takes a media item index and a position
                    // in milliseconds within that item.
                    player.seekTo(trackIndex, trackPositionMs);
                }
            }
        }
    }
}
