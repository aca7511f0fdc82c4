/*
 * Bundles many unrelated small actions behind one Function0: each instance holds a target object
 * and an opcode, and invoke casts the target to the type that opcode expects, runs that one action
 * and returns its result or Unit. The largest branch decodes an image source into a drawable. It
 * peeks at the buffered stream to read the bounds and EXIF orientation, then picks the bitmap
 * config, sample size and density scaling, decodes once, and finally rotates or mirrors the
 * pixels. Other branches invalidate draw nodes, update or read state, cancel jobs, compute ratios
 * or compare signing certificate hashes. A target of the wrong type for its opcode throws
 * ClassCastException only when invoked.
 */
package app.coroutines

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.viewModelScope
import app.decode.BitmapFactoryDecoder
import app.decode.CatchingSource
import app.decode.DecodeResult
import app.decode.DecoderPaint
import app.decode.ExifData
import app.decode.ExifInputStream
import app.events.EventTarget
import app.exif.ExifMetadata
import app.flow.ops.TranslateConfig
import app.home.LibraryViewModel
import app.image.ImageUtils
import app.layout.LayoutSpec
import app.library.mapper.AnimeMapper
import app.library.model.Anime
import app.manager.TaskManager
import app.manager.TaskManagerAction
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReadyState
import app.manga.reader.TileDecoder
import app.media.AudioPlayer
import app.net.RemoteClient
import app.node.NodeInvalidation
import app.pixels.Precision
import app.pixels.Scale
import app.pixels.Size2
import app.player2.ScaleRegistry
import app.progress.DownloadProgress
import app.recommendations.RecommendationsViewModel
import app.request.DecodeKeys
import app.request.SizeKeys
import app.sizing.DecodeUtils
import app.state.StateController
import app.state.StateHolder
import app.ui.action.ActionRunner
import app.ui.compose.AnimeEditEvent
import app.ui.compose.AnimeEditViewModel
import app.ui.draw.CachedDrawNode
import app.ui.input.CallbackHolder
import app.ui.paint.DrawNode
import app.update.AppUpdater
import app.update.AvailabilityMode
import app.update.CookieStore
import eu.kanade.tachiyomi.network.NetworkHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okio.buffer

// Runs one of several small actions on [target], selected by [opcode].
class AnimationSpec(
    val target: Any,
    val opcode: Int,
) : Function0<Any?> {

    /**
     * The opcode is fixed at construction, so an instance always runs the same branch; any opcode
     * outside 0 to 28 falls to the last branch and runs the holder's callback.
     */
    override fun invoke(): Any? = when (opcode) {
        0 -> {
            // Looks up the input method service through the card view's context and returns it as
            // the result.
            val context = (target as AnimeCard).view.context
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        // The false argument is BaseInputConnection's fullEditor flag, so this connection is not a
        // full editor.
        1 -> BaseInputConnection((target as DetailPanelContent).view, false)

        2 -> NetworkHelper(target as Application)

        3 -> {
            // The cache is dropped before invalidating, so the next measure, placement and draw
            // passes rebuild it instead of reusing old content; all three phases are invalidated,
            // not just draw.
            val node = target as CachedDrawNode
            node.cache = null
            NodeInvalidation.invalidateMeasure(node)
            NodeInvalidation.invalidatePlacement(node)
            NodeInvalidation.invalidateDraw(node)
            true
        }

        4 -> {
            (target as ActionRunner).invoke()
            Unit
        }

        5 -> {
            // Divides as floats and returns 0 when the denominator's integer part is zero, e.g.
            // (3, 4) gives 0.75 and (3, 0) gives 0; since the check uses toInt, a denominator of
            // 0.5 also yields 0.
            val (numerator, denominator) = target as Pair<*, *>
            if ((denominator as Number).toInt() == 0) 0f else (numerator as Number).toFloat() / denominator.toInt()
        }

        6 -> {
            // The source is wrapped, and each later check of input.exception rethrows any error
            // the wrapper recorded during the preceding read; the buffer lets the bytes be peeked
            // several times before the final decode consumes them.
            val r = target as BitmapFactoryDecoder
            val options = BitmapFactory.Options()
            val request = r.options
            val input = CatchingSource(r.imageSource.source())
            val snapshot = input.buffer()

            // Determine the image metadata.
            options.inJustDecodeBounds = true
            // peek reads ahead without consuming, so the same bytes remain for the EXIF pass and
            // the real decode; with inJustDecodeBounds set, only the out fields such as size, mime
            // type and config are filled.
            BitmapFactory.decodeStream(snapshot.peek().inputStream(), null, options)
            input.exception?.let { throw it }
            options.inJustDecodeBounds = false

            // Read the EXIF orientation and flip state before decoding.
            val mimeType = options.outMimeType
            val orientation: ExifData
            // EXIF is parsed only for the listed formats; any other or unknown mime type gets
            // ExifData.NONE and is decoded untransformed.
            if (mimeType != null &&
                (
                    mimeType == "image/jpeg" ||
                        mimeType == "image/webp" ||
                        mimeType == "image/heic" ||
                        mimeType == "image/heif"
                    )
            ) {
                val exif = ExifMetadata(ExifInputStream(snapshot.peek().inputStream()))
                val flipAttribute = exif.getAttribute("Orientation")
                // A missing or unparsable Orientation tag falls back to 1, which means no flip and
                // no rotation.
                val flipValue = if (flipAttribute != null) {
                    try {
                        flipAttribute.intValue(exif.byteOrder)
                    } catch (e: NumberFormatException) {
                        1
                    }
                } else {
                    1
                }
                // Values 2, 4, 5 and 7 are the mirrored EXIF orientations; they combine with the
                // rotation below, e.g. 7 becomes a flip plus 90 degrees.
                val isFlipped = flipValue == 2 || flipValue == 7 || flipValue == 4 || flipValue == 5
                val rotationAttribute = exif.getAttribute("Orientation")
                val rotationValue = if (rotationAttribute != null) {
                    try {
                        rotationAttribute.intValue(exif.byteOrder)
                    } catch (e: NumberFormatException) {
                        1
                    }
                } else {
                    1
                }
                // Both results come from the same Orientation tag, and paired values share a
                // rotation and differ only by the flip above, e.g. 5 is flipped plus 270 while 8
                // is 270 alone.
                val rotation = when (rotationValue) {
                    3, 4 -> 180
                    5, 8 -> 270
                    6, 7 -> 90
                    else -> 0
                }
                orientation = ExifData(isFlipped, rotation)
            } else {
                orientation = ExifData.NONE
            }

            // Rechecks for errors raised while the EXIF reader consumed its peeked stream.
            input.exception?.let { throw it }

            // Configure the decode options.
            options.inMutable = false
            val scale = request.scale
            val context = request.context
            if (DecodeKeys.colorSpaceOf(request) != null) {
                // The color space is overridden only when the request carries one; otherwise
                // BitmapFactory keeps its default.
                options.inPreferredColorSpace = ImageUtils.extra(request, DecodeKeys.COLOR_SPACE) as ColorSpace?
            }
            options.inPremultiplied = ImageUtils.extra(request, DecodeKeys.PREMULTIPLIED) as Boolean
            var config: Bitmap.Config? = ImageUtils.extra(request, DecodeKeys.BITMAP_CONFIG) as Bitmap.Config?
            if ((orientation.rotation > 0 || orientation.isFlipped) && (config == null || config == Bitmap.Config.HARDWARE)) {
                config = Bitmap.Config.ARGB_8888
            }
            // RGB_565 has no alpha channel, so it is chosen only for JPEG, only when the request
            // allows it, and only when the config is ARGB_8888 at this point.
            if (ImageUtils.extra(request, DecodeKeys.ALLOW_RGB565) as Boolean &&
                config == Bitmap.Config.ARGB_8888 &&
                options.outMimeType == "image/jpeg"
            ) {
                config = Bitmap.Config.RGB_565
            }
            // A source whose native config is RGBA_F16 keeps that wide format unless HARDWARE was
            // requested.
            options.inPreferredConfig =
                if (options.outConfig == Bitmap.Config.RGBA_F16 &&
                    config != Bitmap.Config.HARDWARE
                ) {
                    Bitmap.Config.RGBA_F16
                } else {
                    config
                }

            // Calculate the target size.
            val rawWidth = options.outWidth
            val rawHeight = options.outHeight
            if (rawWidth > 0 && rawHeight > 0) {
                val srcWidth: Int
                val srcHeight: Int
                // Quarter turns swap width and height, so sizing uses the image as it will appear,
                // e.g. a 4000x3000 photo with rotation 90 is sized as 3000x4000.
                if (orientation.rotation == 90 || orientation.rotation == 270) {
                    srcWidth = rawHeight
                    srcHeight = rawWidth
                } else {
                    srcWidth = rawWidth
                    srcHeight = rawHeight
                }
                val dstSize = DecodeUtils.computeDstSize(
                    srcWidth,
                    srcHeight,
                    request.size,
                    scale,
                    ImageUtils.extra(request, SizeKeys.MAX_SIZE) as Size2?,
                )
                // computeDstSize packs both results into one Long, with width in the high 32 bits
                // and height in the low 32.
                val dstWidthPx = (dstSize shr 32).toInt()
                val dstHeightPx = (dstSize and 0xFFFFFFFFL).toInt()

                // Calculate the sample size.
                options.inSampleSize = DecodeUtils.calculateInSampleSize(
                    srcWidth,
                    srcHeight,
                    dstWidthPx,
                    dstHeightPx,
                    scale,
                )
                // inSampleSize divides each side by an integer, e.g. 3000x4000 with a sample of 2
                // leaves 1500x2000; the remaining gap to the target is covered by density scaling
                // below.
                val sampledWidth = srcWidth / options.inSampleSize.toDouble()
                val sampledHeight = srcHeight / options.inSampleSize.toDouble()
                // FILL takes the larger ratio so both sides cover the target, FIT the smaller so
                // both fit; for 1500x2000 into 1000x1000, FIT gives min(0.667, 0.5) = 0.5. INEXACT
                // caps the result at 1.0, so it never upscales.
                val multiplier = when (scale) {
                    Scale.FILL -> max(
                        dstWidthPx / sampledWidth,
                        dstHeightPx / sampledHeight,
                    )

                    Scale.FIT -> min(
                        dstWidthPx / sampledWidth,
                        dstHeightPx / sampledHeight,
                    )
                }.let { if (request.precision == Precision.INEXACT) it.coerceAtMost(1.0) else it }

                // Calculate the inDensity/inTargetDensity to scale the bitmap.
                if (multiplier == 1.0) {
                    // Sampling alone already reached the target, so no density scaling is applied.
                    options.inScaled = false
                } else {
                    options.inScaled = true
                    // BitmapFactory scales by inTargetDensity / inDensity; fixing one side at
                    // Int.MAX_VALUE keeps the other as precise as an Int allows, e.g. 0.5 gives
                    // MAX_VALUE to about MAX_VALUE/2, and 2.0 gives about MAX_VALUE/2 to
                    // MAX_VALUE.
                    if (multiplier > 1) {
                        options.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                        options.inTargetDensity = Int.MAX_VALUE
                    } else {
                        options.inDensity = Int.MAX_VALUE
                        options.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                    }
                }
            } else {
                // Unknown or zero bounds skip sizing, and the image decodes at full size without
                // scaling.
                options.inSampleSize = 1
                options.inScaled = false
            }

            // Decode the bitmap.
            var bitmap = snapshot.use {
                // use closes the buffered source after this single real decode, which consumes the
                // bytes the earlier peeks left in place.
                BitmapFactory.decodeStream(it.inputStream(), null, options)
            }
            input.exception?.let { throw it }
            // A null bitmap without a recorded source error means the bytes weren't a decodable
            // image.
            if (bitmap == null) {
                throw IllegalStateException(
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not" +
                        " decode the image data read from the image source (e.g. network, disk, or" +
                        " memory) as it's not encoded as a valid image format.",
                )
            }
            // The bitmap takes the display's density, so a drawable built with the same resources
            // draws it at its pixel size.
            bitmap.setDensity(context.resources.displayMetrics.densityDpi)

            // Apply any necessary transformations.
            if (orientation.rotation > 0 || orientation.isFlipped) {
                // The image is mirrored first and then rotated, both around the center; swapping
                // that order changes the result for the mirrored quarter-turn orientations.
                val matrix = Matrix()
                val cx = bitmap.width / 2f
                val cy = bitmap.height / 2f
                if (orientation.isFlipped) {
                    matrix.postScale(-1f, 1f, cx, cy)
                }
                if (orientation.rotation > 0) {
                    matrix.postRotate(orientation.rotation.toFloat(), cx, cy)
                }
                // Rotating about the center shifts the mapped bounds off the origin when the sides
                // differ. A 200x100 bitmap turned 90 degrees maps to left 50, top -50, so the
                // matrix is translated by (-50, 50).
                val boundingRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                matrix.mapRect(boundingRect)
                val dx = boundingRect.left
                val dy = boundingRect.top
                if (dx != 0f || dy != 0f) {
                    matrix.postTranslate(-dx, -dy)
                }
                // The destination swaps its sides for quarter turns; a null source config falls
                // back to ARGB_8888.
                val rotated = if (orientation.rotation == 90 || orientation.rotation == 270) {
                    Bitmap.createBitmap(
                        bitmap.height,
                        bitmap.width,
                        bitmap.config ?: Bitmap.Config.ARGB_8888,
                    )
                } else {
                    Bitmap.createBitmap(
                        bitmap.width,
                        bitmap.height,
                        bitmap.config ?: Bitmap.Config.ARGB_8888,
                    )
                }
                val canvas = Canvas(rotated)
                canvas.drawBitmap(bitmap, matrix, DecoderPaint.paint)
                // The source is recycled once it has been drawn, so only the transformed bitmap
                // stays in memory.
                bitmap.recycle()
                bitmap = rotated
            }

            // Wrap the bitmap as a drawable and return it.
            DecodeResult(
                ImageUtils.asImage(BitmapDrawable(context.resources, bitmap)),
                options.inSampleSize > 1 || options.inScaled,
            )
        }

        7 -> {
            // Cancels any running job and clears the field, so a later call finds nothing to
            // cancel.
            val node = target as AppUpdater
            node.job?.cancel()
            node.job = null
            Unit
        }

        8 -> (target as EventTarget).send(125)

        9 -> {
            // Collects the SHA-256 hex of each signing certificate of the app's own package, using
            // signing info on Android P and later and the older signatures field before that;
            // missing info yields an empty list, which makes the result false.
            val config = target as TranslateConfig
            val app = config.context
            val installerSignatures = run {
                val packageManager = app.packageManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val signingInfo = packageManager
                        .getPackageInfo(app.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo
                        ?: return@run emptyList()
                    (signingInfo.apkContentsSigners ?: return@run emptyList())
                        .map { TranslateConfig.sha256Hex(it.toByteArray()) }
                } else {
                    @Suppress("DEPRECATION")
                    (
                        packageManager
                            .getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES)
                            .signatures ?: emptyArray<Signature>()
                        )
                        .map { TranslateConfig.sha256Hex(it.toByteArray()) }
                }
            }
            // Hashes are lowercased before the lookup, so the fingerprint set must hold lowercase
            // hex to match.
            val expectedSha256Hashes = TranslateConfig.officialFingerprints
            // True only when every signing certificate is one of the official fingerprints.
            installerSignatures.isNotEmpty() &&
                installerSignatures.all { expectedSha256Hashes.contains(it.lowercase()) }
        }

        10 -> (target as StateHolder).source.current()

        11 -> {
            // The cast only checks the target's type; the returned text is constant and doesn't
            // depend on the target.
            target as NetworkHelper
            "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36"
        }

        12 -> {
            (target as AnimeEditViewModel).onEvent(AnimeEditEvent)
            Unit
        }

        13 -> {
            val s = target as CookieStore
            // The availability value is cast to Boolean, so a non-Boolean value throws; true maps
            // to Auto and false to Unavailable.
            if (s.status.isAvailable.value as Boolean) AvailabilityMode.Auto else AvailabilityMode.Unavailable
        }

        14 -> {
            val client = target as RemoteClient
            // Any throwable from the fetch is caught and replaced with an empty map, so callers
            // get the same result for a failure and for no data.
            runCatching {
                client.service.fetchAll()
            }.getOrElse { emptyMap<Any?, Any?>() }
        }

        15 -> {
            val state = (target as DownloadProgress)
            // Fraction done, or 0 when the total is zero or negative; e.g. 250 of 1000 gives 0.25.
            if (state.total > 0) {
                (state.downloaded.toFloat() / state.total.toFloat()).toFloat()
            } else {
                0f
            }
        }

        16 -> {
            (target as MangaReaderViewModel).reload()
            Unit
        }

        17 -> (target as ReadyState).pages.size

        18 -> (target as StateController).state.store.snapshot()

        19 -> target as LayoutSpec

        20 -> TileDecoder.openDecoder(target as TileDecoder)

        21 -> (target as AudioPlayer).resolve()

        22 -> {
            ScaleRegistry.register(target, 72)
            Unit
        }

        23 -> AnimeMapper.map(target as Anime)

        24 -> {
            val e = target as DrawNode
            NodeInvalidation.invalidateDraw(e)
            Unit
        }

        25 -> {
            val atomic = target as AtomicBoolean
            atomic.set(true)
            Unit
        }

        26 -> {
            (target as RecommendationsViewModel).run {
                // The flag is reset inside a coroutine on the view model's scope, so the update
                // may land after invoke returns.
                viewModelScope.launch {
                    _load.update {
                        false
                    }
                }
            }
            Unit
        }

        27 -> {
            (target as LibraryViewModel).filterState.update { it.copy(isGenreFilterVisible = !it.isGenreFilterVisible) }
            Unit
        }

        28 -> {
            val manager = target as TaskManager
            // Only builds an action bound to the manager; nothing runs until the caller invokes
            // it.
            TaskManagerAction(manager, 0)
        }

        else -> {
            (target as CallbackHolder).callback.invoke()
            Unit
        }
    }
}
