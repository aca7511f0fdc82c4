/*
 * Builds one shared SpringSpec once at class initialization, from 0.0f, 400.0f, the int 1 and an
 * IntOffset of (1, 1).
 */
package app.session;

import app.ui.AnimationSpecs;
import app.ui.SpringSpec;

import b4.IntOffset;

public abstract class SpringDefaults {
    public static final SpringSpec defaultSpring;

    static {
        long one = 1;
        // (1, 1) packed as x << 32 | y
        defaultSpring = AnimationSpecs.spring(0.0f, 400.0f, 1, new IntOffset((one & 4294967295L) | (one << 32)));
    }
}
