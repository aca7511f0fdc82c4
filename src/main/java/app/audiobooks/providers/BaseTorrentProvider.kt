/*
 * Turns a variant string "id:key" into a MediaManifest for any torrent-backed source.
 * buildAudiobook strips the prefix, asks the subclass for the release through fetchTorrent, has
 * the engine load the torrent metadata, and then keeps only audio files, sorted by name. Track
 * durations are estimated from file sizes rather than read from the audio. Chapters are laid end
 * to end, each starting where the previous one ended. Restricted or failed lookups surface as
 * IOException.
 */
package app.audiobooks.providers

import app.restriction.BookSource
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.Restricted
import app.restriction.RestrictionState
import com.example.myapplication.audiobooks.data.remote.web.ChapterTitles
import com.example.myapplication.audiobooks.data.remote.web.WebClient
import java.io.IOException
import media.AudioTrack
import media.Chapter
import media.MediaManifest
import media.VariantId

/**
 * Общая база torrent-бэков: наследники отличаются только [fetchTorrent];
 * варианты `id:ключ`, отбор аудиофайлов и сборка [MediaManifest] — здесь.
 */
abstract class BaseTorrentProvider(
	val client: WebClient,
	val engine: TorrentCache
) : BookSource {
	val clock: () -> Long = { System.currentTimeMillis() }

	/**
	 * Only variants with this prefix reach buildAudiobook, which relies on it when calling
	 * removePrefix.
	 */
	override fun acceptsVariant(variant: String) = variant.startsWith("$id:")
	override suspend fun fetchAudiobook(variant: String) = buildAudiobook(variant)

	/** Раздача (magnet и битрейт) по ключу сайта. */
	abstract suspend fun fetchTorrent(key: String): RestrictionState<TorrentRelease>

	private suspend fun buildAudiobook(variant: String): MediaManifest {
		val key = variant.removePrefix("$id:")
		val release = when (val s = fetchTorrent(key)) {
			is FetchSuccess -> s.value
			is Restricted -> throw IOException("$id: $key restricted")
			is Failed -> throw IOException("$id: $key failed (${s.kind})", s.cause)
		}
		// метаданные раздачи движок получает на IO-диспетчере
		val info = engine.fetchInfo(release.link) { id }
		val files = info.files()

		// audio holds file indices, not names; each index selects the file's size, its MIME type
		// and the path segment of its track URI.
		val audio = (0 until info.numFiles())
			.filter { AudioFormats.isAudio(files.fileName(it)) }
			.sortedWith(compareBy(NaturalOrderComparator()) { files.fileName(it) })
		if (audio.isEmpty()) throw IOException("$id: $key has no audio files")

		val hash = info.infoHash().toHex()
		val sizes = audio.map { files.fileSize(it) }
		// битрейт вне 8..512 кбит/с в расчёт не берём
		val kbps = release.kbps?.takeIf { it in 8..512 }
		val totalSec = release.totalSec?.takeIf { it > 0 }
		// The value is forced to at least 1 so the share-of-total formula cannot divide by zero
		// when every file is empty.
		val totalBytes = sizes.sum().coerceAtLeast(1)
		val trackDurations = sizes.map { size ->
			val sec = when {
				kbps != null -> size * 8 / (kbps * 1000L)
				totalSec != null -> totalSec * size / totalBytes
				else -> size * 8 / 64000L
			}
			// The 1-second floor keeps every track and chapter from having zero length.
			sec.coerceAtLeast(1)
		}
		val tracks = audio.mapIndexed { i, file ->
			AudioTrack(i, "vetro-torrent://${hash.lowercase()}/$file",
				mimeType = AudioFormats.mimeType(files.fileName(file)),
				durationMs = trackDurations[i] * 1000, sizeBytes = sizes[i])
		}
		// position is a running sum in milliseconds; durations of 600000 and 900000 give chapter
		// starts of 0 and 600000.
		var position = 0L
		val chapters = audio.mapIndexed { i, file ->
			val duration = trackDurations[i] * 1000
			val name = files.fileName(file).substringBeforeLast('.')
			// When ChapterTitles finds no title, the chapter is numbered from 1.
			val chapter = Chapter(i, ChapterTitles.titleFor(name) ?: "Глава ${i + 1}", position, duration)
			position += duration
			chapter
		}
		// clock() stamps the manifest with the time it was built.
		return MediaManifest(VariantId(variant), tracks, chapters, clock(), null)
	}

	private companion object
}
