package app.player;

/**
 * Mirrors the player's playing and buffering flags into UI state.
 */
public final class PlayerStateListener implements e6.n1_2 {
    public final o1.e1 versionControlHelper;
    public final o1.e1 download;

    public PlayerStateListener(o1.e1 versionControlHelper, o1.e1 download) {
        this.versionControlHelper = versionControlHelper;
        this.download = download;
    }

    @Override
    public final void V(boolean playing) {
        this.versionControlHelper.setValue(Boolean.valueOf(playing));
    }

    @Override
    public final void s(int playbackState) {
        // State 2 is buffering; any other state clears the flag.
        Boolean buffering = playbackState == 2;
        this.download.setValue(buffering);
    }
}
