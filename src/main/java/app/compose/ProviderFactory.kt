/*
 * Returns one value per call of invoke, picked by the kind fixed at construction: mostly
 * kotlinx.serialization list or map serializers, plus a Json instance, a JavaScriptEngine, the IO
 * dispatcher, a SHA-256 fingerprint string or a disk cache object. Each call re-runs its branch,
 * so branches that call a constructor give a new object every time. Kinds outside 0 to 28 fall to
 * a String-to-String map serializer.
 */
package app.compose

import android.app.Application
import android.os.StatFs

import app.lambdas.BookItem
import app.lambdas.FieldSerializerFactory
import app.locator.ServiceLocator
import app.ui.SwitchFunction

import com.example.myapplication.manga.extensions.ExtensionCatalog
import com.example.myapplication.manga.ja.JaHit
import com.example.myapplication.manga.source.ChapterDto
import com.example.myapplication.manga.source.RelationshipDto
import com.example.myapplication.manga.source.TagDto

import eu.kanade.tachiyomi.network.JavaScriptEngine

import ck.c_2
import ck.f_2
import ck.h_2
import ck.j_2
import ck.l_2
import ck.o_2
import ck.q_2

import db.i_2

import java.security.MessageDigest

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import okio.FileSystem

class ProviderFactory(val kind: Int) : Function0<Any?> {

    /**
     * Ignores the application and fixes kind at 5, so invoke returns a new JavaScriptEngine.
     */
    constructor(application: Application?) : this(5)

    /**
     * SealedClassSerializer in branch 17 is internal serialization API, hence the opt-in.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? = when (kind) {
        0 -> AttachmentSyncManager.instance
        1 -> ListSerializer(String.serializer())
        2 -> ListSerializer(ExtensionCatalog.SourceDto.serializer())
        3 -> ListSerializer(ExtensionCatalog.ExtensionDto.serializer())
        4 -> Json(builderAction = SwitchFunction(6))
        5 -> JavaScriptEngine()
        6 -> ListSerializer(String.serializer())
        7 -> {
            // Digests the fixed UTF-8 string with SHA-256 and joins the 32 digest bytes with no
            // separator, each byte formatted by SwitchFunction(7).
            val messageDigest = MessageDigest.getInstance("SHA-256")
            val bytes = "fingerprint-alloha".toByteArray(Charsets.UTF_8)
            val hash = messageDigest.digest(bytes)
            hash.joinToString(separator = "", transform = SwitchFunction(7))
        }
        8 -> ListSerializer(Int.serializer())
        9 -> ListSerializer(Int.serializer())
        10 -> ListSerializer(String.serializer())
        11 -> FieldSerializerFactory()
        12 -> BookItem(0)
        13 -> Dispatchers.IO
        14 -> ListSerializer(JaHit.serializer())
        15 -> ListSerializer(String.serializer())
        16 -> ListSerializer(String.serializer())
        // Subclasses and their serializers are matched by position, so both arrays must keep the
        // same order and length.
        17 -> SealedClassSerializer(
            "io.github.jan.supabase.auth.providers.builtin.DefaultAuthProvider.Config",
            c_2::class,
            arrayOf(h_2::class, l_2::class, q_2::class),
            arrayOf(f_2.a, j_2.a, o_2.a)
        )
        // ServiceLocator.current is read and discarded; this kind always yields null.
        18 -> {
            ServiceLocator.current
            null
        }
        19 -> {
            val system = FileSystem.SYSTEM
            val context = EmptyCoroutineContext
            val path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("coil3_disk_cache")
            // This fallback of 10485760 bytes stays if any step below throws, since the exception
            // is swallowed.
            var size = 10485760L
            try {
                val file = path.toFile()
                file.mkdir()
                val absolutePath = file.absolutePath
                val fs = StatFs(absolutePath)
                val blockCountLong = fs.blockCountLong
                // Two percent of the volume's total bytes, clamped to 10485760..262144000: a 64
                // GiB volume gives 1374389534, cut to 262144000; a 256 MiB one gives 5368709,
                // raised to 10485760.
                size = (0.02 * (fs.blockSizeLong * blockCountLong)).toLong()
                    .coerceIn(10485760L, 262144000L)
            } catch (e: Exception) {
            }
            i_2(size, path, system, context)
        }
        20 -> ListSerializer(String.serializer())
        21 -> ListSerializer(String.serializer())
        22 -> ListSerializer(RelationshipDto.serializer())
        23 -> ListSerializer(ChapterDto.serializer())
        24 -> MapSerializer(String.serializer(), String.serializer())
        25 -> ListSerializer(MapSerializer(String.serializer(), String.serializer()))
        26 -> MapSerializer(String.serializer(), String.serializer())
        27 -> ListSerializer(TagDto.serializer())
        28 -> ListSerializer(String.serializer().nullable)
        else -> MapSerializer(String.serializer(), String.serializer())
    }
}
