/*
 * Provides static helpers on one companion object. The icon builders each create a vector icon
 * once and keep it in a companion field. The modifier helpers shade glass-style surfaces and tiles
 * and add shadows only in light theme. The composable functions lay out a switch row, a plain box,
 * a glass surface and a torrent settings section built from switch rows, text fields and check
 * buttons. The utilities handle translation requests and responses on semantics nodes, drag
 * positions, font weight, URI queries, text and byte formatting and bitmap configs, and diff two
 * element lists to edit a node chain. The only state shared between calls is the icon fields and
 * the single text cache slot b1.b_2.h.
 */
package app.extensions.ui

import app.ui.b2_2
import app.ui.i1_2
import app.coroutines.d0_2
import extractors.c1_2
import theme.f0_2
import theme.v_2
import theme.x_2
import theme.y_2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.util.LongSparseArray
import android.view.DragEvent
import android.view.translation.TranslationRequestValue
import android.view.translation.ViewTranslationRequest
import android.view.translation.ViewTranslationResponse
import androidx.compose.ui.platform.LocalContext
import b4.c_2
import b4.d_2
import b4.m
import app.actions.r_2
import app.lambdas.p_2
import app.animation.t_2
import c3.h1
import c5.a1_2
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import e2.l_2
import e2.o_2
import e3.j1_2
import e3.u1_2
import fa.a0_2
import i0.e2_2
import i0.k2_2
import i0.k_2
import i0.q2_2
import i0.q_2
import i0.s1_2
import i2.i_2
import java.util.Locale
import java.util.function.Consumer
import app.compose.lambdas.b3_2
import app.compose.lambdas.g5_2
import app.compose.lambdas.h5_2
import app.compose.lambdas.i0_2
import app.compose.lambdas.k4_2
import app.compose.lambdas.q4_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import l2.s0_2
import l2.u0_2
import l2.w_2
import o1.e0_2
import o1.e1
import o1.j0_2
import o1.k1_2
import app.value.g_2
import app.value.o0_2
import app.background.tasks.z0_2
import r2.e_2
import r2.f_2
import r2.j_2
import r2.n
import r2.s_2
import r2.u_2
import r2.z_2
import t3.h_2

/**
 * What R8 merged into ExtensionComposables beside the extension catalogue: library code (Compose text and node-chain
 * internals, view translation callbacks, icon builders, okio, Media3, coil, Tink) and other parts' pieces (the torrent
 * settings section, glass surfaces, tile shadows). This file stays out of the build (build/left-out.txt); the
 * catalogue's functions, which are in it, stand in ExtensionCatalog.kt under the same class.
 */
abstract class ExtensionComposables : a1_2 {

    companion object {
        /**
         * Starts null. autoMirroredKeyboardArrowRight fills it on its first call and returns the
         * stored value on every later call.
         */
        @JvmField
        var keyboardArrowRightIcon: f_2? = null

        /**
         * Starts null. filledChevronRight writes it once and then keeps returning the same
         * instance.
         */
        @JvmField
        var chevronRightIcon: f_2? = null

        @JvmField
        var closeIcon: f_2? = null

        @JvmField
        var downloadIcon: f_2? = null

        /**
         * Starts null. filledPerson writes it on its first call.
         */
        @JvmField
        var personIcon: f_2? = null

        /**
         * Starts null. filledShield writes it on its first call.
         */
        @JvmField
        var shieldIcon: f_2? = null

        @JvmField
        var refreshIcon: f_2? = null

        @JvmField
        var searchIcon: f_2? = null

        @JvmField
        var settingsIcon: f_2? = null

        /**
         * Starts null. roundedCheckCircle writes it on its first call.
         */
        @JvmField
        var checkCircleIcon: f_2? = null

        @JvmField
        var warningIcon: f_2? = null

        // Reuses the given or the last shared cache when its inputs still match.
        @JvmStatic
        fun resolveTextCache(
            cached: b1.b_2?,
            layoutDirection: m,
            style: o0_2,
            density: c_2,
            fontFamilyResolver: h_2
        ): b1.b_2 {
            // A hit needs four things: the same layoutDirection reference, a resolved style equal
            // to the stored one, equal values of density.a() and cached.c.e, and the same
            // fontFamilyResolver reference. density.b0() is not compared, so a change in that
            // value alone still returns the old cache.
            if (cached != null && layoutDirection === cached.a && a0_2.y(style, layoutDirection) == cached.b &&
                density.a() == cached.c.e && fontFamilyResolver === cached.d
            ) {
                return cached
            }
            // b1.b_2.h is a single static slot that holds only the most recently created cache.
            // This second check lets a caller whose own cache went stale reuse one built by
            // another caller with the same inputs.
            val last = b1.b_2.h
            if (last != null && layoutDirection === last.a && a0_2.y(style, layoutDirection) == last.b &&
                density.a() == last.c.e && fontFamilyResolver === last.d
            ) {
                return last
            }
            // On a miss the style is resolved again, and a fresh d_2 is built from both density
            // values, so the new cache holds the current b0() as well.
            val resolvedStyle = a0_2.y(style, layoutDirection)
            val densityValue = density.a()
            val fontScale = density.b0()
            val newDensity = d_2(densityValue, fontScale)
            val created = b1.b_2(layoutDirection, resolvedStyle, newDensity, fontFamilyResolver)
            // Overwriting the static slot replaces the previous shared cache. The caller's old
            // cache object is never modified, so the caller must keep the returned value.
            b1.b_2.h = created
            return created
        }

        @JvmStatic
        fun roundedCheckCircle(): f_2 {
            val cached = checkCircleIcon
            if (cached != null) {
                return cached
            }
            // All five builders use the same 24 by 24 values. Only the keyboard arrow passes true
            // for the boolean, and it is the only one whose name starts with AutoMirrored.
            val builder = e_2("Rounded.CheckCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = u0_2(w_2.b)
            // The path is made of two subpaths, each ended by path.d(). The first traces the outer
            // shape; the second, starting at the move to 9.29,16.29, traces the inner mark.
            val path = a0.u0_2.e(12.0f, 2.0f)
            path.e(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
            path.n(4.48f, 10.0f, 10.0f, 10.0f)
            path.n(10.0f, -4.48f, 10.0f, -10.0f)
            path.m(17.52f, 2.0f, 12.0f, 2.0f)
            path.d()
            path.k(9.29f, 16.29f)
            path.i(5.7f, 12.7f)
            path.f(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
            path.f(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.i(10.0f, 14.17f)
            path.j(6.88f, -6.88f)
            path.f(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.f(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
            path.j(-7.59f, 7.59f)
            path.f(-0.38f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
            path.d()
            // The fill, the alpha of 1.0 and the trailing arguments are the same in every icon
            // builder here, so the icons differ only in name and path data.
            e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
            val icon = builder.b()
            // The icon is stored before it is returned, so each later call takes the early return
            // and skips the path building.
            checkCircleIcon = icon
            return icon
        }

        @JvmStatic
        fun filledChevronRight(): f_2 {
            val cached = chevronRightIcon
            if (cached != null) {
                return cached
            }
            val builder = e_2("Filled.ChevronRight", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = u0_2(w_2.b)
            // The nodes are listed directly instead of through a path builder object. The list
            // ends with j_2.c, which plays the same closing role as path.d() in the other
            // builders.
            val nodes = arrayListOf(
                n(10.0f, 6.0f),
                r2.m(8.59f, 7.41f),
                r2.m(13.17f, 12.0f),
                u_2(-4.58f, 4.59f),
                r2.m(10.0f, 18.0f),
                u_2(6.0f, -6.0f),
                j_2.c
            )
            e_2.a(builder, nodes, fill, null, 1.0f, 0, 2, 1.0f)
            val icon = builder.b()
            chevronRightIcon = icon
            return icon
        }

        @JvmStatic
        fun autoMirroredKeyboardArrowRight(): f_2 {
            val cached = keyboardArrowRightIcon
            if (cached != null) {
                return cached
            }
            val builder = e_2("AutoMirrored.Rounded.KeyboardArrowRight", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
            val fill = u0_2(w_2.b)
            // Unlike the other builders, the path starts from a four-value call, then traces a
            // single outline closed once by path.d().
            val path = a0.u0_2.f(9.29f, 15.88f, 13.17f, 12.0f)
            path.i(9.29f, 8.12f)
            path.f(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
            path.f(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.j(4.59f, 4.59f)
            path.f(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
            path.i(10.7f, 17.3f)
            path.f(-0.39f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
            path.f(-0.38f, -0.39f, -0.39f, -1.03f, 0.0f, -1.42f)
            path.d()
            e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
            val icon = builder.b()
            keyboardArrowRightIcon = icon
            return icon
        }

        @JvmStatic
        fun filledPerson(): f_2 {
            val cached = personIcon
            if (cached != null) {
                return cached
            }
            val builder = e_2("Filled.Person", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = u0_2(w_2.b)
            // The path has two subpaths: one starting at 12,12 and one starting at 12,14. Each is
            // closed by path.d() before the next begins.
            val path = a0.u0_2.e(12.0f, 12.0f)
            path.f(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f)
            path.n(-1.79f, -4.0f, -4.0f, -4.0f)
            path.n(-4.0f, 1.79f, -4.0f, 4.0f)
            path.n(1.79f, 4.0f, 4.0f, 4.0f)
            path.d()
            path.k(12.0f, 14.0f)
            path.f(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
            path.p(2.0f)
            path.h(16.0f)
            path.p(-2.0f)
            path.f(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
            path.d()
            e_2.a(builder, path.a, fill, null, 1.0f, 0, 2, 1.0f)
            val icon = builder.b()
            personIcon = icon
            return icon
        }

        // Packs the drag position as two float bit patterns into one long.
        @JvmStatic
        fun dragEventPosition(event: d0_2): Long {
            // The cast throws ClassCastException when event.h holds anything other than a
            // DragEvent.
            val dragEvent = event.h as DragEvent
            val posX = dragEvent.x
            val posY = dragEvent.y
            // The mask matters for negative y. For example, y = -1.0f has raw bits 0xBF800000,
            // which is negative as an Int, and toLong turns it into 0xFFFFFFFFBF800000. The mask
            // keeps only 0xBF800000, so the x bits in the upper half stay intact. For x = 1.0f the
            // upper half holds 0x3F800000.
            return (posX.toRawBits().toLong() shl 32) or (posY.toRawBits().toLong() and 0xffffffffL)
        }

        @JvmStatic
        fun filledShield(): f_2 {
            val cached = shieldIcon
            if (cached != null) {
                return cached
            }
            val builder = e_2("Filled.Shield", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = u0_2(w_2.b)
            // The list ends with j_2.c, like the chevron list, so the outline is closed after the
            // last line node.
            val nodes = arrayListOf(
                n(12.0f, 1.0f),
                r2.m(3.0f, 5.0f),
                z_2(6.0f),
                s_2(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f),
                s_2(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f),
                r2.a0_2(5.0f),
                u_2(-9.0f, -4.0f),
                j_2.c
            )
            e_2.a(builder, nodes, fill, null, 1.0f, 0, 2, 1.0f)
            val icon = builder.b()
            shieldIcon = icon
            return icon
        }

        @JvmStatic
        fun glassEdge(modifier: o_2, cornerRadius: Float, isDark: Boolean): o_2 {
            // The width always comes from y_2.i, so every caller gets the same edge width and can
            // only vary the corner radius and theme.
            val edgeWidth = y_2.i
            return i_2.e(modifier, v_2(edgeWidth, cornerRadius, isDark))
        }

        @JvmStatic
        fun glassSheen(modifier: o_2, enabled: Boolean): o_2 {
            var overlay: o_2 = l_2.b
            // When enabled is false, only l_2.b is combined with the modifier. glassSurface passes
            // isDark here, so the sheen appears only in dark theme.
            if (enabled) {
                val white = w_2.e
                // The gradient runs from white at 0.06 alpha to white at 0.0 alpha, a faint
                // highlight that fades out.
                val colors = listOf(w_2(w_2.b(white, 0.06f)), w_2(w_2.b(white, 0.0f)))
                overlay = p_2.d(overlay, io.ktor.websocket.a_2.r(colors, 0.0f, 0.0f, 14), null, 6)
            }
            return modifier.e(overlay)
        }


        @JvmStatic
        fun lightTileShadowInLightTheme(modifier: o_2, isDark: Boolean, shape: s0_2): o_2 {
            // The elevation is read before the theme check. In dark theme the modifier comes back
            // unchanged, so no shadow is added.
            val elevation = y_2.f
            if (isDark) {
                return modifier
            }
            return i_2.h(modifier, elevation, shape, 0L, 0L, 24)
        }

        @JvmStatic
        fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
            // All four conditions must hold. The platform must be at API 31 or higher, since
            // Configuration.fontWeightAdjustment is unavailable below it. The adjustment must not
            // be Int.MAX_VALUE, the platform's undefined value. The adjustment must not be zero,
            // and the typeface must not be null.
            if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE &&
                configuration.fontWeightAdjustment != 0 && typeface != null
            ) {
                val weight = typeface.weight
                // The new weight is the typeface weight plus the adjustment, passed with bounds 1
                // and 1000. For example, 400 plus an adjustment of 300 gives 700. The italic flag
                // of the original typeface is kept.
                return Typeface.create(
                    typeface,
                    qm.b_2.n(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic
                )
            }
            // A null result means no adjustment applies, so the caller keeps its own typeface.
            return null
        }

        @JvmStatic
        fun requestTranslations(
            manager: g2.d_2,
            virtualIds: LongArray,
            requests: Consumer<ViewTranslationRequest>
        ) {
            // Each virtual id is narrowed to Int before the lookup. Ids with no node info, no node
            // or no text list are skipped, so requests.accept runs at most once per id.
            for (virtualId in virtualIds) {
                val nodeInfo = manager.c().b(virtualId.toInt()) as m3.v_2?
                if (nodeInfo != null) {
                    val node = nodeInfo.a
                    if (node != null) {
                        t_2.u()
                        // The request builder is keyed by the autofill id of manager.e together
                        // with node.f, which ties each request to one virtual child.
                        val builder = t_2.q(manager.e.autofillId, node.f)
                        val config = node.d
                        val textKey = m3.y_2.C
                        val text = config.e.d(textKey) as List<*>?
                        if (text != null) {
                            // The entries of the text list are combined using a newline separator.
                            // A null result skips the id without sending a request.
                            val joined = d4.a_2.a(text, "\n", null, 62)
                            if (joined != null) {
                                t_2.B(builder, TranslationRequestValue.forText(g_2(joined)))
                                requests.accept(builder.build())
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onTranslationResponses(manager: g2.d_2, responses: LongSparseArray<ViewTranslationResponse>) {
            // View translation callbacks exist only from API 31, so on older releases the
            // responses are ignored.
            if (Build.VERSION.SDK_INT < 31) {
                return
            }
            // On the main thread the responses are applied at once. From any other thread, manager
            // and responses are wrapped in ca.l_2 and posted through manager.e, so no nodes are
            // touched from the calling thread.
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                applyTranslationResponses(manager, responses)
                return
            }
            manager.e.post(ca.l_2(5, manager, responses))
        }

        @JvmStatic
        fun readByteArray(source: an.a_2): ByteArray {
            // source.m is narrowed to Int, and that whole size is read in one call.
            val size = source.m.toInt()
            return an.m.a(source, size)
        }

        @JvmStatic
        fun stripCmcdParam(uri: Uri) =
            if (!uri.isHierarchical) uri else {
                // Opaque URIs are returned first because Uri.getQueryParameter throws
                // UnsupportedOperationException on non-hierarchical URIs. A URI without a CMCD
                // parameter also comes back as the same object.
                if (uri.getQueryParameter("CMCD") != null) {
                    val builder = uri.buildUpon()
                    builder.clearQuery()

                    // The query is rebuilt one name at a time, in the order names first appear,
                    // with all values for each name. For example, a=1&CMCD=x&b=2&a=3 becomes
                    // a=1&a=3&b=2, so repeated names end up grouped together.
                    for (i in uri.getQueryParameterNames()) {
                        if (i != "CMCD") {
                            for (v in uri.getQueryParameters(i)) {
                                builder.appendQueryParameter(i, v)
                            }
                        }
                    }
                    builder.build()
                } else {
                    uri
                }
            }

        @JvmStatic
        fun resultCodeName(i: Int): String {
            // The values -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any other code is
            // shown as its decimal text; for example, 1 gives "1".
            return when (i) {
                -1 -> "RESULT_OK"
                0 -> "RESULT_CANCELED"
                else -> "$i"
            }
        }

        @JvmStatic
        fun softPlateShadowForLightSheet(modifier: o_2, isDark: Boolean, shape: q0.f_2, elevation: Float): o_2 {
            // Dark theme returns the modifier untouched. In light theme the shadow uses black at
            // 0.04 and 0.07 alpha with the caller's elevation and shape.
            if (isDark) {
                return modifier
            }
            val black = w_2.b
            return i_2.g(modifier, elevation, shape, true, w_2.b(black, 0.04f), w_2.b(black, 0.07f))
        }


        @JvmStatic
        fun glassSurface(
            isDark: Boolean,
            tint: Long,
            cornerRadius: Float,
            modifier: o_2,
            shape: s0_2?,
            edgeWidth: Float,
            withRim: Boolean,
            content: y1.n,
            composer: j0_2,
            changed: Int
        ) {
            composer.c0(646013428)
            // The bit for each tracked parameter is set according to composer.g(isDark),
            // composer.e(tint) and composer.f(modifier). The constant 0x192000 sets fixed bits for
            // the remaining parameters, so they are never checked individually.
            val dirty = (changed or (if (composer.g(isDark)) 4 else 2) or (if (composer.e(tint)) 32 else 16) or
                (if (composer.f(modifier)) 2048 else 1024) or 0x192000)
            var resolvedShape: s0_2?
            var edge = edgeWidth
            var rim = withRim
            if (composer.S(dirty and 1, (0x492493 and dirty) != 4793490)) {
                composer.X()
                // The caller's shape, edgeWidth and withRim are kept only when bit 1 of changed is
                // set and composer.B() is false. Otherwise the shape comes from cornerRadius, the
                // edge is y_2.i and the rim is forced on.
                if ((changed and 1) != 0 && !composer.B()) {
                    composer.V()
                    resolvedShape = shape
                } else {
                    resolvedShape = q0.g_2.b(cornerRadius)
                    edge = y_2.i
                    rim = true
                }
                composer.q()
                // The alpha read from tint is scaled by 0.75 in dark theme or 0.95 in light, then
                // held within 0 to 1. For example, 0.8 becomes 0.6 in dark and 0.76 in light.
                val fill = w_2.b(tint, (w_2.c(tint) * (if (isDark) 0.75f else 0.95f)).coerceIn(0.0f, 1.0f))
                // The layers are applied in a fixed order: shape, fill, then the sheen (dark
                // only), then the optional rim, then the edge. Reordering them changes which layer
                // draws over which.
                var surface = glassSheen(p_2.e(i_2.a(modifier, resolvedShape!!), fill, l2.d0_2.b), isDark)
                if (rim) {
                    surface = i_2.e(surface, ah.w_2(cornerRadius, isDark))
                }
                val edged = i_2.e(surface, v_2(edge, cornerRadius, isDark))
                val boxPolicy = q_2.d(e2.b_2.a, false)
                val boxHash = composer.T.hashCode()
                val boxLocals = composer.l()
                val boxMaterialized = ko.c_2.H(edged, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                // The policy, locals, hash and materialized modifier are handed over in this fixed
                // sequence, always before content runs. The same sequence is repeated in
                // switchRow, contentBox and torrentSettings.
                o1.h_2.z(boxPolicy, e3.h_2.f, composer)
                o1.h_2.z(boxLocals, e3.h_2.e, composer)
                o1.h_2.z(boxHash, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(boxMaterialized, e3.h_2.d, composer)
                content.invoke(i0.w_2.a, composer, 54)
                composer.p(true)
            } else {
                composer.V()
                resolvedShape = shape
            }
            // The stored x_2 captures the resolved shape, edge and rim rather than the raw
            // parameters, together with the original changed value.
            val updateScope = composer.t()
            if (updateScope != null) {
                updateScope.d = x_2(isDark, tint, cornerRadius, modifier, resolvedShape, edge, rim, content, changed)
            }
        }


        @JvmStatic
        fun switchRow(
            title: String,
            subtitle: String,
            checked: Boolean,
            onCheckedChange: (Boolean) -> Unit,
            composer: j0_2,
            changed: Int
        ) {
            composer.c0(-1023973361)
            // The title bits are computed only when bits 1 and 2 of changed are clear. Callers
            // that pass 6, as torrentSettings does for literal titles, skip the composer.f(title)
            // check entirely.
            val dirty = ((if ((changed and 6) == 0) changed or (if (composer.f(title)) 4 else 2) else changed) or
                (if (composer.f(subtitle)) 32 else 16) or (if (composer.g(checked)) 256 else 128) or
                (if (composer.h(onCheckedChange)) 2048 else 1024))
            if (composer.S(dirty and 1, (dirty and 0x493) != 1170)) {
                val rowModifier = q2_2.e(l_2.b, 1.0f)
                val rowPolicy = k2_2.a(i0.i_2.f, e2.b_2.k, composer, 54)
                val rowHash = composer.T.hashCode()
                val rowLocals = composer.l()
                val rowMaterialized = ko.c_2.H(rowModifier, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                val setPolicy = e3.h_2.f
                o1.h_2.z(rowPolicy, setPolicy, composer)
                val setLocals = e3.h_2.e
                o1.h_2.z(rowLocals, setLocals, composer)
                val setHash = e3.h_2.g
                o1.h_2.z(rowHash, setHash, composer)
                val setHashIfNeeded = e3.h_2.h
                o1.h_2.w(composer, setHashIfNeeded)
                val setModifier = e3.h_2.d
                o1.h_2.z(rowMaterialized, setModifier, composer)
                // The weight used below is the constant 1.0, so this check never reports an error
                // on this path.
                if (!(1.0f > 0.0)) {
                    j0.a_2.a("invalid weight; must be greater than zero")
                }
                // The text column takes weight 1.0 with fill set to true, so it takes the row's
                // spare width and pushes the switch to the end.
                val textColumn = k_2.z(s1_2(1.0f, true), 0.0f, 0.0f, 16f, 0.0f, 11)
                val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
                val columnHash = composer.T.hashCode()
                val columnLocals = composer.l()
                val columnMaterialized = ko.c_2.H(textColumn, composer)
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                o1.h_2.z(columnPolicy, setPolicy, composer)
                o1.h_2.z(columnLocals, setLocals, composer)
                a0.u0_2.v(columnHash, composer, setHash, composer, setHashIfNeeded)
                o1.h_2.z(columnMaterialized, setModifier, composer)
                val typographyLocal = h5_2.a
                val titleStyle = (composer.j(typographyLocal) as g5_2).j
                // (dirty and 0xe) keeps the title's bits in their own place, and 0x180000 adds
                // fixed bits for the weight and family arguments.
                q4_2.b(
                    title, null, 0L, 0L, t3.t_2.w, t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, titleStyle, composer,
                    (dirty and 0xe) or 0x180000, 0, 130878
                )
                val subtitleStyle = (composer.j(typographyLocal) as g5_2).l
                // (dirty shr 3) and 0xe moves the subtitle's 32 and 16 bits down to 4 and 2, the
                // slot the text call reads for its first argument.
                q4_2.b(
                    subtitle, null, (composer.j(i0_2.a) as k1.h0_2).s, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, subtitleStyle, composer, (dirty shr 3) and 0xe, 0, 131066
                )
                // This call closes the text column. The switch is then placed inside the row, and
                // the call at 545 closes the row.
                composer.p(true)
                // (dirty shr 6) and 0x7e moves checked's 256 and 128 bits down to 4 and 2, and
                // onCheckedChange's 2048 and 1024 bits down to 32 and 16.
                k4_2.a(checked, onCheckedChange, null, false, null, composer, (dirty shr 6) and 0x7e)
                composer.p(true)
            } else {
                composer.V()
            }
            val updateScope = composer.t()
            if (updateScope != null) {
                updateScope.d = ef.c_2(title, subtitle, checked, onCheckedChange, changed, 0)
            }
        }

        @JvmStatic
        fun contentBox(modifier: o_2, content: y1.n, composer: j0_2, changed: Int) {
            composer.c0(-1854833411)
            val dirty = (if (composer.f(modifier)) 4 else 2) or changed
            if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                var policySlot = composer.P()
                // The value read back equals o1.m.a only on the first pass. The policy is then set
                // to c1.z0_2.a and handed to composer.l0, so later passes reuse that same policy
                // object.
                if (policySlot === o1.m.a) {
                    policySlot = c1.z0_2.a
                    composer.l0(policySlot)
                }
                val measurePolicy = policySlot as h1
                val boxHash = composer.T.hashCode()
                val boxLocals = composer.l()
                val boxMaterialized = ko.c_2.H(modifier, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                o1.h_2.z(measurePolicy, e3.h_2.f, composer)
                o1.h_2.z(boxLocals, e3.h_2.e, composer)
                o1.h_2.z(boxHash, e3.h_2.g, composer)
                o1.h_2.w(composer, e3.h_2.h)
                o1.h_2.z(boxMaterialized, e3.h_2.d, composer)
                content.invoke(composer, 6)
                composer.p(true)
            } else {
                composer.V()
            }
            val updateScope = composer.t()
            if (updateScope != null) {
                updateScope.d = bh.x_2(modifier, content, changed, 1)
            }
        }


        @JvmStatic
        fun torrentSettings(changed: Int, composer: j0_2, russian: Boolean) {
            composer.c0(1718132600)
            val dirty = changed or (if (composer.g(russian)) 4 else 2)
            if (composer.S(dirty and 1, (dirty and 3) != 2)) {
                val context = composer.j(LocalContext) as Context
                // Settings is resolved from the scope by class and re-resolved only when
                // composer.f reports a change or the slot is still empty. The clients are resolved
                // the same way, each followed by its own pair of composer.p(false) calls.
                val settingsScope = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
                val settingsChanged = composer.f(null) or composer.f(settingsScope)
                var settingsSlot = composer.P()
                val empty = o1.m.a
                if (settingsChanged || settingsSlot === empty) {
                    settingsSlot = settingsScope.a(bf.f_2::class, null, null)
                    composer.l0(settingsSlot)
                }
                composer.p(false)
                composer.p(false)
                val settings = settingsSlot as bf.f_2
                val torrServerScope = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
                val torrServerChanged = composer.f(null) or composer.f(torrServerScope)
                var torrServerSlot = composer.P()
                if (torrServerChanged || torrServerSlot === empty) {
                    torrServerSlot = torrServerScope.a(cf.g_2::class, null, null)
                    composer.l0(torrServerSlot)
                }
                composer.p(false)
                composer.p(false)
                val torrServerClient = torrServerSlot as cf.g_2
                val jalleroScope = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
                val jalleroChanged = composer.f(null) or composer.f(jalleroScope)
                var jalleroSlot = composer.P()
                if (jalleroChanged || jalleroSlot === empty) {
                    jalleroSlot = jalleroScope.a(cf.d_2::class, null, null)
                    composer.l0(jalleroSlot)
                }
                composer.p(false)
                composer.p(false)
                val jalleroClient = jalleroSlot as cf.d_2
                var scopeSlot = composer.P()
                if (scopeSlot === empty) {
                    // The coroutine scope is created only when the slot is empty, so check actions
                    // launched from it share one scope across passes.
                    scopeSlot = e0_2.j(EmptyCoroutineContext, composer)
                    composer.l0(scopeSlot)
                }
                val coroutineScope = scopeSlot as CoroutineScope
                var torrentsSlot = composer.P()
                if (torrentsSlot === empty) {
                    // Each setting is copied into its own e1 holder only when its slot is empty.
                    // After that the holder keeps its own value, and later changes to settings are
                    // not read back on a new pass.
                    torrentsSlot = o1.h_2.q(settings.f())
                    composer.l0(torrentsSlot)
                }
                val torrentsEnabled = torrentsSlot as e1<*>
                var originalAudioSlot = composer.P()
                if (originalAudioSlot === empty) {
                    originalAudioSlot = o1.h_2.q(settings.c())
                    composer.l0(originalAudioSlot)
                }
                val preferOriginalAudio = originalAudioSlot as e1<*>
                var embeddedSlot = composer.P()
                if (embeddedSlot === empty) {
                    // When settings.a is present, the flag comes from prefs.getBoolean with a
                    // default of true. Otherwise it comes from the settings.b map, where a missing
                    // or non-Boolean entry also gives true.
                    val prefs = settings.a
                    val embedded: Boolean
                    if (prefs != null) {
                        embedded = prefs.getBoolean("use_embedded_engine", true)
                    } else {
                        val stored = settings.b.get("use_embedded_engine")
                        val flag: Boolean?
                        if (stored is Boolean) {
                            flag = stored
                        } else {
                            flag = null
                        }
                        embedded = flag ?: true
                    }
                    embeddedSlot = o1.h_2.q(embedded)
                    composer.l0(embeddedSlot)
                }
                val embeddedEngine = embeddedSlot as e1<*>
                var rutorSlot = composer.P()
                if (rutorSlot === empty) {
                    rutorSlot = o1.h_2.q(settings.i())
                    composer.l0(rutorSlot)
                }
                val rutorEnabled = rutorSlot as e1<*>
                var rutrackerSlot = composer.P()
                if (rutrackerSlot === empty) {
                    rutrackerSlot = o1.h_2.q(settings.j())
                    composer.l0(rutrackerSlot)
                }
                val rutrackerEnabled = rutrackerSlot as e1<*>
                var pirateBaySlot = composer.P()
                if (pirateBaySlot === empty) {
                    pirateBaySlot = o1.h_2.q(settings.h())
                    composer.l0(pirateBaySlot)
                }
                val pirateBayEnabled = pirateBaySlot as e1<*>
                var nyaaSlot = composer.P()
                if (nyaaSlot === empty) {
                    nyaaSlot = o1.h_2.q(settings.g())
                    composer.l0(nyaaSlot)
                }
                val nyaaEnabled = nyaaSlot as e1<*>
                var torrServerEnabledSlot = composer.P()
                if (torrServerEnabledSlot === empty) {
                    torrServerEnabledSlot = o1.h_2.q(settings.k())
                    composer.l0(torrServerEnabledSlot)
                }
                val torrServerEnabled = torrServerEnabledSlot as e1<*>
                var torrServerUrlSlot = composer.P()
                if (torrServerUrlSlot === empty) {
                    torrServerUrlSlot = o1.h_2.q(settings.d())
                    composer.l0(torrServerUrlSlot)
                }
                val torrServerUrl = torrServerUrlSlot as e1<*>
                var torrServerStatusSlot = composer.P()
                if (torrServerStatusSlot === empty) {
                    // Both status holders start as null and are written only by the check actions.
                    // While null, no status line is drawn under a check button.
                    torrServerStatusSlot = o1.h_2.q(null)
                    composer.l0(torrServerStatusSlot)
                }
                val torrServerStatus = torrServerStatusSlot as e1<*>
                var jalleroEnabledSlot = composer.P()
                if (jalleroEnabledSlot === empty) {
                    jalleroEnabledSlot = o1.h_2.q(settings.e())
                    composer.l0(jalleroEnabledSlot)
                }
                val jalleroEnabled = jalleroEnabledSlot as e1<*>
                var jalleroUrlSlot = composer.P()
                if (jalleroUrlSlot === empty) {
                    jalleroUrlSlot = o1.h_2.q(settings.b())
                    composer.l0(jalleroUrlSlot)
                }
                val jalleroUrl = jalleroUrlSlot as e1<*>
                var jalleroKeySlot = composer.P()
                if (jalleroKeySlot === empty) {
                    jalleroKeySlot = o1.h_2.q(settings.a())
                    composer.l0(jalleroKeySlot)
                }
                val jalleroApiKey = jalleroKeySlot as e1<*>
                var jalleroStatusSlot = composer.P()
                if (jalleroStatusSlot === empty) {
                    jalleroStatusSlot = o1.h_2.q(null)
                    composer.l0(jalleroStatusSlot)
                }
                val jalleroStatus = jalleroStatusSlot as e1<*>
                val base = l_2.b
                val fillWidth = q2_2.e(base, 1.0f)
                val sectionGap = 8f
                val columnModifier = k_2.x(fillWidth, 0.0f, sectionGap, 1)
                // The column spaces its children 16 apart, and k_2.x applies sectionGap as a
                // padding value. The spacers at 787, 845, 942 and 1049 add a further sectionGap
                // between groups.
                val columnPolicy = i0.a0_2.a(i0.i_2.h(16f), e2.b_2.m, composer, 6)
                val columnHash = composer.T.hashCode()
                val columnLocals = composer.l()
                val columnMaterialized = ko.c_2.H(columnModifier, composer)
                val nodeFactory = e3.h_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.o0()
                }
                val setPolicy = e3.h_2.f
                o1.h_2.z(columnPolicy, setPolicy, composer)
                val setLocals = e3.h_2.e
                o1.h_2.z(columnLocals, setLocals, composer)
                val setHash = e3.h_2.g
                o1.h_2.z(columnHash, setHash, composer)
                val setHashIfNeeded = e3.h_2.h
                o1.h_2.w(composer, setHashIfNeeded)
                val setModifier = e3.h_2.d
                o1.h_2.z(columnMaterialized, setModifier, composer)
                // Each user-visible string is chosen by the russian flag, with the English text
                // used when it is false.
                val enableTitle = if (russian)
                    "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c VFT \u0422\u043e\u0440\u0440\u0435\u043d\u0442\u044b"
                else "Enable VFT Torrents"
                val enableSubtitle = if (russian)
                    "\u041f\u043e\u0438\u0441\u043a \u0438 \u043e\u043d\u043b\u0430\u0439\u043d-\u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u0435 \u0440\u0430\u0437\u0434\u0430\u0447"
                else "Search and stream torrent releases"
                val torrentsOn = torrentsEnabled.value as Boolean
                val enableChanged = composer.h(settings)
                var enableToggle = composer.P()
                if (enableChanged || enableToggle === empty) {
                    // The third argument of ef.a_2 picks the setting to write. 0 is torrents, 1
                    // audio, 2 rutor, 3 rutracker, 4 pirateBay, 5 nyaa, 6 torrServer, 7 torrServer
                    // url, 8 jallero, 9 jallero url, 10 api key and 11 embedded engine. Each
                    // lambda is rebuilt when composer.h(settings) is true or the slot is empty.
                    enableToggle = ef.a_2(settings, torrentsEnabled, 0)
                    composer.l0(enableToggle)
                }
                switchRow(enableTitle, enableSubtitle, torrentsOn, enableToggle as (Boolean) -> Unit, composer, 0)
                val audioTitle = if (russian)
                    "\u041f\u0440\u0435\u0434\u043f\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b\u044c\u043d\u0443\u044e \u043e\u0437\u0432\u0443\u0447\u043a\u0443"
                else "Prefer original audio"
                val audioSubtitle = if (russian)
                    "\u041f\u0440\u0438\u043e\u0440\u0438\u0442\u0435\u0442 \u0440\u0430\u0437\u0434\u0430\u0447\u0430\u043c \u0441 \u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b\u044c\u043d\u043e\u0439 \u0430\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u043e\u0439/\u044f\u043f\u043e\u043d\u0441\u043a\u043e\u0439 \u0434\u043e\u0440\u043e\u0436\u043a\u043e\u0439"
                else "Boost score for releases with original English/Japanese tracks"
                val audioOn = preferOriginalAudio.value as Boolean
                val audioChanged = composer.h(settings)
                var audioToggle = composer.P()
                if (audioChanged || audioToggle === empty) {
                    audioToggle = ef.a_2(settings, preferOriginalAudio, 1)
                    composer.l0(audioToggle)
                }
                switchRow(audioTitle, audioSubtitle, audioOn, audioToggle as (Boolean) -> Unit, composer, 0)
                k_2.e(q2_2.g(base, sectionGap), composer)
                val trackersTitle = if (russian)
                    "\u0422\u043e\u0440\u0440\u0435\u043d\u0442-\u0442\u0440\u0435\u043a\u0435\u0440\u044b"
                else "Torrent Trackers"
                val headerStyle = oa.f_2.M(composer).h
                val fontWeight = t3.t_2.x
                val family = t3.i_2.h
                q4_2.b(
                    trackersTitle, null, 0L, 0L, fontWeight, family, 0L, null, 0L, 0, false, 0, 0, null, headerStyle,
                    composer, 1572864, 0, 130878
                )
                val rutorSubtitle = if (russian)
                    "\u0424\u0438\u043b\u044c\u043c\u044b \u0438 \u0441\u0435\u0440\u0438\u0430\u043b\u044b (\u043c\u043d\u043e\u0433\u043e\u0433\u043e\u043b\u043e\u0441\u044b\u0439 \u0434\u0443\u0431\u043b\u044f\u0436 + \u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b)"
                else "Movies and TV series (multi-audio & original)"
                val rutorOn = rutorEnabled.value as Boolean
                val rutorChanged = composer.h(settings)
                var rutorToggle = composer.P()
                if (rutorChanged || rutorToggle === empty) {
                    rutorToggle = ef.a_2(settings, rutorEnabled, 2)
                    composer.l0(rutorToggle)
                }
                // Passing 6 sets both low bits, so switchRow treats the literal title as unchanged
                // and does not compare it. Computed titles pass 0 and are compared.
                switchRow("Rutor", rutorSubtitle, rutorOn, rutorToggle as (Boolean) -> Unit, composer, 6)
                val rutrackerSubtitle = if (russian)
                    "\u041a\u0440\u0443\u043f\u043d\u0435\u0439\u0448\u0438\u0439 \u0440\u0443\u0441\u0441\u043a\u043e\u044f\u0437\u044b\u0447\u043d\u044b\u0439 \u0442\u0440\u0435\u043a\u0435\u0440"
                else "Largest Russian tracker"
                val rutrackerOn = rutrackerEnabled.value as Boolean
                val rutrackerChanged = composer.h(settings)
                var rutrackerToggle = composer.P()
                if (rutrackerChanged || rutrackerToggle === empty) {
                    rutrackerToggle = ef.a_2(settings, rutrackerEnabled, 3)
                    composer.l0(rutrackerToggle)
                }
                switchRow("RuTracker", rutrackerSubtitle, rutrackerOn, rutrackerToggle as (Boolean) -> Unit, composer, 6)
                val pirateBaySubtitle = if (russian)
                    "\u041c\u0438\u0440\u043e\u0432\u044b\u0435 \u0440\u0435\u043b\u0438\u0437\u044b \u043d\u0430 \u0430\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u043e\u043c \u044f\u0437\u044b\u043a\u0435"
                else "Global English releases & original sound"
                val pirateBayOn = pirateBayEnabled.value as Boolean
                val pirateBayChanged = composer.h(settings)
                var pirateBayToggle = composer.P()
                if (pirateBayChanged || pirateBayToggle === empty) {
                    pirateBayToggle = ef.a_2(settings, pirateBayEnabled, 4)
                    composer.l0(pirateBayToggle)
                }
                switchRow(
                    "The Pirate Bay (apibay)", pirateBaySubtitle, pirateBayOn, pirateBayToggle as (Boolean) -> Unit,
                    composer, 6
                )
                val nyaaSubtitle = if (russian)
                    "\u0410\u043d\u0438\u043c\u0435 (\u044f\u043f\u043e\u043d\u0441\u043a\u0438\u0439 \u0437\u0432\u0443\u043a, \u0430\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u0438\u0435 \u0438 \u0440\u0443\u0441\u0441\u043a\u0438\u0435 \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u044b)"
                else "Anime releases (raw, subs, dual-audio)"
                val nyaaOn = nyaaEnabled.value as Boolean
                val nyaaChanged = composer.h(settings)
                var nyaaToggle = composer.P()
                if (nyaaChanged || nyaaToggle === empty) {
                    nyaaToggle = ef.a_2(settings, nyaaEnabled, 5)
                    composer.l0(nyaaToggle)
                }
                switchRow("Nyaa.si", nyaaSubtitle, nyaaOn, nyaaToggle as (Boolean) -> Unit, composer, 6)
                k_2.e(q2_2.g(base, sectionGap), composer)
                q4_2.b(
                    "TorrServer (MatriX)", null, 0L, 0L, fontWeight, family, 0L, null, 0L, 0, false, 0, 0, null,
                    oa.f_2.M(composer).h, composer, 1572870, 0, 130878
                )
                val torrServerTitle = if (russian)
                    "\u0421\u0442\u0440\u0438\u043c\u0438\u043d\u0433 \u0447\u0435\u0440\u0435\u0437 TorrServer"
                else "Stream via TorrServer"
                val torrServerSubtitle = if (russian)
                    "\u041b\u043e\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u0438\u043b\u0438 \u0443\u0434\u0430\u043b\u0451\u043d\u043d\u044b\u0439 \u0441\u0435\u0440\u0432\u0435\u0440 TorrServer"
                else "Local or LAN TorrServer instance"
                val torrServerOn = torrServerEnabled.value as Boolean
                val torrServerToggleChanged = composer.h(settings)
                var torrServerToggle = composer.P()
                if (torrServerToggleChanged || torrServerToggle === empty) {
                    torrServerToggle = ef.a_2(settings, torrServerEnabled, 6)
                    composer.l0(torrServerToggle)
                }
                switchRow(
                    torrServerTitle, torrServerSubtitle, torrServerOn, torrServerToggle as (Boolean) -> Unit,
                    composer, 0
                )
                val useTorrServer = torrServerEnabled.value as Boolean
                val centerVertically = e2.b_2.k
                // The URL field and the check row are emitted only while torrServerEnabled holds
                // true. Each branch opens a group with its own key and closes it with
                // composer.p(false), so switching the flag swaps the groups.
                if (useTorrServer) {
                    composer.b0(2135585042)
                    val url = torrServerUrl.value as String
                    val corner = 12f
                    val fieldShape = f0_2(corner)
                    val fieldModifier = q2_2.e(base, 1.0f)
                    val urlChanged = composer.h(settings)
                    var urlSetter = composer.P()
                    if (urlChanged || urlSetter === empty) {
                        urlSetter = ef.a_2(settings, torrServerUrl, 7)
                        composer.l0(urlSetter)
                    }
                    k1.q2_2.a(
                        url, urlSetter as (String) -> Unit, fieldModifier, false, null,
                        y1.s_2.d(-1842575955, be.t_2(russian, 2), composer), null, null, null, false, null, null, null,
                        true, 0, 0, fieldShape, null, composer, 1573248, 12582912, 6160312
                    )
                    val rowModifier = q2_2.e(base, 1.0f)
                    val rowPolicy = k2_2.a(i0.i_2.f, centerVertically, composer, 54)
                    val rowHash = composer.T.hashCode()
                    val rowLocals = composer.l()
                    val rowMaterialized = ko.c_2.H(rowModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(rowPolicy, setPolicy, composer)
                    o1.h_2.z(rowLocals, setLocals, composer)
                    a0.u0_2.v(rowHash, composer, setHash, composer, setHashIfNeeded)
                    o1.h_2.z(rowMaterialized, setModifier, composer)
                    // (dirty and 0xe) == 4 is true when the russian bit set in dirty shows a
                    // change. In that case, or when the scope or client changes, the check action
                    // is rebuilt with the current language.
                    val checkChanged = composer.h(coroutineScope) or composer.h(torrServerClient) or ((dirty and 0xe) == 4)
                    var checkAction = composer.P()
                    if (checkChanged || checkAction === empty) {
                        // The action receives the shared scope, the client, the language flag and
                        // torrServerStatus. The final argument 0 selects the torrServer variant,
                        // and 1011 passes 1 for the jallero client.
                        checkAction = ef.b_2(coroutineScope, torrServerClient, russian, torrServerStatus, 0)
                        composer.l0(checkAction)
                    }
                    jb.g_2.c(
                        checkAction as () -> Unit, null, false, f0_2(corner), null, null, null, null,
                        y1.s_2.d(-1970869325, be.b_2(russian, 3), composer), composer, 805306368, 502
                    )
                    val status = torrServerStatus.value as String?
                    if (status == null) {
                        composer.b0(-558530386)
                        composer.p(false)
                    } else {
                        composer.b0(-558530385)
                        val statusStyle = oa.f_2.M(composer).k
                        val statusColor: Long
                        // The status is drawn with color .a when it contains "!" or the escaped
                        // word, and with color .w otherwise. Both branches open and close their
                        // own group.
                        if (!status.contains("!") &&
                            !status.contains("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043e")
                        ) {
                            composer.b0(1602913802)
                            statusColor = oa.f_2.E(composer).w
                            composer.p(false)
                        } else {
                            composer.b0(1602819624)
                            statusColor = oa.f_2.E(composer).a
                            composer.p(false)
                        }
                        q4_2.b(
                            status, null, statusColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, statusStyle,
                            composer, 0, 0, 131066
                        )
                        composer.p(false)
                    }
                    composer.p(true)
                    composer.p(false)
                } else {
                    composer.b0(2137351360)
                    composer.p(false)
                }
                k_2.e(q2_2.g(base, sectionGap), composer)
                q4_2.b(
                    "Jallero", null, 0L, 0L, fontWeight, family, 0L, null, 0L, 0, false, 0, 0, null,
                    oa.f_2.M(composer).h, composer, 1572870, 0, 130878
                )
                val jalleroTitle = if (russian)
                    "\u041f\u043e\u0438\u0441\u043a \u0447\u0435\u0440\u0435\u0437 Jallero"
                else "Search via Jallero"
                val jalleroSubtitle = if (russian)
                    "\u0410\u0433\u0440\u0435\u0433\u0430\u0442\u043e\u0440 \u0442\u0440\u0435\u043a\u0435\u0440\u043e\u0432 (Torznab API)"
                else "Multi-tracker aggregator (Torznab API)"
                val jalleroOn = jalleroEnabled.value as Boolean
                val jalleroToggleChanged = composer.h(settings)
                var jalleroToggle = composer.P()
                if (jalleroToggleChanged || jalleroToggle === empty) {
                    jalleroToggle = ef.a_2(settings, jalleroEnabled, 8)
                    composer.l0(jalleroToggle)
                }
                switchRow(jalleroTitle, jalleroSubtitle, jalleroOn, jalleroToggle as (Boolean) -> Unit, composer, 0)
                // The URL, key and check fields are shown only while Jallero is enabled.
                if (jalleroEnabled.value as Boolean) {
                    composer.b0(2138083766)
                    val url = jalleroUrl.value as String
                    val corner = 12f
                    val urlShape = f0_2(corner)
                    val urlModifier = q2_2.e(base, 1.0f)
                    val urlChanged = composer.h(settings)
                    var urlSetter = composer.P()
                    if (urlChanged || urlSetter === empty) {
                        urlSetter = ef.a_2(settings, jalleroUrl, 9)
                        composer.l0(urlSetter)
                    }
                    k1.q2_2.a(
                        url, urlSetter as (String) -> Unit, urlModifier, false, null,
                        y1.s_2.d(-341576234, be.t_2(russian, 3), composer), null, null, null, false, null, null, null,
                        true, 0, 0, urlShape, null, composer, 1573248, 12582912, 6160312
                    )
                    val apiKey = jalleroApiKey.value as String
                    val keyShape = f0_2(corner)
                    val keyModifier = q2_2.e(base, 1.0f)
                    val keyChanged = composer.h(settings)
                    var keySetter = composer.P()
                    if (keyChanged || keySetter === empty) {
                        keySetter = ef.a_2(settings, jalleroApiKey, 10)
                        composer.l0(keySetter)
                    }
                    k1.q2_2.a(
                        apiKey, keySetter as (String) -> Unit, keyModifier, false, null,
                        y1.s_2.d(-1681445441, be.t_2(russian, 4), composer), null, null, null, false, null, null,
                        null, true, 0, 0, keyShape, null, composer, 1573248, 12582912, 6160312
                    )
                    val rowModifier = q2_2.e(base, 1.0f)
                    val rowPolicy = k2_2.a(i0.i_2.f, centerVertically, composer, 54)
                    val rowHash = composer.T.hashCode()
                    val rowLocals = composer.l()
                    val rowMaterialized = ko.c_2.H(rowModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(rowPolicy, setPolicy, composer)
                    o1.h_2.z(rowLocals, setLocals, composer)
                    a0.u0_2.v(rowHash, composer, setHash, composer, setHashIfNeeded)
                    o1.h_2.z(rowMaterialized, setModifier, composer)
                    val checkChanged = composer.h(coroutineScope) or composer.h(jalleroClient) or ((dirty and 0xe) == 4)
                    var checkAction = composer.P()
                    if (checkChanged || checkAction === empty) {
                        // This action writes its result into jalleroStatus, which is read right
                        // below to show or hide the status line.
                        checkAction = ef.b_2(coroutineScope, jalleroClient, russian, jalleroStatus, 1)
                        composer.l0(checkAction)
                    }
                    jb.g_2.c(
                        checkAction as () -> Unit, null, false, f0_2(corner), null, null, null, null,
                        y1.s_2.d(922546780, be.b_2(russian, 4), composer), composer, 805306368, 502
                    )
                    val status = jalleroStatus.value as String?
                    if (status == null) {
                        composer.b0(-1758745019)
                        composer.p(false)
                    } else {
                        composer.b0(-1758745018)
                        val statusStyle = oa.f_2.M(composer).k
                        val statusColor: Long
                        if (!status.contains("!") &&
                            !status.contains("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043e")
                        ) {
                            composer.b0(1277785665)
                            statusColor = oa.f_2.E(composer).w
                            composer.p(false)
                        } else {
                            composer.b0(1277691487)
                            statusColor = oa.f_2.E(composer).a
                            composer.p(false)
                        }
                        q4_2.b(
                            status, null, statusColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, statusStyle,
                            composer, 0, 0, 131066
                        )
                        composer.p(false)
                    }
                    composer.p(true)
                    composer.p(false)
                } else {
                    composer.b0(2140246016)
                    composer.p(false)
                }
                k_2.e(q2_2.g(base, sectionGap), composer)
                q4_2.b(
                    if (russian)
                        "\u0412\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u0442\u043e\u0440\u0440\u0435\u043d\u0442-\u0434\u0432\u0438\u0436\u043e\u043a"
                    else "Embedded Torrent Engine",
                    null, 0L, 0L, fontWeight, family, 0L, null, 0L, 0, false, 0, 0, null, oa.f_2.M(composer).h,
                    composer, 1572864, 0, 130878
                )
                val embeddedTitle = if (russian)
                    "\u041b\u043e\u043a\u0430\u043b\u044c\u043d\u044b\u0439 \u0441\u0442\u0440\u0438\u043c\u0438\u043d\u0433 (libtorrent)"
                else "Local streaming (libtorrent)"
                val embeddedSubtitle = if (russian)
                    "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u0435 \u0431\u0435\u0437 \u0441\u0442\u043e\u0440\u043e\u043d\u043d\u0438\u0445 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c \u0447\u0435\u0440\u0435\u0437 \u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u0434\u0432\u0438\u0436\u043e\u043a \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f"
                else "Stream directly within Nimbra without external apps"
                // The switch reads embeddedEngine, whose initial value came from the preference
                // lookup with its default of true.
                val embeddedOn = embeddedEngine.value as Boolean
                val embeddedChanged = composer.h(settings)
                var embeddedToggle = composer.P()
                if (embeddedChanged || embeddedToggle === empty) {
                    embeddedToggle = ef.a_2(settings, embeddedEngine, 11)
                    composer.l0(embeddedToggle)
                }
                switchRow(embeddedTitle, embeddedSubtitle, embeddedOn, embeddedToggle as (Boolean) -> Unit, composer, 0)
                composer.p(true)
            } else {
                composer.V()
            }
            val updateScope = composer.t()
            if (updateScope != null) {
                // be.t_2 receives only changed and russian, the two inputs this function takes
                // besides composer.
                updateScope.d = be.t_2(changed, russian, 1)
            }
        }

        // Frame placed in stack traces to mark a coroutine boundary.
        @JvmStatic
        fun artificialFrame(exception: Exception, name: String): StackTraceElement {
            // The file name and line number are taken from the exception's top frame, so an
            // exception with an empty stack trace throws ArrayIndexOutOfBoundsException here. For
            // a name such as foo the class reads _COROUTINE.foo and the method reads _.
            val element = exception.stackTrace[0]
            return StackTraceElement("_COROUTINE.$name", "_", element.fileName, element.lineNumber)
        }

        // Cuts the text to 5000 chars without splitting a surrogate pair.
        @JvmStatic
        fun truncateText(text: String): String {
            if (text.length < 5000) {
                return text
            }
            // For example, if index 4999 is a high surrogate and index 5000 its low partner, the
            // result has 4999 characters, dropping the whole pair instead of keeping half of it.
            if (Character.isHighSurrogate(text[4999]) && Character.isLowSurrogate(text[5000])) {
                return text.take(4999)
            }
            return text.take(5000)
        }

        @JvmStatic
        fun collectInteractionState(interactionSource: g0.i_2, composer: j0_2, changed: Int): e1<*> {
            var stateSlot = composer.P()
            val empty = o1.m.a
            if (stateSlot === empty) {
                // The state starts as false and is created only once. Only the collector passed to
                // e0_2.g receives it to update.
                stateSlot = o1.h_2.q(false)
                composer.l0(stateSlot)
            }
            val state = stateSlot as e1<*>
            // Some values of changed decide without calling composer.f. With low bits 0, 0 xor 6
            // is 6, which is above 4, so composer.f decides. With bits 4, (changed and 6) == 4
            // forces a rebuild. With bits 2, 2 xor 6 is 4 and 2 and 6 is 2, so nothing is rebuilt.
            val sourceChanged = (((changed and 0xe) xor 6) > 4 && composer.f(interactionSource)) || (changed and 6) == 4
            var collector = composer.P()
            if (sourceChanged || collector === empty) {
                collector = a1.c_2(interactionSource, state, null, 28)
                composer.l0(collector)
            }
            // e0_2.g is given interactionSource together with the collector, and it receives the
            // rebuilt collector after a source change.
            e0_2.g(interactionSource, collector as suspend CoroutineScope.() -> Unit, composer)
            return state
        }

        @JvmStatic
        fun toSupportedBitmap(image: za.j_2, options: nb.n, transformations: List<*>): Bitmap {
            if (image is za.a_2) {
                val bitmap = image.a
                val config = bitmap.config
                // Bitmap.getConfig can return null, and that case is treated as ARGB_8888. A
                // bitmap whose config is in sb.o_2.a is returned as the same object, with no
                // conversion.
                val resolvedConfig = config ?: Bitmap.Config.ARGB_8888
                if (resolvedConfig in sb.o_2.a) {
                    return bitmap
                }
            }
            // Every other image, including a bitmap with an unlisted config, is converted using
            // the resources from options.a, the config stored under nb.i_2.b, options.b and
            // options.c, and a flag that is true when options.d is INEXACT.
            return qm.b_2.o(
                za.n.b(image, options.a.resources),
                za.n.e(options, nb.i_2.b) as Bitmap.Config,
                options.b,
                options.c,
                options.d == ob.d_2.INEXACT
            )
        }

        @JvmStatic
        fun applyTranslationResponses(manager: g2.d_2, responses: LongSparseArray<ViewTranslationResponse>) {
            val size = responses.size()
            // Keys are virtual ids, and the loop walks by index so each response is visited once.
            // Every null along the chain (response, value, text, node info, node, action,
            // callback) skips that id without an error.
            for (index in 0 until size) {
                val virtualId = responses.keyAt(index)
                val response = responses.get(virtualId)
                if (response != null) {
                    val value = t_2.p(response)
                    if (value != null) {
                        val text = value.text
                        if (text != null) {
                            val nodeInfo = manager.c().b(virtualId.toInt()) as m3.v_2?
                            if (nodeInfo != null) {
                                val node = nodeInfo.a
                                if (node != null) {
                                    val config = node.d
                                    val actionKey = m3.n.l
                                    val action = config.e.d(actionKey) as m3.a_2<*>?
                                    if (action != null) {
                                        // The Boolean returned by the callback is ignored. The
                                        // translated text is wrapped in g_2 as a plain string.
                                        val callback = action.b as ((g_2) -> Boolean)?
                                        if (callback != null) {
                                            callback.invoke(g_2(text.toString()))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Escapes bytes the way C-style string literals are written.
        @JvmStatic
        fun escapeBytes(bytes: com.google.crypto.tink.shaded.protobuf.j_2): String {
            // The byte count is only the starting capacity. Escaped bytes take two to four
            // characters, and the builder grows as needed.
            val builder = StringBuilder(bytes.size())
            for (index in 0 until bytes.size()) {
                val value = bytes.a(index)
                // Double quote (34), single quote (39) and backslash (92) are checked first, so
                // each gets a backslash prefix before the other cases run.
                if (value.toInt() != 34) {
                    if (value.toInt() != 39) {
                        if (value.toInt() != 92) {
                            when (value.toInt()) {
                                7 -> builder.append("\\a")
                                8 -> builder.append("\\b")
                                9 -> builder.append("\\t")
                                10 -> builder.append("\\n")
                                11 -> builder.append("\\v")
                                12 -> builder.append("\\f")
                                13 -> builder.append("\\r")
                                else -> {
                                    // Bytes are signed, so every value from 128 to 255 is negative
                                    // and falls through to the octal branch along with the control
                                    // codes.
                                    if (value >= 32 && value <= 126) {
                                        builder.append(value.toInt().toChar())
                                    } else {
                                        // Three octal digits are taken from bits 6 to 7, 3 to 5
                                        // and 0 to 2. For example, ESC (27) gives \033, and byte
                                        // 200, read as -56 with bits 0xC8, gives \310.
                                        builder.append('\\')
                                        builder.append((((value.toInt() ushr 6) and 3) + 48).toChar())
                                        builder.append((((value.toInt() ushr 3) and 7) + 48).toChar())
                                        builder.append(((value.toInt() and 7) + 48).toChar())
                                    }
                                }
                            }
                        } else {
                            builder.append("\\\\")
                        }
                    } else {
                        builder.append("\\'")
                    }
                } else {
                    builder.append("\\\"")
                }
            }
            return builder.toString()
        }

        // Myers diff between the old and new modifier element lists, then applies removals,
        // insertions and updates to the node chain.
        @JvmStatic
        fun diffNodes(oldSize: Int, newSize: Int, diff: e3.h1) {
            val chain = diff.x as j1_2
            // Each side of the search needs at most maxSteps edit steps. For example, old size 3
            // and new size 4 give maxSteps 4 and forward and backward arrays of 9 entries, indexed
            // around the center.
            val maxSteps = (oldSize + newSize + 1) / 2
            val diagonals = a8.h_2(maxSteps * 3, 4)
            val ranges = a8.h_2(maxSteps * 4, 4)
            // The range stack holds four ints per entry: oldStart, oldEnd, newStart, newEnd. They
            // are popped in reverse order, starting with newEnd.
            ranges.B(0, oldSize, 0, newSize)
            val arraySize = maxSteps * 2 + 1
            val forward = IntArray(arraySize)
            val backward = IntArray(arraySize)
            val snake = IntArray(5)
            while (true) {
                var top = ranges.h
                if (top == 0) {
                    break
                }
                val stack = ranges.m as IntArray
                ranges.h = top - 1
                val newEnd = stack[top - 1]
                ranges.h = top - 2
                val newStart = stack[top - 2]
                ranges.h = top - 3
                val oldEnd = stack[top - 3]
                top -= 4
                ranges.h = top
                val oldStart = stack[top]
                val oldLength = oldEnd - oldStart
                val newLength = newEnd - newStart
                // A range with no old or no new entries is dropped without a search. Its entries
                // are handled later as removals or insertions in the gaps between recorded
                // diagonals.
                if (oldLength >= 1 && newLength >= 1) {
                    val maxD = (oldLength + newLength + 1) / 2
                    val center = arraySize / 2
                    val first = center + 1
                    // The forward furthest-reach array starts at oldStart and the backward one at
                    // oldEnd, both in slot center+1, so the first step of each search has a
                    // position to extend from.
                    forward[first] = oldStart
                    backward[first] = oldEnd
                    var d = 0
                    outer@ while (d < maxD) {
                        val delta = oldLength - newLength
                        // When delta is odd, the two searches can only meet during a forward step.
                        // When it is even, they can only meet during a backward step. Each pass
                        // checks for overlap only on its own parity.
                        val checkInForward = (Math.abs(delta) and 1) == 1
                        val minK = -d
                        var k = minK
                        while (true) {
                            if (k <= d) {
                                var oldPos: Int
                                val prevOld: Int
                                // On the lowest diagonal, or when the upper neighbour reaches at
                                // least as far, the step moves down from k+1. Otherwise it moves
                                // right from k-1 and advances one old entry.
                                if (k != minK && (k == d || forward[k + 1 + center] <= forward[k - 1 + center])) {
                                    prevOld = forward[k - 1 + center]
                                    oldPos = prevOld + 1
                                } else {
                                    prevOld = forward[k + 1 + center]
                                    oldPos = prevOld
                                }
                                var newPos = oldPos - oldStart + newStart - k
                                val prevNew = newPos - ((if (d != 0) 1 else 0) and (if (oldPos == prevOld) 1 else 0))
                                // The snake then slides along matching entries as long as diff.n
                                // reports the old and new entries at the current positions as
                                // equal.
                                while (oldPos < oldEnd && newPos < newEnd && diff.n(oldPos, newPos)) {
                                    oldPos++
                                    newPos++
                                }
                                forward[center + k] = oldPos
                                if (checkInForward) {
                                    val backwardK = delta - k
                                    if (backwardK >= minK + 1 && backwardK <= d - 1 &&
                                        backward[center + backwardK] <= oldPos
                                    ) {
                                        snake[0] = prevOld
                                        snake[1] = prevNew
                                        snake[2] = oldPos
                                        snake[3] = newPos
                                        snake[4] = 0
                                        break
                                    }
                                }
                                k += 2
                                continue
                            }
                            val checkInBackward = (delta and 1) == 0
                            var backK = minK
                            while (true) {
                                if (backK <= d) {
                                    var oldPos: Int
                                    val prevOld: Int
                                    if (backK != minK &&
                                        (backK == d || backward[backK + 1 + center] >= backward[backK - 1 + center])
                                    ) {
                                        prevOld = backward[backK - 1 + center]
                                        oldPos = prevOld - 1
                                    } else {
                                        prevOld = backward[backK + 1 + center]
                                        oldPos = prevOld
                                    }
                                    var newPos = newEnd - (oldEnd - oldPos - backK)
                                    val prevNew = newPos + ((if (d != 0) 1 else 0) and (if (oldPos == prevOld) 1 else 0))
                                    while (oldPos > oldStart && newPos > newStart && diff.n(oldPos - 1, newPos - 1)) {
                                        oldPos--
                                        newPos--
                                    }
                                    backward[center + backK] = oldPos
                                    if (checkInBackward) {
                                        val forwardK = delta - backK
                                        if (forwardK >= minK && forwardK <= d && forward[center + forwardK] >= oldPos) {
                                            snake[0] = oldPos
                                            snake[1] = newPos
                                            snake[2] = prevOld
                                            snake[3] = prevNew
                                            snake[4] = 1
                                            break
                                        }
                                    }
                                    backK += 2
                                    continue
                                }
                                d++
                                continue@outer
                            }
                            break
                        }
                        // A snake counts as a diagonal only when it covers at least one matched
                        // pair on both sides.
                        if (Math.min(snake[2] - snake[0], snake[3] - snake[1]) > 0) {
                            var diagonalOld = snake[0]
                            var diagonalNew = snake[1]
                            val newSpan = snake[3] - diagonalNew
                            var diagonalLength = snake[2] - diagonalOld
                            // When the two spans differ, the snake includes one extra step that is
                            // not a match. The start is moved past that step using which side grew
                            // and which direction found it, and the length is cut to the shorter
                            // span.
                            if (newSpan != diagonalLength) {
                                diagonalLength = Math.min(diagonalLength, newSpan)
                                val reverse = snake[4]
                                val reverseBit = if (reverse != 0) 1 else 0
                                val addition = if (snake[3] - snake[1] > snake[2] - snake[0]) 1 else 0
                                diagonalOld += (addition or reverseBit) xor 1
                                diagonalNew += ((if (reverse != 0) 1 else 0) or (addition xor 1)) xor 1
                            }
                            diagonals.z(diagonalOld, diagonalNew, diagonalLength)
                        }
                        // Both halves are pushed even when empty, and the loop drops empty ones
                        // when they are popped. The outer loop keeps going until the range stack
                        // is empty.
                        ranges.B(oldStart, snake[0], newStart, snake[1])
                        ranges.B(snake[2], oldEnd, snake[3], newEnd)
                        break@outer
                    }
                }
            }
            val diagonalCount = diagonals.h
            if (diagonalCount % 3 != 0) {
                b3.a_2.c("Array size not a multiple of 3")
            }
            var oldIndex = 0
            if (diagonalCount > 3) {
                diagonals.C(0, diagonalCount - 3)
            }
            // A zero-length sentinel at (oldSize, newSize) makes the final pass remove every old
            // entry and insert every new entry left after the last match.
            diagonals.z(oldSize, newSize, 0)
            var newIndex = 0
            var position = 0
            while (position < diagonals.h) {
                val data = diagonals.m as IntArray
                val diagonalOld = data[position]
                var length = data[position + 2]
                val removeUntil = diagonalOld - length
                val insertUntil = data[position + 1] - length
                position += 3
                while (oldIndex < removeUntil) {
                    val child = (diff.u as e2.n).w!!
                    if ((child.m_2 and 2) != 0) {
                        val coordinator = child.y!!
                        val wrapped = coordinator.J
                        val wrapping = coordinator.I!!
                        if (wrapped != null) {
                            wrapped.I = wrapping
                        }
                        wrapping.J = wrapped
                        j1_2.a(chain, diff.u as e2.n, wrapping)
                    }
                    diff.u = j1_2.c(child)
                    oldIndex++
                }
                while (newIndex < insertUntil) {
                    // New elements are read at diff.h plus newIndex, the same offset the match
                    // loop below uses for both lists.
                    val elementIndex = diff.h + newIndex
                    val previous = diff.u as e2.n
                    val inserted = j1_2.b((diff.w as p1.e_2).e[elementIndex] as e2.m, previous)
                    diff.u = inserted
                    // When diff.m is true, the inserted node is attached right away. It gets a new
                    // e3.d0_2 coordinator spliced between the child's coordinator and its J
                    // neighbour when e3.l_2.c finds a layout node, and shares the child's
                    // coordinator otherwise. When diff.m is false, z_3 is set on the inserted node
                    // instead.
                    if (diff.m) {
                        val child = inserted.w!!
                        val coordinator = child.y!!
                        val layoutNode = e3.l_2.c(diff.u as e2.n)
                        if (layoutNode != null) {
                            val newCoordinator: e3.t1_2 = e3.d0_2(chain.a_3, layoutNode)
                            (diff.u as e2.n).X0(newCoordinator)
                            j1_2.a(chain, diff.u as e2.n, newCoordinator)
                            newCoordinator.J = coordinator.J
                            newCoordinator.I = coordinator
                            coordinator.J = newCoordinator
                        } else {
                            (diff.u as e2.n).X0(coordinator)
                        }
                        (diff.u as e2.n).O0()
                        (diff.u as e2.n).U0()
                        val attached = diff.u as e2.n
                        // The attach step must leave E set, otherwise b3.a_2.c is called with the
                        // error text before u1_2.a runs.
                        if (!attached.E) {
                            b3.a_2.c("autoInvalidateInsertedNode called on unattached node")
                        }
                        u1_2.a(attached, -1, 1)
                    } else {
                        inserted.z_3 = true
                    }
                    newIndex++
                }
                // Matched pairs only advance both indexes. j1_2.h runs only when the old and new
                // elements are unequal by equals, so unchanged elements leave their nodes as they
                // are.
                while (true) {
                    val remaining = length - 1
                    if (length <= 0) {
                        break
                    }
                    val next = (diff.u as e2.n).w!!
                    diff.u = next
                    val oldElements = diff.v as p1.e_2
                    val offset = diff.h
                    val oldElement = oldElements.e[offset + oldIndex] as e2.m
                    val newElement = (diff.w as p1.e_2).e[offset + newIndex] as e2.m
                    if (oldElement != newElement) {
                        j1_2.h(oldElement, newElement, diff.u as e2.n)
                    }
                    oldIndex++
                    newIndex++
                    length = remaining
                }
            }
        }
    }

    override fun a() {}

    override fun b() {}
}
