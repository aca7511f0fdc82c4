package playback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.net.Uri
import e6.b1_2

class CoverArtLoader(
    private val context: Context,
    private val iconRes: Int,
) : h6.c_2 {
    private val loader = u6.e_2(j6.j_2(context))
    private var cover: Bitmap? = null

    @Synchronized
    fun createPlaceholderBitmap(): Bitmap {
        // The placeholder is built once and cached. @Synchronized keeps concurrent callers from
        // each drawing their own.
        cover?.let { return it }

        val b = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        // Background: diagonal gradient from orange to near-black
        val p1 = Paint()
        // Opaque base gradient from the top-left to the bottom-right corner, clamped at the edges.
        p1.shader = LinearGradient(
            0f, 0f, 512f, 512f,
            0xFFE85002.toInt(), 0xFF121212.toInt(), Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, 512f, 512f, p1)

        // Highlight overlay: radial white glow
        val p2 = Paint()
        // The translucent glow is drawn over the base, so it must come second.
        p2.shader = RadialGradient(
            512f * 0.3f, 512f * 0.25f, 512f * 0.7f,
            0x33FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP
        )
        c.drawRect(0f, 0f, 512f, 512f, p2)

        // Centered icon, tinted translucent white
        val d = i1.f_2.T(context, iconRes)
            ?.mutate()
        if (d != null) {
            // The icon is 36% of the side: 184 px, offset (512 − 184) / 2 = 164 px, so it is
            // centred.
            val s = (512f * 0.36f).toInt()
            val o = (512 - s) / 2
            d.setBounds(o, o, o + s, o + s)
            d.setTint(0xE6FFFFFF.toInt())
            d.draw(c)
        }

        cover = b
        return b
    }

    override fun k(uri: Uri): qi.i0_2<Bitmap> =
        loader.k(uri)

    override fun o(input: String?): Boolean = loader.e.o(input)

    override fun s(data: ByteArray): qi.i0_2<Bitmap> =
        loader.s(data)

    override fun t(metadata: b1_2): qi.i0_2<Bitmap> {
        // When the wrapped loader has nothing for this metadata, a result already holding the
        // placeholder is returned instead of null.
        val source = loader.t(metadata) ?: return u9.h_2.z(
            createPlaceholderBitmap(),
        )
        val out = qi.p0_2<Bitmap>()
        val callback = a7.c_2(26, out, this)
        // The listener forwards the source's outcome into out, which callers receive in place of
        // the source.
        source.addListener(qi.a0_2(0, source, callback), qi.x_2.INSTANCE)
        return out
    }

    private companion object
}
