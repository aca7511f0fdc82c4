/*
 * Runs once as a Runnable to configure and launch an audio export of editedItem into outputFile.
 * The transformer it creates is published through resultHolder, the same Ref that
 * TransformerStopRunnable reads. run first fills a builder with an audio MIME type, a decoder
 * factory built with sourceFormat, and a CacheEntry holding continuation. It then checks that each
 * MIME type in the request is one the builder's encoder factory lists, and constructs the
 * transformer. Only while continuation is still active does it wrap editedItem in a sequence and
 * composition, rebuild every sequence, and build the session and pipeline, all on the looper taken
 * from the builder.
 */
package app.media

import android.content.Context
import android.media.metrics.LogSessionId
import android.os.Looper
import java.io.File
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Every property is read only inside run. resultHolder is written there and shared with the stop
 * runnables that read the same Ref.
 */
class TransformerStarter(
    val engine: AudioDecoder,
    val sourceFormat: z6.c0_2,
    val resultHolder: Ref.ObjectRef<w8.v1_2>,
    val continuation: CancellableContinuation<Unit>,
    val editedItem: w8.c0_2,
    val outputFile: File,
) : Runnable {
    override fun run() {
        val context: Context = engine.context
        val builder = w8.u1_2(context)
        // Encode the audio track as AAC.
        val mimeType = e6.e1.p("audio/mp4a-latm")
        // Fails before the MIME type is stored in builder.b if the string is not classed as audio.
        i1.f_2.r(e6.e1.k(mimeType), "Not an audio MIME type: %s", mimeType)
        builder.b = mimeType
        // sourceFormat enters the export only here, through builder.i.
        val codecSource = b9.d_2(context, 8)
        val decoderFactory = w8.t_2(codecSource)
        val bitmapLoader = j6.j_2(context)
        builder.i = w8.o_2(context, decoderFactory, sourceFormat, bitmapLoader)
        // builder.h is passed to the transformer's constructor below, so the entry holding
        // continuation must be added before that call.
        val cacheEntry = CacheEntry(continuation)
        builder.h.a(cacheEntry)

        // Build the transformation request, carrying over the chosen MIME type.
        val request = builder.c
        val requestBuilder: c8.g_2
        // Without an existing request, a fresh builder is started with b set to -1. Otherwise the
        // existing request is turned back into a builder so its settings carry over.
        if (request == null) {
            requestBuilder = c8.g_2(7, 0.toByte())
            requestBuilder.b = -1
        } else {
            requestBuilder = request.a()
        }
        // builder.b holds the audio MIME type set above, so t gives the request that type.
        val targetMimeType = builder.b
        if (targetMimeType != null) {
            requestBuilder.t(targetMimeType)
        }
        val builtRequest = requestBuilder.b()
        builder.c = builtRequest
        // Each MIME type must appear in the list the encoder factory returns for its track type,
        // or C fails with the message below. A null type skips its check.
        val audioMimeType = builtRequest.b
        if (audioMimeType != null) {
            val encoderFactory = builder.m
            val trackType = e6.e1.i(audioMimeType)
            i1.f_2.C(
                encoderFactory.a.a(trackType).contains(audioMimeType),
                "Unsupported sample MIME type %s",
                audioMimeType,
            )
        }
        // The same check for builtRequest.c, skipped when it is null.
        val videoMimeType = builder.c.c
        if (videoMimeType != null) {
            val encoderFactory = builder.m
            val trackType = e6.e1.i(videoMimeType)
            i1.f_2.C(
                encoderFactory.a.a(trackType).contains(videoMimeType),
                "Unsupported sample MIME type %s",
                videoMimeType,
            )
        }
        // Kept as locals for the thread check and the timeout scheduling below.
        val timeoutMs = builder.f
        val looper = builder.n
        val transformer = w8.v1_2(
            builder.a,
            builder.c,
            builder.d,
            builder.e,
            timeoutMs,
            builder.g,
            builder.h,
            builder.i,
            builder.j,
            builder.k,
            builder.l,
            builder.m,
            looper,
            builder.o,
            builder.p,
            builder.q,
        )
        // Published before the active check, so a posted stop runnable finds the transformer even
        // when the export never starts.
        resultHolder.element = transformer
        // If continuation is no longer active, run returns after building the transformer and
        // nothing is exported.
        if (continuation.isActive) {
            val path = outputFile.absolutePath
            // editedItem is the only item added to the sequence built here.
            val sequenceBuilder = u6.e_2(8)
            (sequenceBuilder.e as li.y0_2).c(editedItem)
            val sequence = w8.d0_2(sequenceBuilder)
            val composition = w8.n(sequence).a()
            // Every later call assumes the transformer's looper thread. Running on another thread
            // throws here, after the transformer has already been published.
            if (Looper.myLooper() != looper) {
                throw IllegalStateException("Transformer is accessed on the wrong thread.")
            }
            // Fails when transformer.s is already set, so a second start on the same transformer
            // is refused.
            i1.f_2.z("There is already an export in progress.", transformer.s == null)
            // For any other timeoutMs, a task wrapping the transformer is scheduled on the
            // watchdog's executor. For example, 60000 fires one minute after this point. The
            // returned future is kept in watchdog.e.
            if (timeoutMs != -9223372036854775807L) {
                val timeoutTask = u8.k2_2(transformer, 9)
                val watchdog = b.k_2(timeoutMs, timeoutTask)
                transformer.x = watchdog
                watchdog.e = (watchdog.d as ScheduledExecutorService).schedule(
                    s6.f_2(timeoutTask, 21),
                    timeoutMs,
                    TimeUnit.MILLISECONDS,
                )
            }
            transformer.u = composition

            // Rebuild every sequence with its items' effects and track types adjusted.
            val sequences = ArrayList<w8.d0_2>()
            val sequenceIterator: li.a_2 = composition.b.listIterator(0)
            while (sequenceIterator.hasNext()) {
                val sourceSequence = sequenceIterator.next() as w8.d0_2
                val items = ArrayList<w8.c0_2>()
                val itemIterator: li.a_2 = sourceSequence.a.listIterator(0)
                while (itemIterator.hasNext()) {
                    val sourceItem = itemIterator.next() as w8.c0_2
                    // A source item whose i list is not empty fails this check before anything is
                    // rebuilt.
                    i1.f_2.A(sourceItem.i.isEmpty())
                    val itemBuilder = sourceItem.a()
                    // Each item's h list is reset to a single f6.b0_2(0). When g differs from
                    // f6.z_2.a, a second rebuild appends an f6.y_2 wrapping g to a copy of the
                    // item's i list.
                    itemBuilder.h = li.a1_2.n(li.a1_2.r(f6.b0_2(0)))
                    var item = w8.c0_2(itemBuilder)
                    val effect = item.g
                    if (effect !== f6.z_2.a) {
                        val effects = ArrayList<Any?>(item.i)
                        effects.add(f6.y_2(effect, true))
                        val effectBuilder = item.a()
                        effectBuilder.h = li.a1_2.n(effects)
                        item = w8.c0_2(effectBuilder)
                    }
                    items.add(item)
                }
                // A sequence left with no items fails here.
                i1.f_2.p(!items.isEmpty())
                val trackTypes = sourceSequence.b
                val rebuilt: w8.d0_2
                // When the source sequence contains -2, the rebuilt set starts as {-2}. If
                // sourceSequence.c is true, 1 is added; if false, the set is instead rebuilt from
                // current and {1} through x2_2. Then sourceSequence.d treats 2 the same way.
                if (trackTypes.contains(-2)) {
                    val rebuiltBuilder = u6.e_2()
                    rebuiltBuilder.h = li.b3_2(-2)
                    val itemsBuilder: li.u0_2 = li.y0_2(4)
                    itemsBuilder.d(items)
                    rebuiltBuilder.e = itemsBuilder
                    val includeAudio = sourceSequence.c
                    i1.f_2.A((rebuiltBuilder.h as li.l1_2).contains(-2))
                    if (includeAudio) {
                        val setBuilder = li.k1_2(4)
                        setBuilder.g(rebuiltBuilder.h as li.l1_2)
                        setBuilder.c(1)
                        rebuiltBuilder.h = setBuilder.h()
                    } else {
                        val current = rebuiltBuilder.h as li.l1_2
                        val single = li.b3_2(1)
                        i1.f_2.u(current, "set1")
                        rebuiltBuilder.h = li.l1_2.m(li.x2_2(current, single, 1))
                    }
                    val includeVideo = sourceSequence.d
                    i1.f_2.A((rebuiltBuilder.h as li.l1_2).contains(-2))
                    if (includeVideo) {
                        val setBuilder = li.k1_2(4)
                        setBuilder.g(rebuiltBuilder.h as li.l1_2)
                        setBuilder.c(2)
                        rebuiltBuilder.h = setBuilder.h()
                    } else {
                        val current = rebuiltBuilder.h as li.l1_2
                        val single = li.b3_2(2)
                        i1.f_2.u(current, "set1")
                        rebuiltBuilder.h = li.l1_2.m(li.x2_2(current, single, 1))
                    }
                    rebuilt = w8.d0_2(rebuiltBuilder)
                } else {
                    val rebuiltBuilder = u6.e_2()
                    // The other sequences must have non-empty track types drawn only from
                    // w8.d0_2.e. They keep those types and take the rebuilt items.
                    i1.f_2.A(!trackTypes.isEmpty())
                    i1.f_2.z(
                        "trackTypes must only contain TRACK_TYPE_AUDIO and/or TRACK_TYPE_VIDEO.",
                        w8.d0_2.e.containsAll(trackTypes),
                    )
                    rebuiltBuilder.h = li.l1_2.m(trackTypes)
                    rebuiltBuilder.e = li.y0_2(4)
                    (rebuiltBuilder.e as li.y0_2).d(items)
                    rebuilt = w8.d0_2(rebuiltBuilder)
                }
                sequences.add(rebuilt)
            }
            // The new composition copies fields b to f from the original. b is then replaced by
            // the rebuilt sequences, which must not be empty.
            val compositionBuilder = w8.n()
            compositionBuilder.b = composition.b
            compositionBuilder.c = composition.c
            compositionBuilder.d = composition.d
            compositionBuilder.e = composition.e
            compositionBuilder.f = composition.f
            i1.f_2.n(
                "The composition must contain at least one EditedMediaItemSequence.",
                !sequences.isEmpty(),
            )
            compositionBuilder.b = li.a1_2.n(sequences)
            // The session below reads t and v, so both must be assigned before it is built.
            transformer.t = compositionBuilder.a()
            transformer.v = path

            // Start the export.
            val applicationHandler = transformer.p
            val transformationRequest = transformer.b
            val sessionId: LogSessionId = transformer.c()
            val fallbackListener = e6.c0_2(transformer.u, transformer.g, applicationHandler, transformationRequest)
            val assetLoaderFactory = transformer.h
            m6.h_2.b()
            // The session takes the rebuilt composition in t, while the fallback listener above
            // was given the unrebuilt one in u.
            val session = w8.y_2(
                transformer.a,
                transformer.t,
                transformationRequest,
                assetLoaderFactory,
                transformer.i,
                transformer.j,
                transformer.k,
                transformer.c,
                transformer.f,
                transformer.q,
                fallbackListener,
                applicationHandler,
                transformer.n,
                transformer.o,
                sessionId,
                false,
                transformer.l,
                transformer.v,
            )
            // Storing the session in s makes the export-in-progress check fail on a later start,
            // and sends TransformerStopRunnable down its session branch.
            transformer.s = session
            // The muxer, built from session fields, goes to the pipeline with the rest of the
            // session's state. The pipeline is stored in session.u before d() is called on it.
            val muxer = w8.g1(session.r, session.q, session.t, 0, null)
            val pipeline = w8.y1_2(
                session.a,
                session.b,
                session.c,
                session.d,
                session.e,
                session.f,
                session.g,
                session.h,
                session.i,
                muxer,
                session.t,
                session.k,
                session.l,
                session.m,
                session.n,
                0L,
                session.o,
                session.p,
                false,
            )
            session.u = pipeline
            pipeline.d()
            pipeline.j.j(1)
            // B and C are set together under pipeline.r, so no other holder of that lock sees one
            // updated without the other.
            synchronized(pipeline.r) {
                pipeline.B = 1
                pipeline.C = 0
            }
            synchronized(m6.h_2::class.java) {
            }
        }
    }
}
