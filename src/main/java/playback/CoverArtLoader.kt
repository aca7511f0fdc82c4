/*
 * Provides artwork bitmaps for the media session. Loading and decoding go to a caching data-source
 * loader. A generated 512×512 placeholder is returned when the metadata gives nothing to load or
 * when the load fails. The placeholder is drawn once, kept in a field, and reused by every later
 * call.
 */
package playback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.BitmapLoader
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.session.CacheBitmapLoader
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture

class CoverArtLoader(
    private val context: Context,
    private val iconRes: Int,
) : BitmapLoader {
    /**
     * The cache layer wraps the data-source loader, so all overridden methods below share it.
     */
    private val loader = CacheBitmapLoader(DataSourceBitmapLoader(context))
    private var cover: Bitmap? = null

    /**
     * The lock lets callers on different threads, including failure callbacks, share one
     * placeholder instead of each drawing its own.
     */
    @Synchronized
    fun createPlaceholderBitmap(): Bitmap {
        cover?.let { return it }

        val b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        // Background: diagonal gradient from orange to near-black
        val p1 = Paint()
        p1.shader = LinearGradient(
            0f, 0f, 512f, 512f,
            0xFFE85002.toInt(), 0xFF121212.toInt(), Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, 512f, 512f, p1)

        // Highlight overlay: radial white glow
        val p2 = Paint()
        // The glow is centred at (153.6, 128) with a radius of 358.4 and fades from faint white to
        // transparent.
        p2.shader = RadialGradient(
            512f * 0.3f, 512f * 0.25f, 512f * 0.7f,
            0x33FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, 512f, 512f, p2)

        // Centered icon, tinted translucent white
        val d = ContextCompat.getDrawable(context, iconRes)
            ?.mutate()
        if (d != null) {
            // 512 × 0.36 = 184.32 truncates to 184, so the offset is (512 − 184) / 2 = 164 and the
            // icon fills 164 to 348 on both axes.
            val s = (512f * 0.36f).toInt()
            val o = (512 - s) / 2
            d.setBounds(o, o, o + s, o + s)
            d.setTint(0xE6FFFFFF.toInt())
            d.draw(c)
        }

        cover = b
        return b
    }

    override fun loadBitmap(uri: Uri): ListenableFuture<Bitmap> =
        loader.loadBitmap(uri)

    override fun supportsMimeType(input: String): Boolean = loader.supportsMimeType(input)

    override fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap> =
        loader.decodeBitmap(data)

    override fun loadBitmapFromMetadata(metadata: MediaMetadata): ListenableFuture<Bitmap> {
        // A null from the delegate means the metadata has no artwork to load, so the placeholder
        // is returned at once.
        val source = loader.loadBitmapFromMetadata(metadata) ?: return Futures.immediateFuture(
            createPlaceholderBitmap(),
        )
        val out = SettableFuture.create<Bitmap>()
        // A cover that fails to load is replaced by the placeholder as well.
        val callback = object : FutureCallback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                out.set(result)
            }

            override fun onFailure(t: Throwable) {
                out.set(createPlaceholderBitmap())
            }
        }
        // With the direct executor, the callback runs on whichever thread completes the source
        // future.
        Futures.addCallback(source, callback, MoreExecutors.directExecutor())
        return out
    }

    private companion object
}
