/*
 * Bundles many unrelated single-argument callbacks into one function object. The constructor
 * stores a captured value and a case number, and each `invoke` casts `captured` and the argument
 * to the types its case expects, then runs that case's body. The cases cover several jobs:
 * releasing resources (closing a response body, disposing handles, cancelling jobs), building
 * border drawing caches, turning drag and pager deltas into state changes, loading dependency
 * modules and filling in an HTTP request builder. Nothing is kept between calls except what the
 * captured object holds. If a case is paired with the wrong captured type, it fails at the cast
 * with a ClassCastException.
 */
package app.ui

import app.compat.CompatUtils
import app.core.CoreModule
import app.di.DataModule
import app.di.DatabaseModule
import app.di.ServiceModule
import app.di.SessionModule
import app.di.StorageModule
import app.di.UseCaseModule
import app.di.ViewModelModule
import app.effects.OnDisposeLambda
import app.features.FeatureModule
import app.helpers.AppHelpers
import app.layout.BoundsState
import app.model.TaggedItem
import app.net.body.HeaderUtils
import app.platform.PlatformModule
import app.screen.ScreenState
import app.screens.ScreenModule
import app.store.KeyRegistry
import app.store.SelectionState
import app.util.HashHelper
import com.example.myapplication.VetroApplication
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonElement
import okhttp3.ResponseBody

/**
 * Single-argument function whose behaviour is selected by [caseIndex];
 * [captured] holds the value the selected body works on.
 */
class LambdaDispatcher(
    @JvmField val captured: Any?,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Always selects case 27, with `pager` as the captured value.
     */
    constructor(pager: n0.j0_2, source: e0.m3_2) : this(pager, 27)

    /**
     * Cases 0 to 28 each have a branch. Any other `caseIndex`, including negative ones, falls to
     * the final `else`, which treats `captured` as a request description. Branches that only cause
     * side effects return `Unit`. The predicate branches return Booleans, case 20 returns a Float,
     * and some cases return new callback objects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(_arg: Any?): Any? {
        return when (caseIndex) {
            // Case 0 calls the captured two-argument function with the state's `e.value` and with
            // `f` run through the converter's `b`. It discards the function's result and returns
            // Unit.
            0 -> {
                val block = captured as (Any?, Any?) -> Any?
                val converter = a0.e_2.j
                val animationState = _arg as a0.m
                block(animationState.e.value, converter.b.invoke(animationState.f))
                Unit
            }
            // Case 1 yields true when the captured object's `m_2` is null and also when `b`
            // returns null. Otherwise it passes on `b`'s own result.
            1 -> {
                (captured as b2.f_2).m_2?.b(_arg) ?: true
            }
            // Case 2 works as a uniqueness predicate: it returns true only when the key is not yet
            // among the registry's keys.
            2 -> {
                val registry = captured as KeyRegistry
                val key = _arg as String
                key !in registry.keys()
            }
            // Case 3 builds the draw result for the border node through `cacheScope.b`. It picks
            // among three outline kinds and, when the border has no width or no area, falls back
            // to an empty dispose callback.
            3 -> {
                val borderNode = captured as c0.v_2
                val cacheScope = _arg as i2.e_2
                // Border work happens only when `cacheScope.a()` times `I` is non-negative and
                // `k2.e_2.d` of the packed size is positive. Otherwise the `else` branch installs
                // `DisposeCallback(18)` as the result.
                val drawResult = if (cacheScope.a() * borderNode.I >= 0f && k2.e_2.d(cacheScope.e.e()) > 0f) {
                    // When `b4.f_2.b(I, 0f)` holds, the stroke is exactly 1; otherwise the product
                    // is rounded up. For example, a() = 2.625 with I = 1 gives ceil(2.625) = 3.
                    val strokeWidth = if (b4.f_2.b(borderNode.I, 0f)) {
                        1f
                    } else {
                        ceil(cacheScope.a() * borderNode.I)
                    }
                    // Caps the stroke at half of `k2.e_2.d` of the size, rounded up. If that value
                    // is 5, the cap is ceil(2.5) = 3, so a stroke of 4 becomes 3.
                    val strokeWidthPx = min(strokeWidth, ceil(k2.e_2.d(cacheScope.e.e()) / 2f))
                    // Half the stroke is the inset that places a centred stroke inside the bounds.
                    // A stroke of 3 gives an inset of 1.5, packed into both halves of `topLeft`.
                    val halfStroke = strokeWidthPx / 2f
                    // Packed offset (halfStroke, halfStroke)
                    val topLeft = (halfStroke.toRawBits().toLong() shl 32) or
                        (halfStroke.toRawBits().toLong() and 0xffffffffL)
                    // The packed size holds the width's float bits in the high 32 bits and the
                    // height's in the low 32. Removing one full stroke (half on each side) turns a
                    // 100 × 40 area with stroke 3 into 97 × 37.
                    val borderWidth = Float.fromBits((cacheScope.e.e() shr 32).toInt()) - strokeWidthPx
                    val borderHeight = Float.fromBits((cacheScope.e.e() and 0xffffffffL).toInt()) - strokeWidthPx
                    val borderSize = (borderWidth.toRawBits().toLong() shl 32) or
                        (borderHeight.toRawBits().toLong() and 0xffffffffL)
                    // With a stroke of 3 the doubled value is 6. If `k2.e_2.d` of the size is 5,
                    // then `fillArea` is true and every branch below fills instead of stroking.
                    val doubledStroke = strokeWidthPx * 2f
                    // The stroke covers the whole area, so the shape is simply filled
                    val fillArea = doubledStroke > k2.e_2.d(cacheScope.e.e())
                    // The outline comes from shape `K` for the current size, layout direction and
                    // scope. One of three branches then handles it according to its runtime class.
                    val outline = borderNode.K.a(cacheScope.e.e(), cacheScope.e.layoutDirection, cacheScope)
                    when (outline) {
                        is l2.j0_2 -> {
                            val brush = borderNode.J
                            val path = outline.f
                            if (fillArea) {
                                // The fill case skips the offscreen bitmap entirely. It hands a
                                // `SwitchLambda` (case 5) carrying the outline and brush to
                                // `cacheScope.b`.
                                cacheScope.b(SwitchLambda(5, outline, brush))
                            } else {
                                val colorFilter: l2.o_2?
                                val bitmapConfig: Int
                                // A brush of type `l2.u0_2` gets a colour filter built from its
                                // `a` value and mode 5, together with bitmap config 1. Every other
                                // brush gets no filter and config 0.
                                if (brush is l2.u0_2) {
                                    colorFilter = l2.o_2(l2.w_2.b(brush.a, 1f), 5)
                                    bitmapConfig = 1
                                } else {
                                    colorFilter = null
                                    bitmapConfig = 0
                                }
                                val pathBounds = path.f()
                                val top = pathBounds.b
                                val left = pathBounds.a
                                // The holder `H` is created lazily and stored on the node. Both
                                // the generic-path branch and the complex rounded-rect branch
                                // reuse it on later calls.
                                if (borderNode.H == null) {
                                    borderNode.H = c0.r_2()
                                }
                                // Resets the cached path and adds the path's bounds rectangle. It
                                // then combines that rectangle with the outline path using
                                // operation 0, writing the result back into `maskPath`.
                                val maskPath = borderNode.H!!.g()
                                maskPath.k()
                                l2.i_2.b(maskPath, pathBounds)
                                maskPath.i(maskPath, path, 0)
                                val bitmapRef = Ref.ObjectRef<l2.f_2>()
                                // Packs the bounds' width and height, each rounded up to an int,
                                // into one Long. For example, left 10.2 and right 60.7 give
                                // ceil(50.5) = 51 in the high half.
                                val bitmapSize = (ceil(pathBounds.c - left).toInt().toLong() shl 32) or
                                    (ceil(pathBounds.d - top).toInt().toLong() and 0xffffffffL)
                                val borderCache = borderNode.H!!
                                val cachedBitmap = c0.r_2.c(borderCache)
                                val cachedCanvas = c0.r_2.a(borderCache)
                                val currentConfig = if (cachedBitmap != null) l2.f0_2(cachedBitmap.a()) else null
                                // `configMatches` is true when the cached bitmap's config value is
                                // 0. When that value is non-zero, it is true only if it equals
                                // `bitmapConfig`. With no cached bitmap, both lookups are null and
                                // the result is false.
                                val configMatches = if (currentConfig == null || currentConfig.a != 0) {
                                    val previousConfig = if (cachedBitmap != null) l2.f0_2(cachedBitmap.a()) else null
                                    previousConfig != null && bitmapConfig == previousConfig.a
                                } else {
                                    true
                                }
                                // Reuse the cached bitmap while it is large enough and has a matching config
                                val imageBitmap: l2.f_2
                                val imageCanvas: l2.u_2
                                // Reuse compares the scope's width and height, not `bitmapSize`,
                                // against the cached bitmap's pixel dimensions, so a bitmap at
                                // least as large as the scope is kept.
                                if (cachedBitmap != null && cachedCanvas != null &&
                                    !(Float.fromBits((cacheScope.e.e() shr 32).toInt()) > cachedBitmap.a.width.toFloat()) &&
                                    !(Float.fromBits((cacheScope.e.e() and 0xffffffffL).toInt()) > cachedBitmap.a.height.toFloat()) &&
                                    configMatches
                                ) {
                                    imageBitmap = cachedBitmap
                                    imageCanvas = cachedCanvas
                                } else {
                                    // Otherwise a bitmap of exactly `bitmapSize` with
                                    // `bitmapConfig` is allocated. It and its new canvas are
                                    // stored back into the holder so the next call can reuse them.
                                    imageBitmap = l2.d0_2.g(
                                        (bitmapSize shr 32).toInt(),
                                        (bitmapSize and 0xffffffffL).toInt(),
                                        bitmapConfig
                                    )
                                    c0.r_2.f(borderCache, imageBitmap)
                                    val newCanvas = l2.d0_2.a(imageBitmap)
                                    imageCanvas = newCanvas
                                    c0.r_2.d(borderCache, newCanvas)
                                }
                                // The draw scope is also cached in the holder and created only the
                                // first time it is needed.
                                val drawScope = c0.r_2.b(borderCache) ?: n2.b_2().also { c0.r_2.e(borderCache, it) }
                                val drawContext = drawScope.h
                                val drawParams = drawScope.e
                                val drawSize = fa.a0_2.B(bitmapSize)
                                val layoutDirection = cacheScope.e.layoutDirection
                                // The shared draw scope's four parameters are saved and then
                                // pointed at this scope, the offscreen canvas and the bitmap size.
                                // They are put back after drawing so the scope is left as it was
                                // found.
                                val savedDensity = drawParams.a
                                val savedLayoutDirection = drawParams.b
                                val savedCanvas = drawParams.c
                                val savedSize = drawParams.d
                                drawParams.a = cacheScope
                                drawParams.b = layoutDirection
                                drawParams.c = imageCanvas
                                drawParams.d = drawSize
                                val androidCanvas = imageCanvas as l2.b_2
                                // Paired with `androidCanvas.s()` once all drawing into the bitmap
                                // has finished.
                                androidCanvas.h()
                                // Draws with `l2.w_2.b` across the full `drawSize` starting at
                                // offset 0L, before any border paint is applied to the bitmap.
                                n2.d_2.s(drawScope, l2.w_2.b, 0L, drawSize, 0f, null, 58)
                                // Shifts drawing so the path bounds' top-left lands at the bitmap
                                // origin. Bounds starting at (10, 4) shift by (−10, −4). The
                                // `finally` block reverses the shift even if drawing throws.
                                val translateX = -left
                                val translateY = -top
                                (drawContext.a as l3.i_2).x(translateX, translateY)
                                try {
                                    // The stroke is `doubledStroke` wide and centred on the
                                    // outline, so `strokeWidthPx` of it lies on each side of the
                                    // path.
                                    n2.d_2.v(drawScope, outline.f, brush, 0f, n2.h_2(doubledStroke, 0f, 0, 0, null, 30), 52)
                                    // Each scale factor is (size + 1) / size. A 50-pixel width
                                    // gives 1.02, which grows the mask by one pixel in total,
                                    // about the centre.
                                    val scaleX = (Float.fromBits((drawScope.e() shr 32).toInt()) + 1f) /
                                        Float.fromBits((drawScope.e() shr 32).toInt())
                                    val scaleY = (Float.fromBits((drawScope.e() and 0xffffffffL).toInt()) + 1f) /
                                        Float.fromBits((drawScope.e() and 0xffffffffL).toInt())
                                    val center = drawScope.y0()
                                    val previousSize = drawContext.f()
                                    // The state saved here is restored in the inner `finally`
                                    // block, together with the previous size, so the scale never
                                    // leaks into later drawing.
                                    drawContext.c().h()
                                    try {
                                        (drawContext.a as l3.i_2).s(scaleX, scaleY, center)
                                        n2.d_2.v(drawScope, maskPath, brush, 0f, null, 28)
                                    } finally {
                                        drawContext.c().s()
                                        drawContext.m(previousSize)
                                    }
                                } finally {
                                    (drawContext.a as l3.i_2).x(-translateX, -translateY)
                                }
                                androidCanvas.s()
                                drawParams.a = savedDensity
                                drawParams.b = savedLayoutDirection
                                drawParams.c = savedCanvas
                                drawParams.d = savedSize
                                // `bitmapRef` is filled only after drawing completes. The result
                                // then carries the bounds, the bitmap reference, its packed size
                                // and the optional colour filter.
                                imageBitmap.a.prepareToDraw()
                                bitmapRef.element = imageBitmap
                                cacheScope.b(c0.u_2(pathBounds, bitmapRef, bitmapSize, colorFilter, 0))
                            }
                        }
                        is l2.l0_2 -> {
                            val brush = borderNode.J
                            val roundRect = outline.f
                            // When `HeaderUtils.isSimple` accepts the rect, only its radius `e` is
                            // passed on. The result is drawn with a plain stroke, or filled when
                            // `fillArea` is set.
                            if (HeaderUtils.isSimple(roundRect)) {
                                val cornerRadius = roundRect.e
                                val stroke = n2.h_2(strokeWidthPx, 0f, 0, 0, null, 30)
                                cacheScope.b(
                                    c0.t_2(fillArea, brush, cornerRadius, halfStroke, strokeWidthPx, topLeft, borderSize, stroke)
                                )
                            } else {
                                // Otherwise the outer rounded rect is written into the cached
                                // path. Unless `fillArea` is set, an inner rect inset by
                                // `strokeWidthPx` is combined with it using operation 0.
                                if (borderNode.H == null) {
                                    borderNode.H = c0.r_2()
                                }
                                val borderPath = borderNode.H!!.g()
                                borderPath.k()
                                l2.i_2.c(borderPath, roundRect)
                                if (!fillArea) {
                                    // Cut the inner rounded rect out of the outer one
                                    val insetPath = l2.l_2.a()
                                    // The inner rect runs from (stroke, stroke) to (`b()` −
                                    // stroke, `a()` − stroke). Each corner radius is first passed
                                    // through `c0.p_2.m` with the stroke width. Note that `h`
                                    // feeds bottom-left and `g` feeds bottom-right.
                                    val right = roundRect.b() - strokeWidthPx
                                    val bottom = roundRect.a() - strokeWidthPx
                                    val topLeftRadius = c0.p_2.m(roundRect.e, strokeWidthPx)
                                    val topRightRadius = c0.p_2.m(roundRect.f, strokeWidthPx)
                                    val bottomLeftRadius = c0.p_2.m(roundRect.h, strokeWidthPx)
                                    val bottomRightRadius = c0.p_2.m(roundRect.g, strokeWidthPx)
                                    l2.i_2.c(
                                        insetPath,
                                        k2.d_2(
                                            strokeWidthPx, strokeWidthPx, right, bottom,
                                            topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                                        )
                                    )
                                    borderPath.i(borderPath, insetPath, 0)
                                }
                                cacheScope.b(PathLambda(8, borderPath, brush))
                            }
                        }
                        is l2.k0_2 -> {
                            val brush = borderNode.J
                            // For a plain rect, the fill case covers the whole size from offset 0.
                            // The stroke case uses the half-stroke inset and the shrunk size, so a
                            // 100 × 40 area with stroke 3 is drawn at (1.5, 1.5) with size 97 ×
                            // 37.
                            val rectTopLeft = if (fillArea) 0L else topLeft
                            val rectSize = if (fillArea) cacheScope.e.e() else borderSize
                            val style: n2.e_2 = if (fillArea) n2.g_2.a else n2.h_2(strokeWidthPx, 0f, 0, 0, null, 30)
                            cacheScope.b(c0.s_2(brush, rectTopLeft, rectSize, style))
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    cacheScope.b(DisposeCallback(18))
                }
                drawResult
            }
            // Case 4 runs under the observer's `g` lock. Both `i` and its `b` must be non-null, or
            // the `!!` throws. The read set is created and registered under the current scope only
            // once, then each argument is recorded against it with the token.
            4 -> {
                val observer = captured as c2.e0_2
                synchronized(observer.g) {
                    val scopeMap = observer.i!!
                    val currentScope = scopeMap.b!!
                    val token = scopeMap.d
                    var readSet = scopeMap.c
                    if (readSet == null) {
                        readSet = x.i0_2()
                        scopeMap.c = readSet
                        scopeMap.f.m(currentScope, readSet)
                    }
                    scopeMap.b(_arg, token, currentScope, readSet)
                }
                Unit
            }
            5 -> {
                // Case 5 closes the captured response body. A null body is skipped.
                val responseBody = captured as ResponseBody?
                responseBody?.close()
                Unit
            }
            6 -> {
                val cache = captured as db.f_2
                cache.C = true
                Unit
            }
            // Case 7 returns true when the item carries every required tag. An empty required list
            // matches every item.
            7 -> {
                val required = captured as List<String>
                val item = _arg as TaggedItem
                item.tags.containsAll(required)
            }
            // Case 8 wraps `positioner.c(k, offset.a, j)` in a new `k2.b_2`.
            8 -> {
                val positioner = captured as e0.j4_2
                val offset = _arg as k2.b_2
                k2.b_2(positioner.c(positioner.k, offset.a, positioner.j))
            }
            9 -> {
                val state = captured as o1.k1_2
                state.h()
                Unit
            }
            10 -> {
                val selectionState = captured as SelectionState
                val id = _arg as String
                AppHelpers.selectId(selectionState, id)
                Unit
            }
            // Case 11 reacts to the end of a job. A failure cancels the captured job with that
            // cause, while normal completion completes it, and both paths log a message first.
            11 -> {
                val completableJob = captured as CompletableJob
                val cause = _arg as Throwable?
                val logger = el.s0_2.a
                if (cause != null) {
                    logger.g("Cancelling request because engine Job failed with error: $cause")
                    completableJob.cancel("Engine failed", cause)
                } else {
                    logger.g("Cancelling request because engine Job completed")
                    completableJob.complete()
                }
                Unit
            }
            // Cases 12 and 13 release the captured handle or cancel the captured job. They ignore
            // the argument.
            12 -> {
                val disposableHandle = captured as DisposableHandle
                disposableHandle.dispose()
                Unit
            }
            13 -> {
                val job = captured as Job
                job.cancel()
                Unit
            }
            // Case 14 first loads a module built from the application through `co.a_2` case 0,
            // with flag true. It then loads eleven app modules using the builder's own `b` flag.
            14 -> {
                val application = captured as VetroApplication
                val koinApplication = _arg as fo.b_2
                val koin = koinApplication.a
                val logger = koin.a
                val infoLevel = lo.a_2.INFO
                val loggerLevel = lo.a_2.NONE
                if (loggerLevel.compareTo(infoLevel) <= 0) {
                    logger.n(infoLevel, "[init] declare Android Context")
                }
                val contextModule = mo.a_2()
                co.a_2(application, 0).invoke(contextModule)
                koin.b(listOf(contextModule), true)
                val modules = listOf(
                    CoreModule.module,
                    ScreenModule.module,
                    DataModule.module,
                    FeatureModule.create(),
                    PlatformModule.create(),
                    StorageModule.module,
                    ServiceModule.create(),
                    ViewModelModule.create(),
                    SessionModule.create(),
                    DatabaseModule.module,
                    UseCaseModule.module
                )
                val createEagerInstances = koinApplication.b
                // Only this branch measures load time. Microseconds are divided by 1000, so 2500
                // µs reads as 2.5 ms next to the definition count.
                if (loggerLevel.compareTo(infoLevel) <= 0) {
                    val start = TimeSource.Monotonic.markNow()
                    koin.b(modules, createEagerInstances)
                    val elapsed = start.elapsedNow()
                    val startedMessage = HashHelper.concat(
                        (koin.d.b as ConcurrentHashMap<*, *>).size, "Started ", " definitions in "
                    ).append(elapsed.toLong(DurationUnit.MICROSECONDS) / 1000.0).append(" ms").toString()
                } else {
                    koin.b(modules, createEagerInstances)
                }
                Unit
            }
            // Case 15 calls `d()` on the first `m` slots of the captured vector. Backing-array
            // slots past `m` are ignored.
            15 -> {
                val vector = captured as p1.e_2
                val elements = vector.e
                val size = vector.m
                for (index in 0 until size) {
                    (elements[index] as c3.i1_2).d()
                }
                Unit
            }
            // Case 16 cancels the channel with the cause only when one is given and `j()` is
            // false.
            16 -> {
                val channel = captured as io.ktor.utils.io.m
                val cause = _arg as Throwable?
                if (cause != null && !channel.j()) {
                    channel.cancel(cause)
                }
                Unit
            }
            // Cases 17, 23 and 24 only build and return new callback objects; nothing is run yet.
            17 -> {
                val screenState = captured as ScreenState
                OnDisposeLambda(screenState, 5)
            }
            18 -> {
                val config = captured as jk.b_2
                val plugin = _arg as el.z0_2
                plugin.b(config.d)
                Unit
            }
            // Case 19 passes the argument on as a possibly null Int, together with the holder's
            // current `u`.
            19 -> {
                val holder = captured as k0.o_2
                holder.G(_arg as Int?, holder.u)
            }
            // Case 20 negates the incoming delta and proceeds only if the direction is allowed.
            // Negative deltas need `d()` and positive ones need `c()`; otherwise nothing is
            // consumed and −0f is returned.
            20 -> {
                val dragState = captured as k0.c0_2
                var pendingDelta = -(_arg as Float)
                var consumed = 0f
                if ((!(pendingDelta < 0f) || dragState.d()) && (!(pendingDelta > 0f) || dragState.c())) {
                    if (!(abs(dragState.h) <= 0.5f)) {
                        h0.b_2.c("entered drag with non-zero pending scroll")
                    }
                    // The delta accumulates in `h`. Movement happens only once the total exceeds
                    // 0.5 in magnitude, so small deltas are absorbed without moving.
                    dragState.d = true
                    dragState.h += pendingDelta
                    if (abs(dragState.h) > 0.5f) {
                        val pending = dragState.h
                        // For example, a pending 2.7 rounds to 3. When a previous `c` exists, its
                        // own `f(3, true)` must also succeed before `next` is accepted and `c`
                        // advances.
                        val rounded = Math.round(pending)
                        val next = (dragState.f.value as k0.r_2).f(rounded, !dragState.b)
                        var target: k0.r_2? = null
                        if (next != null) {
                            val previous = dragState.c
                            if (previous != null) {
                                val previousNext = previous.f(rounded, true)
                                if (previousNext != null) {
                                    dragState.c = previousNext
                                    target = next
                                }
                            } else {
                                target = next
                            }
                        }
                        // On success, the target is applied and `w` is signalled. On failure,
                        // `k()` is called on the owner if one is set. Either way, `i` receives the
                        // part of `pending` that was used up.
                        if (target != null) {
                            dragState.g(target, dragState.b, true)
                            dragState.w.value = Unit
                            dragState.i(pending - dragState.h, target)
                        } else {
                            val owner = dragState.l
                            if (owner != null) {
                                (owner as e3.m0_2).k()
                            }
                            dragState.i(pending - dragState.h, dragState.h())
                        }
                    }
                    // Anything still left in `h` above 0.5 counts as not consumed and is cleared.
                    // The caller gets back the consumed amount in its own sign convention.
                    if (!(abs(dragState.h) <= 0.5f)) {
                        pendingDelta -= dragState.h
                        dragState.h = 0f
                    }
                    consumed = pendingDelta
                }
                -consumed
            }
            // Case 21 forwards a non-null cause to `g.B`. It closes the lazy value only if it was
            // already created, so a close never forces initialisation.
            21 -> {
                val actor = captured as k5.z_2
                val lazyValue = actor.i
                val cause = _arg as Throwable?
                if (cause != null) {
                    actor.g.B(k5.i0_2(cause))
                }
                if (lazyValue.isInitialized()) {
                    (lazyValue.value as k5.f0_2).close()
                }
                Unit
            }
            // Case 22 hands the node to `Y0` and always returns false.
            22 -> {
                val semanticsNode = captured as m3.c0_2
                (_arg as l1.k0_2).Y0(semanticsNode)
                false
            }
            23 -> {
                EffectLambda(captured as m0.k0_2, 6)
            }
            24 -> {
                EffectLambda(captured as m0.u0_2, 8)
            }
            // Case 25 returns true when nothing is captured or when `b` yields null.
            25 -> {
                (captured as b2.h_2?)?.b(_arg) ?: true
            }
            // Case 26 places every placeable of every item. Each item must already have a
            // position: `k` equal to Int.MIN_VALUE triggers the `h0.b_2.a` check.
            26 -> {
                val items = captured as ArrayList<*>
                val placementScope = _arg as c3.w1_2
                val count = items.size
                for (itemIndex in 0 until count) {
                    val item = items[itemIndex] as n0.h_2
                    val placeables = item.b
                    val placeRelative = item.g
                    if (item.k == Int.MIN_VALUE) {
                        h0.b_2.a("position() should be called first")
                    }
                    val placeableCount = placeables.size
                    for (placeableIndex in 0 until placeableCount) {
                        val placeable = placeables[placeableIndex] as c3.x1_2
                        val offsets = item.i
                        // Offsets are stored as interleaved x, y pairs, so placeable 1 reads
                        // entries 2 and 3. The pair is packed into a Long and combined with
                        // `item.c`.
                        val offsetIndex = placeableIndex * 2
                        val offset = b4.j_2.d(
                            (offsets[offsetIndex].toLong() shl 32) or (offsets[offsetIndex + 1].toLong() and 0xffffffffL),
                            item.c
                        )
                        // The item's `g` flag chooses between placing through `A` and placing
                        // through `u`.
                        if (placeRelative) {
                            c3.w1_2.A(placementScope, placeable, offset, null, 6)
                        } else {
                            c3.w1_2.u(placementScope, placeable, offset)
                        }
                    }
                }
                Unit
            }
            // Case 27 turns the offset into whole page steps, with 0 steps when `n()` is 0. An
            // offset of 250 with `n()` = 100 gives 2.5, which `roundToInt` makes 3. The target is
            // the current index plus the steps, passed through `j`.
            27 -> {
                val pager = captured as n0.j0_2
                val offset = _arg as Float
                val pagerState = pager.b
                val steps = (if (pagerState.n() != 0) offset / pagerState.n() else 0f).roundToInt()
                val target = pagerState.j(pagerState.d.b.h() + steps)
                pagerState.q.i(target)
                Unit
            }
            // Case 28 updates the bounds only when `y()` holds; otherwise the previous bounds
            // value stays.
            28 -> {
                val boundsState = captured as BoundsState
                val coordinates = _arg as c3.g0_2
                if (coordinates.y()) {
                    val bounds = c3.o0_2.h(coordinates).S(coordinates, true)
                    boundsState.bounds.value = bounds
                }
                Unit
            }
            else -> {
                // The fallback case fills in a request builder from the captured description: its
                // `b()` value, the content type, its headers, and a Prefer header joined with
                // commas, so ["a", "b"] becomes "a,b".
                val request = captured as qk.b_2
                val builder = _arg as ml.c_2
                builder.d(request.b())
                CompatUtils.writeContentType(builder, rl.c_2.a)
                val headers = builder.c
                headers.f(request.a())
                headers.d("Prefer", request.h().joinToString(","))
                val url = builder.a.j
                // Each query parameter value is wrapped in a one-element list before being written
                // to the URL parameters.
                val parameterValues = request.g().mapValues { listOf(it.value) }
                rl.d_2.b(url.h as rl.q0_2, rl.r0_2(parameterValues, 0))
                val body = request.k()
                if (body != null) {
                    builder.d = body
                    // The body is typed as JsonElement. If `typeOf` throws, the type is left null
                    // and the body is still set.
                    val bodyType: KType? = try {
                        typeOf<JsonElement>()
                    } catch (e: Throwable) {
                        null
                    }
                    HashHelper.setBodyType(JsonElement::class, bodyType, builder)
                }
                // A non-blank profile is sent as Accept-Profile for the methods `rl.i0_2.b` and
                // `rl.i0_2.g`, and as Content-Profile for every other method.
                if (request.e().isNotBlank()) {
                    val method = builder.b
                    if (method == rl.i0_2.b || method == rl.i0_2.g) {
                        HeaderUtils.header(builder, "Accept-Profile", request.e())
                    } else {
                        HeaderUtils.header(builder, "Content-Profile", request.e())
                    }
                }
                Unit
            }
        }
    }
}
