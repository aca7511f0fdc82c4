package app.audiobook.ui;

import app.ui.d_2;
import app.ui.e_2;

import c3.g0_2;

import fa.a0_2;

import ga.t_2;

import k2.c_2;

import java.util.HashMap;

import kotlin.collections.EmptyList;

import o1.h_2;
import o1.n1_2;

/**
 * Holds the observable carousel state; list and selection fields start empty or null, so readers
 * must handle both.
 */
public final class PlaybackState2 {
    public static final AlreadyEnough Companion = new AlreadyEnough();

    public final n1_2 loadedBooks = h_2.q(EmptyList.INSTANCE);
    public final n1_2 pendingBooks = h_2.q(EmptyList.INSTANCE);
    public final n1_2 selectedBook = h_2.q(null);
    public final n1_2 currentState = h_2.q(null);
    public g0_2 coordinates;
    public final d_2 scale = e_2.a(0.0f);
    public final HashMap pages = new HashMap();
    public final HashMap cache = new HashMap();
    public final HashMap bookmarks = new HashMap();

    public final CountQuery getCurrentState() {
        return (CountQuery) currentState.getValue();
    }

    // Bounds of the other layout in this state's coordinates, or null while either is detached.
    public final c_2 layoutRange(g0_2 other) {
        g0_2 local = coordinates;
        // Either coordinate set may be unattached during layout; returning null here avoids
        // measuring against a detached node.
        if (local == null || other == null || !other.y() || !local.y()) {
            return null;
        }
        // Offset 0 maps the other layout's origin into local space, then its size extends the
        // range from there.
        return t_2.c(
                local.N(other, 0L),
                a0_2.B(other.m()));
    }
}
