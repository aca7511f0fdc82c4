package com.example.myapplication.audiobooks.text

import app.alignment.SubtitleLoader
import java.io.File

/** Reads a device subtitle cache from disk, or null if it cannot be read or parsed. */
private class LoadCacheTask(val holder: SubtitleLoader, val file: File) {
    /**
     * A missing file, a read error or malformed JSON all yield null instead of throwing.
     */
    suspend fun run(): DeviceSubtitleFile? = runCatching {
        holder.json.decodeFromString(DeviceSubtitleFile.serializer(), file.readText())
    }.getOrNull()
}
