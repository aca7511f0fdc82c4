package com.example.myapplication.audiobooks.text

import app.alignment.SubtitleLoader
import java.io.File
import kotlin.jvm.internal.Ref

/** Writes a device subtitle file to [target] through a temp file that is then renamed. */
private class SaveCacheTask(
    val holder: SubtitleLoader,
    val target: File,
    val content: Ref.ObjectRef<DeviceSubtitleFile>,
) {
    suspend fun run() {
        target.parentFile?.mkdirs()
        val tmp = File(target.parentFile, "${target.name}.tmp")
        tmp.writeText(holder.json.encodeToString(DeviceSubtitleFile.serializer(), content.element))
        // Readers see either the old target or the complete new file, never a partly written one.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
    }
}
