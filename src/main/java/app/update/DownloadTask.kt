/*
 * Resumes or starts a download: download() reuses the data file and meta file only when both match
 * the current size, or else starts both fresh, then queues the unfinished chunk indices into a
 * channel that a pool of async workers drains. Each worker writes into one shared file channel and
 * records its chunk in the meta file, while a launched progress job runs until the workers finish.
 */
package app.update

import app.remote.mapping.FetchSourcesCoroutine
import app.tasks.DownloadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicLong

/**
 * Downloads a file in 1 MiB chunks using up to six parallel workers.
 *
 * The data file is preallocated to its full size; the meta file records each chunk
 * once it has been written, so an interrupted download can resume from it.
 */
internal class DownloadTask(
    private val request: DownloadRequest,
    private val downloader: ApkDownloader,
    private val dataFile: File,
    private val callback: DownloadCallback,
) {
    suspend fun CoroutineScope.download(): Boolean {
        val fileName = request.tag
        val totalBytes = request.sizeBytes
        // Ceiling division: 2,500,000 bytes gives 3 chunks, the last one 402,848 bytes long.
        val chunkCount = ((totalBytes + 1_048_576L - 1) / 1_048_576L).toInt()
        val metaFile = downloader.getMapFile(fileName)
        // First line of the meta file; a mismatch means the stored chunks cannot be reused.
        val fingerprint = "v1 $totalBytes 1048576"
        val chunkPrefix = downloader.getPartFile(fileName).name + "."

        // Deletes only files named the prefix plus an integer, so other files in the directory
        // survive.
        downloader.directory.listFiles()?.forEach { file ->
            val name = file.name
            if (name.startsWith(chunkPrefix) && name.removePrefix(chunkPrefix).toIntOrNull() != null) {
                file.delete()
            }
        }

        val complete = BooleanArray(chunkCount)
        val reusable = dataFile.isFile &&
            dataFile.length() == totalBytes &&
            metaFile.isFile &&
            metaFile.readLines().firstOrNull() == fingerprint

        if (reusable) {
            for (line in metaFile.readLines().drop(1)) {
                // Non-numeric or out-of-range lines are skipped, and a repeated index just sets
                // the same flag again.
                line.trim().toIntOrNull()?.takeIf { it in 0 until chunkCount }?.let { complete[it] = true }
            }
        } else {
            dataFile.delete()
            // Preallocating lets workers write at any offset in any order.
            RandomAccessFile(dataFile, "rw").use { it.setLength(totalBytes) }
            metaFile.writeText("$fingerprint\n")
        }

        // Seeds progress with the bytes of finished chunks, sizing the last chunk as the
        // remainder.
        val downloadedBytes = AtomicLong(
            (0 until chunkCount).sumOf { index ->
                if (complete[index]) minOf(1_048_576L, totalBytes - index * 1_048_576L) else 0L
            },
        )
        val pending = (0 until chunkCount).filterNot { complete[it] }
        val fetcher = RangeFetcher(downloader, request.downloadUrl)
        val queue = Channel<Int>(capacity = Channel.UNLIMITED)
        val metaLock = Any()
        pending.forEach(queue::trySend)
        // Closing after enqueueing lets each worker's loop end once the queue is empty.
        queue.close()

        val progressJob = launch(block = FetchSourcesCoroutine(callback, downloadedBytes, totalBytes))
        try {
            if (pending.isNotEmpty()) fetcher.probe()
            RandomAccessFile(dataFile, "rw").use { data ->
                val channel = data.channel
                // At least one worker starts; with nothing pending it sees the closed queue and
                // ends.
                List(minOf(6, maxOf(pending.size, 1))) {
                    async {
                        for (chunk in queue) {
                            val offset = chunk * 1_048_576L
                            val end = offset + minOf(1_048_576L, totalBytes - offset) - 1
                            downloader.downloadRange(fetcher, offset, end, channel, downloadedBytes)
                            // The index is appended only after its range returns, and the lock
                            // keeps concurrent appends from interleaving.
                            synchronized(metaLock) { metaFile.appendText("$chunk\n") }
                        }
                    }
                }.awaitAll()
            }
        } finally {
            // Runs even when a worker throws, so the progress job never outlives the download.
            progressJob.cancel()
        }

        callback(downloadedBytes.get(), totalBytes)
        // The result reports whether the meta file was deleted.
        return metaFile.delete()
    }
}
