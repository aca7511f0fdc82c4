package com.example.myapplication.manga.download

import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.domain.MangaChapter
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Saves the page images of one chapter under [directory], one folder per chapter (named from the
 * SHA-256 of the chapter key), files numbered by page. A page already on disk is not fetched again.
 * A chapter whose pages are all on disk is recorded as downloaded in [store].
 */
class Downloader(private val client: OkHttpClient, private val directory: File, private val store: MangaDataSource) {

    /** True when every page is on disk afterwards; a failed page leaves the others in place. */
    suspend fun download(chapter: MangaChapter, pages: List<String>): Boolean = withContext(Dispatchers.IO) {
        val dir = chapterDir(chapter)
        dir.mkdirs()
        var ok = true
        pages.forEachIndexed { index, url ->
            val target = File(dir, "%04d".format(index))
            if (target.isFile && target.length() > 0) return@forEachIndexed
            val part = File(dir, target.name + ".part")
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} for page $index")
                    part.outputStream().use { out -> (response.body ?: throw IOException("empty body for page $index")).byteStream().use { it.copyTo(out) } }
                }
                if (!part.renameTo(target)) throw IOException("cannot move page $index into place")
            } catch (e: IOException) {
                part.delete()
                ok = false
            }
        }
        if (ok) store.markDownloaded(chapter, pages.indices.map { File(dir, "%04d".format(it)) })
        ok
    }

    fun chapterDir(chapter: MangaChapter): File =
        File(directory, MessageDigest.getInstance("SHA-256").digest(chapter.key.toByteArray())
            .joinToString("") { "%02x".format(it) })
}
