package app.library2

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.PacedAudioTrack
import app.di.forgetComposeKoin
import app.library.AudiobookRepository
import app.player2.PlayerViewModel
import app.player2.playingBook
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The local audiobook import as the program joins it: on the Books page the user picks a folder of the device (a documents provider
 * standing in for its storage) holding one audio file, its CUE sheet and the book's text. The book is imported into
 * the library and plays from there in the parts its CUE sheet gives; asked for the book's text along the narration,
 * the player finds the folder's text and goes on to recognise the narration, which needs a speech model first.
 */
@RunWith(ProcessStartRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class FolderImportTest : ComposeScreen(20_000) {
    private val server = StubServer().start()

    @Before
    fun start() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun aPickedFolderIsImportedAndPlaysInItsCueSheetsParts() {
        val folder = File(GlobalContext.get().get<android.content.Context>().cacheDir, "device/Лем - Солярис (Иванов)").apply { mkdirs() }
        File(folder, "solaris.wav").writeBytes(silence(180))
        File(folder, "solaris.cue").writeText(
            "FILE \"solaris.wav\" WAVE\n" +
                listOf("00:00:00", "01:00:00", "02:00:00").withIndex().joinToString("") { (i, at) ->
                    "  TRACK 0${i + 1} AUDIO\n    TITLE \"Часть ${i + 1}\"\n    INDEX 01 $at\n"
                },
        )
        File(folder, "solaris.txt").writeText("Кельвин прилетел на станцию. Океан молчал. Снаут встретил его в коридоре.")
        pick(folder)

        // The folder's book joins the library's shelf under the title its folder name gives; in the open shelf, its
        // tile shows its details, whose Listen plays it.
        idleUntil { shown("My books") && shown("Солярис") }
        click("On this device")
        idleUntil { shown("Лем") }; click("Лем")
        idleUntil { shown("Listen") }; click("Listen")
        idleUntil { shown("Pause") && shown("1 of 3") }
        assertEquals("Солярис", GlobalContext.get().get<PlayerViewModel>().playingBook!!.title)

        click("Book text")
        idleUntil { shown("Download a speech model in Settings first") }
    }

    @Test
    fun aPickedFolderOfBookFoldersGivesThoseBooks() {
        val folder = File(GlobalContext.get().get<android.content.Context>().cacheDir, "device/Audiobooks")
        val books = mapOf("Ефремов - Туманность Андромеды (Левашов)" to listOf("01 Тантра", "02 Великое кольцо"), "Беляев - Человек-амфибия (Герасимов)" to listOf("01"))
        for ((book, parts) in books) File(folder, book).apply { mkdirs() }.let { dir -> parts.forEach { File(dir, "$it.wav").writeBytes(silence(2)) } }
        File(folder, books.keys.first() + "/cover.png").writeBytes(ByteArray(8)); File(folder, books.keys.first() + "/text.txt").writeText("Текст")
        pick(folder)

        // Each book folder is one book of its own parts and cover; the picked folder, holding no audio itself, is none.
        idleUntil { shown("Туманность Андромеды") && shown("Человек-амфибия") }
        val storage = GlobalContext.get().get<AudiobookStorage>()
        val works = runBlocking { GlobalContext.get().get<AudiobookRepository>().observeLibraryWorks().first() }
        assertEquals(
            mapOf("Туманность Андромеды" to books.values.first(), "Человек-амфибия" to listOf("01")),
            works.associate { it.title to runBlocking { storage.loadManifest(it.variantId!!) }.chapters.map { c -> c.title } },
        )
        assertEquals("Туманность Андромеды", works.single { it.coverUrl.orEmpty().endsWith("cover.png") }.title)
    }

    /** From a fresh start, Books › Add a folder, and the device's picker answers with [folder]'s tree. */
    private fun pick(folder: File) {
        Folders.root = folder.parentFile!!
        Robolectric.buildContentProvider(Folders::class.java).create(Folders.AUTHORITY)
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (label in listOf("Books", "Add a folder")) { idleUntil { shown(label) }; click(label) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri(Folders.AUTHORITY, folder.name)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
    }

    /** [seconds] of silence as 8 kHz, 8-bit mono WAV. */
    private fun silence(seconds: Int): ByteArray {
        val size = 8_000 * seconds
        val out = java.io.ByteArrayOutputStream(44 + size)
        fun int(v: Int) = repeat(4) { out.write((v shr (8 * it)) and 0xFF) }
        fun short(v: Int) = repeat(2) { out.write((v shr (8 * it)) and 0xFF) }
        out.write("RIFF".toByteArray()); int(36 + size); out.write("WAVE".toByteArray())
        out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(8_000); int(8_000); short(1); short(8)
        out.write("data".toByteArray()); int(size)
        repeat(size) { out.write(0x80) }
        return out.toByteArray()
    }

    /**
     * The device's storage, as a documents provider answers the document tree URIs the app reads: documents are the
     * files under [root], by their path from it.
     */
    class Folders : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection ?: columns).apply {
                val id = documentId(uri)
                if (uri.lastPathSegment == "children") File(root, id).list()!!.sorted().forEach { row("$id/$it") } else row(id)
            }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(root, documentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY)

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

        /** tree/<tree>/document/<document>[/children], or tree/<tree> alone. */
        private fun documentId(uri: Uri): String = uri.pathSegments.let { if (it.size >= 4) it[3] else it[1] }

        private fun MatrixCursor.row(id: String) {
            val file = File(root, id)
            val values = mapOf(
                Document.COLUMN_DOCUMENT_ID to id, Document.COLUMN_DISPLAY_NAME to file.name,
                Document.COLUMN_MIME_TYPE to if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream",
                Document.COLUMN_FLAGS to 0, Document.COLUMN_SIZE to file.length(), Document.COLUMN_LAST_MODIFIED to file.lastModified(),
            )
            addRow(columnNames.map { values[it] })
        }

        companion object {
            const val AUTHORITY = "device.storage.stub"
            lateinit var root: File
            private val columns = arrayOf(
                Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE,
                Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED,
            )
        }
    }
}
