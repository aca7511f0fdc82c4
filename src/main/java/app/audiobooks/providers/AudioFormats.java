package app.audiobooks.providers;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Holds constants only.
 */
public abstract class AudioFormats {

    /**
     * Supported audio extensions (lowercase).
     */
    public static final Set audioExtensions = SetsKt.setOf("mp3", "m4b", "m4a", "aac", "ogg", "opus", "flac", "wav");
}
