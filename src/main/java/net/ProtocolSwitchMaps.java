/*
 * Maps each okhttp3 Protocol ordinal to a fixed case number from 1 to 6, so switch code keeps
 * working if the enum is reordered.
 */
package net;

import okhttp3.Protocol;

public abstract class ProtocolSwitchMaps {
    public static final int[] $SwitchMap$okhttp3$Protocol;

    static {
        // The array is sized from the runtime enum, so any constant not listed below keeps the
        // value 0. Each assignment catches NoSuchFieldError, so a constant missing from the loaded
        // library also leaves its slot at 0.
        int[] ordinals = new int[Protocol.values().length];
        try {
            ordinals[Protocol.HTTP_1_0.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Protocol.HTTP_1_1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Protocol.SPDY_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Protocol.HTTP_2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Protocol.H2_PRIOR_KNOWLEDGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Protocol.QUIC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$okhttp3$Protocol = ordinals;
    }
}
