/*
 * Locates and deletes the JSON skip file kept beside a media file, and holds a static reference to
 * JsonConfig.strictJson.
 */
package com.example.myapplication.media.download;

import java.io.File;

import app.anilist.JsonConfig;

import kotlin.ResultKt;
import kotlin.io.FilesKt;

import kotlinx.serialization.json.Json;

public abstract class DownloadSkipFiles {
    public static final Json json;

    static {
        json = JsonConfig.strictJson;
    }

    /**
     * Any Throwable from locating or deleting is caught and discarded, and a false return from
     * delete is ignored.
     */
    public static final void deleteSkipFile(File mediaFile) {
        try {
            skipFileFor(mediaFile).delete();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    public static final File skipFileFor(File mediaFile) {
        // For /music/track.mp3 this yields /music/track.skip.json in the same directory.
        return new File(mediaFile.getParentFile(), FilesKt.getNameWithoutExtension(mediaFile).concat(".skip.json"));
    }
}
