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

    /** Lower-case extension after the last dot, or "" when there is none. */
    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }

    public static boolean isAudio(String fileName) {
        return audioExtensions.contains(extension(fileName));
    }

    /** The MIME type of an audio file name, or null when the extension is not an audio one. */
    public static String mimeType(String fileName) {
        switch (extension(fileName)) {
            case "mp3": return "audio/mpeg";
            case "m4b":
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "ogg": return "audio/ogg";
            case "opus": return "audio/opus";
            case "flac": return "audio/flac";
            case "wav": return "audio/wav";
            default: return null;
        }
    }
}
