/*
 * Adapts the object held in exoPlayer to the o2_2 base class: each overridden hook forwards its
 * arguments to a call on exoPlayer, and chooses between calls by argument shape, by an operation
 * code or by whether Y0 returns true for a given number. Every hook that returns qi.i0_2 returns
 * the shared value qi.d0_2.h. r1 works the other way and assembles an n2_2 snapshot through an
 * m2_2 builder from exoPlayer's getters, plugin's fields and this class's own fields. oldPosition
 * and hasResetSinceMainPlayerLeftBackground are one-shot: r1 reports each once and resets it, so
 * every call to r1 consumes them.
 */
package app.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import e6.c2_2;
import e6.f3_2;
import e6.h3_2;
import e6.m2_2;
import e6.n2_2;
import e6.o2_2;
import e6.z2_2;

import java.util.List;

public final class MediaSessionPlayer extends o2_2 {
    /**
     * The value -9223372036854775807L is a sentinel meaning no pending position; any other value
     * makes the next r1 set O, P and Q, after which r1 puts the sentinel back.
     */
    public long oldPosition = -9223372036854775807L;
    /**
     * One-shot flag: the next r1 sets the builder's y to true and clears this field, so later
     * snapshots leave y unset until the field is set again.
     */
    public boolean hasResetSinceMainPlayerLeftBackground;
    /**
     * When non-null, r1 rebuilds its finished snapshot with this value in D, unless the snapshot's
     * A returns true from p().
     */
    public e6.b1_2 playbackException;
    /**
     * Also supplies a1() to the base constructor, and every hook in this class calls into it.
     */
    public final e6.p1_2 exoPlayer;
    /**
     * Built in the constructor from the sentinel and an empty c1_2 array; r1 copies it into the
     * builder's z unchanged.
     */
    public e6.d1 timeline;
    /**
     * Starts at 1; r1 writes it to the builder's c next to playWhenReady in b.
     */
    public int repeatMode;
    /**
     * Starts at 5; r1 reports it as P only while oldPosition holds something other than the
     * sentinel.
     */
    public int discontinuityReason;
    /**
     * Built over the same exoPlayer; r1 reads its fields h, e, u, m and v only when Y0(16) is
     * true.
     */
    public e6.c0_2 plugin;

    public MediaSessionPlayer(e6.p1_2 exoPlayer) {
        super(exoPlayer.a1());
        this.exoPlayer = exoPlayer;
        this.timeline = new e6.d1(-9223372036854775807L, new e6.c1_2[0]);
        this.repeatMode = 1;
        this.discontinuityReason = 5;
        this.plugin = new e6.c0_2(exoPlayer);
        // Registered after every field is set, so d0_2 is handed an instance whose plugin,
        // timeline and modes already exist.
        exoPlayer.T0(new e6.d0_2(this));
    }

    @Override
    public final qi.i0_2 v1(int index, List mediaItems) {
        // A one-element list goes to S with that element cast to y0_2; any other size, zero
        // included, goes to f0 with the whole list. Example: v1(2, [a]) calls S(2, a), while v1(2,
        // [a, b]) calls f0(2, [a, b]).
        if (mediaItems.size() == 1) {
            this.exoPlayer.S(index, (e6.y0_2) mediaItems.get(0));
        } else {
            this.exoPlayer.f0(index, mediaItems);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 R1(float value, int index) {
        // index is an operation code, not a position: 0 calls f with value (the same call Q1
        // makes), 1 calls E0 and 2 calls g0, both ignoring value. Any other code throws
        // IllegalStateException with the code in its message.
        if (index == 0) {
            this.exoPlayer.f(value);
        } else if (index == 1) {
            this.exoPlayer.E0();
        } else if (index == 2) {
            this.exoPlayer.g0();
        } else {
            throw new IllegalStateException(("Unknown volume operation type: " + index).toString());
        }
        return qi.d0_2.h;
    }

    @Override
    public final n2_2 r1() {
        // Each guarded group of builder fields is filled only when Y0 returns true for its number,
        // while unguarded fields are read on every call; a skipped field keeps whatever the new
        // m2_2 holds.
        m2_2 stateBuilder = new m2_2();
        e6.c0_2 trackHelper = this.plugin;
        // trackHelper's h and e go to M and K under Y0(16); the same check is repeated further
        // down for L, J and N.
        if (this.exoPlayer.Y0(16)) {
            stateBuilder.M = (c2_2) trackHelper.h;
            stateBuilder.K = (c2_2) trackHelper.e;
        }
        if (this.exoPlayer.Y0(21)) {
            stateBuilder.o = this.exoPlayer.I();
        }
        stateBuilder.p = this.exoPlayer.D0();
        stateBuilder.a = this.exoPlayer.t();
        if (this.exoPlayer.Y0(16)) {
            stateBuilder.L = (c2_2) trackHelper.u;
            c2_2 mediaItemRef = (c2_2) trackHelper.m;
            stateBuilder.I = null;
            stateBuilder.J = mediaItemRef;
            if (this.exoPlayer.Y0(17)) {
                stateBuilder.a(this.exoPlayer.s0(), this.exoPlayer.O());
            }
        }
        if (this.exoPlayer.Y0(28)) {
            stateBuilder.t = this.exoPlayer.o0();
        }
        if (this.exoPlayer.Y0(17)) {
            stateBuilder.F = this.exoPlayer.t0();
        }
        stateBuilder.u = this.exoPlayer.K();
        if (this.exoPlayer.Y0(23)) {
            stateBuilder.b(this.exoPlayer.l());
            stateBuilder.w = this.exoPlayer.C0();
        }
        stateBuilder.i = this.exoPlayer.h();
        stateBuilder.l = this.exoPlayer.A();
        if (this.hasResetSinceMainPlayerLeftBackground) {
            stateBuilder.y = true;
            this.hasResetSinceMainPlayerLeftBackground = false;
        }
        stateBuilder.m = this.exoPlayer.c();
        stateBuilder.d = this.exoPlayer.i();
        stateBuilder.e = this.exoPlayer.z0();
        stateBuilder.f = this.exoPlayer.Z();
        if (this.exoPlayer.Y0(17)) {
            // Under Y0(17), A is cleared, B takes B0(), C takes l0() or h3_2.b when Y0(30) is
            // false, and D takes Q0() or null when Y0(18) is false.
            h3_2 mediaMetadata = this.exoPlayer.Y0(30) ? this.exoPlayer.l0() : h3_2.b;
            e6.b1_2 dataSpec = this.exoPlayer.Y0(18) ? this.exoPlayer.Q0() : null;
            z2_2 tracks = this.exoPlayer.B0();
            stateBuilder.A = null;
            stateBuilder.B = tracks;
            stateBuilder.C = mediaMetadata;
            stateBuilder.D = dataSpec;
        }
        if (this.exoPlayer.Y0(18)) {
            stateBuilder.E = this.exoPlayer.m0();
        }
        boolean playWhenReady = this.exoPlayer.u();
        int i = this.repeatMode;
        stateBuilder.b = playWhenReady;
        stateBuilder.c = i;
        // A pending position is reported once, together with discontinuityReason, and then reset.
        // Example: oldPosition 4000 with the initial reason gives O true, P 5 and Q 4000, and the
        // next r1 skips this block.
        long j = this.oldPosition;
        if (j != -9223372036854775807L) {
            int i2 = this.discontinuityReason;
            stateBuilder.O = true;
            stateBuilder.P = i2;
            stateBuilder.Q = j;
            this.oldPosition = -9223372036854775807L;
        }
        stateBuilder.g = this.exoPlayer.k();
        stateBuilder.j = this.exoPlayer.V0();
        stateBuilder.k = this.exoPlayer.c0();
        stateBuilder.h = this.exoPlayer.G0();
        stateBuilder.x = this.exoPlayer.Q();
        stateBuilder.z = this.timeline;
        if (this.exoPlayer.Y0(16)) {
            stateBuilder.N = (c2_2) trackHelper.v;
        }
        stateBuilder.n = this.exoPlayer.H0();
        stateBuilder.s = this.exoPlayer.E();
        if (this.exoPlayer.Y0(22)) {
            stateBuilder.c(this.exoPlayer.G());
        }
        // The snapshot is built here, and the playbackException override below works on this built
        // result rather than on the builder.
        n2_2 playerState = new n2_2(stateBuilder);
        e6.b1_2 dataSpec2 = this.playbackException;
        if (dataSpec2 == null) {
            return playerState;
        }
        // The override is skipped when A's p() returns true. Otherwise a() copies the snapshot
        // into a new builder: A is cleared, B takes the old A, C takes the old B and D takes
        // playbackException, which replaces any value D got from Q0 above.
        z2_2 tracks2 = playerState.A;
        if (tracks2.p()) {
            return playerState;
        }
        m2_2 rebuiltBuilder = playerState.a();
        rebuiltBuilder.A = null;
        rebuiltBuilder.B = tracks2;
        rebuiltBuilder.C = playerState.B;
        rebuiltBuilder.D = dataSpec2;
        return new n2_2(rebuiltBuilder);
    }

    @Override
    public final qi.i0_2 w1(Object surface) {
        // Attaches by runtime type: SurfaceView to w0, TextureView to D, SurfaceHolder to S0 and
        // Surface to w. null calls W, and any other type throws IllegalStateException; unlike P1,
        // this method accepts null.
        if (surface instanceof SurfaceView) {
            this.exoPlayer.w0((SurfaceView) surface);
        } else {
            if (surface instanceof TextureView) {
                this.exoPlayer.D((TextureView) surface);
            } else {
                if (surface instanceof SurfaceHolder) {
                    this.exoPlayer.S0((SurfaceHolder) surface);
                } else {
                    if (surface instanceof Surface) {
                        this.exoPlayer.w((Surface) surface);
                    } else {
                        if (surface != null) {
                            throw new IllegalStateException();
                        }
                        this.exoPlayer.W();
                    }
                }
            }
        }
        return qi.d0_2.h;
    }

    @Override
    public final void E1(int index, int targetResult, long formatDatabaseProvider) {
        // targetResult is an operation code. 5 calls U with the long, 10 calls s with index and
        // the long, and 12, 11, 9, 8, 7, 6 and 4 call N0, P0, M0, j0, Y, F and H without
        // arguments. Any other code, 0 to 3 included, throws IllegalStateException.
        if (targetResult == 5) {
            this.exoPlayer.U(formatDatabaseProvider);
            return;
        }
        if (targetResult == 10) {
            // Code 10 with index -1 returns without any call.
            if (index != -1) {
                this.exoPlayer.s(index, formatDatabaseProvider);
            }
            return;
        }
        if (targetResult == 12) {
            this.exoPlayer.N0();
            return;
        }
        if (targetResult == 11) {
            this.exoPlayer.P0();
            return;
        }
        if (targetResult == 9) {
            this.exoPlayer.M0();
            return;
        }
        if (targetResult == 8) {
            this.exoPlayer.j0();
            return;
        }
        if (targetResult == 7) {
            this.exoPlayer.Y();
            return;
        }
        if (targetResult == 6) {
            this.exoPlayer.F();
        } else if (targetResult == 4) {
            this.exoPlayer.H();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final qi.i0_2 C1(int index, int toIndex) {
        // A range of exactly one item uses the single-index call T, and wider or empty ranges use
        // V. Example: C1(3, 4) calls T(3), C1(3, 6) calls V(3, 6), and C1(3, 3) calls V(3, 3).
        if (toIndex == index + 1) {
            this.exoPlayer.T(index);
        } else {
            this.exoPlayer.V(index, toIndex);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 z1(int fromIndex, int toIndex, int newIndex) {
        // Same one-item shortcut as C1: z1(1, 2, 5) calls x0(1, 5) and drops toIndex, while z1(1,
        // 4, 5) calls y0(1, 4, 5).
        if (toIndex == fromIndex + 1) {
            this.exoPlayer.x0(fromIndex, newIndex);
        } else {
            this.exoPlayer.y0(fromIndex, toIndex, newIndex);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 A1() {
        this.exoPlayer.d();
        return qi.d0_2.h;
    }

    @Override
    public final void B1() {
        this.exoPlayer.release();
    }

    @Override
    public final qi.i0_2 D1(int fromIndex, int toIndex, List mediaItems) {
        // o is used only when the range covers one item and there is one replacement. D1(2, 3,
        // [a]) calls o(2, a), while D1(2, 3, [a, b]) and D1(2, 5, [a]) both call R with all three
        // arguments.
        if (toIndex == fromIndex + 1 && mediaItems.size() == 1) {
            this.exoPlayer.o(fromIndex, (e6.y0_2) mediaItems.get(0));
        } else {
            this.exoPlayer.R(fromIndex, toIndex, mediaItems);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 F1(e6.e_2 audioAttributes, boolean handleAudioFocus) {
        this.exoPlayer.I0(audioAttributes, handleAudioFocus);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 G1(int index, boolean targetResult) {
        // When Y0(34) is false, the fallback v0 takes only the flag and index is not used.
        if (this.exoPlayer.Y0(34)) {
            this.exoPlayer.J(index, targetResult);
        } else {
            this.exoPlayer.v0(targetResult);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 x1(int targetResult) {
        // Without Y0(34) the fallback L takes no argument, so targetResult is not used.
        if (this.exoPlayer.Y0(34)) {
            this.exoPlayer.k0(targetResult);
        } else {
            this.exoPlayer.L();
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 y1(int targetResult) {
        // Without Y0(34) F0 is called with no argument and targetResult is not used.
        if (this.exoPlayer.Y0(34)) {
            this.exoPlayer.N(targetResult);
        } else {
            this.exoPlayer.F0();
        }
        return qi.d0_2.h;
    }

    @Override
    public final void J1(boolean playbackState) {
        this.exoPlayer.a0(playbackState);
    }

    @Override
    public final qi.i0_2 L1(e6.b1_2 targetResult) {
        this.exoPlayer.r0(targetResult);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 I1(int formatDatabaseProvider, long positionMs, List series) {
        // a single item is set directly only when the player supports it
        boolean singleItem = series.size() == 1 && this.exoPlayer.Y0(31);
        // -1 means no start index: positionMs is then unused, and the list goes to R0 or its sole
        // item goes to i0. For any other index, d0 gets the single item with positionMs, and K0
        // gets index, position and list.
        if (formatDatabaseProvider == -1) {
            if (singleItem) {
                this.exoPlayer.i0((e6.y0_2) series.get(0));
            } else {
                this.exoPlayer.R0(series);
            }
        } else if (singleItem) {
            this.exoPlayer.d0((e6.y0_2) series.get(0), positionMs);
        } else {
            this.exoPlayer.K0(formatDatabaseProvider, positionMs, series);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 K1(e6.j1_2 speedChange) {
        this.exoPlayer.b(speedChange);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 M1(int repeatMode) {
        this.exoPlayer.u0(repeatMode);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 N1(boolean shuffleModeEnabled) {
        this.exoPlayer.x(shuffleModeEnabled);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 O1(f3_2 parameters) {
        this.exoPlayer.p0(parameters);
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 H1(int index, int value) {
        // Without Y0(33), L0 receives index only, and value is not used.
        if (this.exoPlayer.Y0(33)) {
            this.exoPlayer.M(index, value);
        } else {
            this.exoPlayer.L0(index);
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 P1(Object surface) {
        // Detaches in the same type order as w1 but through P, O0, X and m. null matches no
        // instanceof test and throws IllegalStateException, as any other type does.
        if (surface instanceof SurfaceView) {
            this.exoPlayer.P((SurfaceView) surface);
        } else {
            if (surface instanceof TextureView) {
                this.exoPlayer.O0((TextureView) surface);
            } else {
                if (surface instanceof SurfaceHolder) {
                    this.exoPlayer.X((SurfaceHolder) surface);
                } else {
                    if (surface instanceof Surface) {
                        this.exoPlayer.m((Surface) surface);
                    } else {
                        throw new IllegalStateException();
                    }
                }
            }
        }
        return qi.d0_2.h;
    }

    @Override
    public final qi.i0_2 Q1(float volume) {
        this.exoPlayer.f(volume);
        return qi.d0_2.h;
    }

    @Override
    public final void S1() {
        this.exoPlayer.stop();
    }
}
