/*
 * Adapts two untyped slots, primary and secondary, to many unrelated roles: MediaCodec adapter,
 * media-session controller, caching bitmap loader, stream and connection factories,
 * fragment-lifecycle forwarder, result callback, font-result relay and bottom-sheet insets
 * listener. Each constructor fills the slots for one role. Each method casts the slots to the
 * types its role expects, so an instance works only for the methods that match how it was built;
 * other casts throw. The bitmap methods are the only ones that replace a slot after construction,
 * keeping the last request and its result in secondary.
 */
package app.media.bridge

import adapter.CodecAdapter
import adapter.FrameRenderedCallback
import android.content.Context
import android.graphics.Typeface
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.support.v4.media.MediaDescriptionCompat
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import checks.Assertions
import collect.ListBuilder
import collect.ListSupport
import collect.ReadOnlyList
import collect.SingleItemList
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.datepicker.g_2
import common.AudioAttributesData
import common.ItemMetadata
import common.PlayerCommands
import components.CombinedComponent
import components.ExtraComponentFactory
import concurrent.PendingResult
import concurrent.ResultCallback
import concurrent.TaskRunnable
import connection.Connection
import connection.ConnectionCallback
import connection.ConnectionFactory
import connection.ConnectionListener
import connection.ConnectionRequest
import connection.InProcessConnection
import connection.InProcessService
import controller.CommandSet
import controller.ListWrappedStream
import controller.LoadResult
import crypto.CryptoData
import executors.TaskExecutor
import factory.Component
import factory.ComponentFactory
import fonts.FontResult
import fragments.FragmentRegistry
import fragments.HostedFragment
import holders.ValueHolder
import insets.InsetsListener
import insets.WindowInsetsWrapper
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import mediasession.ControllerImpl
import mediasession.ControllerImplApi29
import mediasession.MediaDescriptionData
import mediasession.PlaybackStateData
import mediasession.SessionComponentFactory
import mediasession.SessionToken
import mediasession.TransportControlsApi29
import mediasession.TransportControlsBase
import mediautil.BitmapLoader
import mediautil.Condition
import mediautil.Logger
import parcel.ParcelUtils
import session.PlaybackInfoData
import sheet.InsetsCallbackState
import stream.Stream
import text.FontCallback
import video.OnFrameRenderedListener
import video.RelativePadding
import views.ViewUtils

class MediaBridge : StreamFactory, BitmapLoader, ResultCallback, ComponentFactory, CodecAdapter,
    ConnectionFactory, InsetsListener {

    /**
     * Second role-dependent slot, typed by each method's cast. It holds a loudness ValueHolder for
     * the codec, a synchronized set for the controller, the last bitmap cache entry, a
     * CopyOnWriteArrayList for fragment forwarding, a Condition for the result callback, a
     * TaskExecutor for fonts, a RelativePadding for insets, a List for streams, an
     * ExtraComponentFactory, or an InProcessService for connections.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * First role-dependent slot, usually the object delegated to. It holds a MediaCodec,
     * ControllerImpl, BitmapLoader, FragmentRegistry, AtomicReference, FontCallback,
     * InsetsCallbackState, StreamFactory, SessionComponentFactory or ConnectionFactory, depending
     * on which methods the caller uses.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Used by roles whose two slots are supplied ready-made, such as the component, callback,
     * stream, insets and connection roles.
     */
    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Caching loader role; secondary starts null, so the first load, decode or metadata request
     * always reaches the wrapped loader.
     */
    constructor(loader: BitmapLoader) {
        primary = loader
    }

    /**
     * Only variant 8 fills the slots; any other value leaves both null.
     */
    constructor(variant: Int) {
        when (variant) {
            8 -> {
                val initial: Int = -2
                val sizeHint = ListSupport.SIZE_HINT
                secondary = SingleItemList(initial)
                primary = ListBuilder(4)
            }
        }
    }

    /**
     * Codec role. Only on API 35 and later, and only with a holder, the codec is registered with
     * the holder's LoudnessCodecController and then recorded in the holder's set.
     */
    constructor(codec: MediaCodec, loudnessHolder: ValueHolder?) {
        primary = codec
        secondary = loudnessHolder
        if (Build.VERSION.SDK_INT >= 35 && loudnessHolder != null) {
            // A null controller is allowed; the codec is then still recorded in the set, just
            // without a controller registration.
            val controller = loudnessHolder.value as LoudnessCodecController?
            if (controller == null || controller.addMediaCodec(codec)) {
                // Reached when there is no controller or addMediaCodec accepted the codec; a false
                // return skips recording. checkState fails if the set already contained this
                // codec.
                @Suppress("UNCHECKED_CAST")
                Assertions.checkState((loudnessHolder.data as HashSet<Any?>).add(codec))
            }
        }
    }

    /**
     * Controller role; secondary becomes a set wrapped for synchronized access.
     */
    constructor(context: Context, token: SessionToken) {
        secondary = Collections.synchronizedSet(HashSet<Any?>())
        if (Build.VERSION.SDK_INT >= 29) {
            primary = ControllerImplApi29(context, token)
        } else {
            primary = ControllerImpl(context, token)
        }
    }

    /**
     * Leaves both slots null, so they must be assigned before any method runs, because every
     * method casts primary.
     */
    constructor()

    /**
     * Sends the add-at-index command through the platform controller, converting the description
     * to its compat parcelable. The call returns without sending when the queue flag is clear.
     */
    fun addQueueItem(description: MediaDescriptionData, index: Int) {
        val impl = primary as ControllerImpl
        // The session does not handle queue commands
        if ((impl.controller.flags and 4L) == 0L) {
            return
        }
        // The argument keys and command string must match exactly what the receiving session
        // reads, or the command arrives without usable arguments.
        val bundle = Bundle()
        bundle.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            ParcelUtils.convert(description, MediaDescriptionCompat.CREATOR)
        )
        bundle.putInt("android.support.v4.media.session.command.ARGUMENT_INDEX", index)
        impl.controller.sendCommand("android.support.v4.media.session.command.ADD_QUEUE_ITEM_AT", bundle, null)
    }

    /**
     * Forwards the created event to the parent fragment's manager dispatcher, always passing true
     * for recursive whatever this call received.
     */
    fun dispatchOnFragmentCreated(f: HostedFragment, recursive: Boolean) {
        // When the registry has no parent, the upward forwarding is skipped.
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentCreated(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Same upward forwarding as dispatchOnFragmentCreated, for the pre-attach event, again with
     * recursive forced to true.
     */
    fun dispatchOnFragmentPreAttached(f: HostedFragment, recursive: Boolean) {
        val registry = primary as FragmentRegistry
        val context = registry.host.context
        val parent = registry.parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentPreAttached(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards activity-created to the parent's dispatcher when a parent exists.
     */
    fun dispatchOnFragmentActivityCreated(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentActivityCreated(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards started to the parent's dispatcher when a parent exists, recursive always true.
     */
    fun dispatchOnFragmentStarted(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentStarted(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards resumed upward in the same way.
     */
    fun dispatchOnFragmentResumed(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentResumed(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards paused upward in the same way.
     */
    fun dispatchOnFragmentPaused(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentPaused(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards attached to the parent's dispatcher; like the pre-attach method it also reads the
     * host context first.
     */
    fun dispatchOnFragmentAttached(f: HostedFragment, recursive: Boolean) {
        val registry = primary as FragmentRegistry
        val context = registry.host.context
        val parent = registry.parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentAttached(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Builds one fresh component from each factory per call and combines them, with the session
     * component passed first.
     */
    override fun create(): Component {
        return CombinedComponent((primary as SessionComponentFactory).create(), (secondary as ExtraComponentFactory).create())
    }

    /**
     * Forwards stopped upward when a parent exists.
     */
    fun dispatchOnFragmentStopped(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentStopped(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards view-destroyed upward when a parent exists.
     */
    fun dispatchOnFragmentViewDestroyed(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentViewDestroyed(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards save-instance-state upward with the same bundle, which may be null, so the parent
     * sees the state being written.
     */
    fun dispatchOnFragmentSaveInstanceState(f: HostedFragment, bundle: Bundle?, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentSaveInstanceState(f, bundle, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards destroyed upward when a parent exists.
     */
    fun dispatchOnFragmentDestroyed(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentDestroyed(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards detached upward when a parent exists.
     */
    fun dispatchOnFragmentDetached(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentDetached(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards view-created upward with the created view, recursive forced to true.
     */
    fun dispatchOnFragmentViewCreated(f: HostedFragment, v: View, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentViewCreated(f, v, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwards pre-created upward when a parent exists.
     */
    fun dispatchOnFragmentPreCreated(f: HostedFragment, recursive: Boolean) {
        val parent = (primary as FragmentRegistry).parent
        if (parent != null) {
            parent.parentFragmentManager.lifecycleDispatcher.dispatchOnFragmentPreCreated(f, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Copies the platform playback info into PlaybackInfoData, converting the audio attributes.
     * The volume control id exists only from API 30, so older devices get null for it. Returns
     * null when the controller reports no playback info.
     */
    fun getPlaybackInfo(): PlaybackInfoData? {
        val playbackInfo = (primary as ControllerImpl).controller.playbackInfo
        if (playbackInfo != null) {
            return PlaybackInfoData(
                playbackInfo.playbackType,
                AudioAttributesData.fromPlatform(playbackInfo.audioAttributes),
                playbackInfo.volumeControl,
                playbackInfo.maxVolume,
                playbackInfo.currentVolume,
                if (Build.VERSION.SDK_INT >= 30) playbackInfo.volumeControlId else null
            )
        }
        return null
    }

    /**
     * Prefers the state from the token's extra binder when one exists. If that call throws
     * RemoteException or SecurityException, the error is logged and the platform controller's
     * state is used instead. A null returned by the binder is returned as is, with no fallback.
     */
    fun getPlaybackState(): PlaybackStateData? {
        val impl = primary as ControllerImpl
        val binder = impl.token.getExtraBinder()
        if (binder != null) {
            try {
                return binder.getPlaybackState()
            } catch (e: RemoteException) {
                Logger.e("MediaControllerCompat", "Dead object in getPlaybackState.", e)
            } catch (e: SecurityException) {
                Logger.e("MediaControllerCompat", "Dead object in getPlaybackState.", e)
            }
        }
        val playbackState: PlaybackState? = impl.controller.playbackState
        return if (playbackState != null) PlaybackStateData.fromPlaybackState(playbackState) else null
    }

    /**
     * Returns a new wrapper on every call, choosing the API 29 variant from API 29 up.
     */
    fun getTransportControls(): TransportControlsBase {
        val transportControls = (primary as ControllerImpl).controller.transportControls
        if (Build.VERSION.SDK_INT >= 29) {
            return TransportControlsApi29(transportControls)
        }
        return TransportControlsBase(transportControls)
    }

    /**
     * Status 0 posts a TaskRunnable carrying the typeface, which may be null. Any other status
     * posts a g_2 task carrying the status. Either way the callback is reached only through the
     * executor, never directly from this method.
     */
    fun deliverFontResult(result: FontResult) {
        val executor = secondary as TaskExecutor
        val callback = primary as FontCallback
        val status = result.status
        if (status == 0) {
            val typeface: Typeface? = result.typeface
            executor.execute(TaskRunnable(12, callback, typeface))
            return
        }
        executor.execute(g_2(callback, status, 2))
    }

    /**
     * Uses the same queue-flag gate and description encoding as addQueueItem, but sends no index,
     * so the item is identified only by its description.
     */
    fun removeQueueItem(description: MediaDescriptionData) {
        val impl = primary as ControllerImpl
        // The session does not handle queue commands
        if ((impl.controller.flags and 4L) == 0L) {
            return
        }
        val bundle = Bundle()
        bundle.putParcelable(
            "android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION",
            ParcelUtils.convert(description, MediaDescriptionCompat.CREATOR)
        )
        impl.controller.sendCommand("android.support.v4.media.session.command.REMOVE_QUEUE_ITEM", bundle, null)
    }

    override fun setParameters(bundle: Bundle) {
        (primary as MediaCodec).setParameters(bundle)
    }

    /**
     * The parameter order differs from MediaCodec's: offset is fixed at 0 and flags move after the
     * timestamp. Input data must therefore start at the beginning of the buffer.
     */
    override fun queueInputBuffer(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        (primary as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * The secure variant also uses offset 0 and passes the framework CryptoInfo carried by
     * cryptoData.
     */
    override fun queueSecureInputBuffer(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int) {
        (primary as MediaCodec).queueSecureInputBuffer(index, 0, cryptoData.frameworkCryptoInfo, presentationTimeUs, flags)
    }

    /**
     * Releasing with render false hands the buffer back to the codec without showing it on the
     * output surface.
     */
    override fun dropOutputBuffer(index: Int) {
        (primary as MediaCodec).releaseOutputBuffer(index, false)
    }

    override fun getOutputFormat(): MediaFormat {
        return (primary as MediaCodec).outputFormat
    }

    /**
     * After a flush, buffer indices dequeued earlier are no longer valid and must not be queued or
     * released.
     */
    override fun flush() {
        (primary as MediaCodec).flush()
    }

    /**
     * Wraps the primary factory's stream together with the secondary list. createDefaultStream
     * applies the same wrapping to the default stream.
     */
    override fun createStream(request: StreamRequest, options: StreamOptions): Stream {
        return ListWrappedStream((primary as StreamFactory).createStream(request, options), secondary as List<*>)
    }

    override fun detachOutputSurface() {
        (primary as MediaCodec).detachOutputSurface()
    }

    /**
     * This releaseOutputBuffer overload queues the buffer for display at renderTimeNs rather than
     * right away.
     */
    override fun renderOutputBuffer(index: Int, renderTimeNs: Long) {
        (primary as MediaCodec).releaseOutputBuffer(index, renderTimeNs)
    }

    /**
     * A timeout of 0 makes this a non-blocking poll; a negative result means no input buffer is
     * free yet.
     */
    override fun dequeueInputBufferIndex(): Int {
        return (primary as MediaCodec).dequeueInputBuffer(0L)
    }

    /**
     * One-entry cache: if the previous request used an equal uri, the earlier PendingResult is
     * returned without a new load; otherwise the loader runs and its uri and result replace the
     * entry. Example: A then A calls the loader once; A, B, A calls it three times.
     */
    override fun loadBitmap(uri: Uri): PendingResult {
        val cached = secondary as ValueHolder?
        if (cached != null) {
            val cachedUri = cached.uri as Uri?
            if (cachedUri != null && cachedUri == uri) {
                return (secondary as ValueHolder).value as PendingResult
            }
        }
        val result = (primary as BitmapLoader).loadBitmap(uri)
        secondary = ValueHolder(uri, result)
        return result
    }

    /**
     * Each poll uses a 0 timeout and so does not block. Only -3 is retried; every other negative
     * status code is returned to the caller along with real buffer indices.
     */
    override fun dequeueOutputBufferIndex(info: MediaCodec.BufferInfo): Int {
        var index: Int
        // Skip "output buffers changed" notices
        do {
            index = (primary as MediaCodec).dequeueOutputBuffer(info, 0L)
        } while (index == -3)
        return index
    }

    /**
     * Wraps the listener in a FrameRenderedCallback that also holds this adapter; the handler
     * decides which thread receives the callbacks.
     */
    override fun setOnFrameRenderedListener(listener: OnFrameRenderedListener, handler: Handler) {
        (primary as MediaCodec).setOnFrameRenderedListener(FrameRenderedCallback(this, listener, 1), handler)
    }

    /**
     * Recomputes the view's padding and margins from the current insets. Padding adds the inset to
     * the stored relative padding, swapping start and end in right-to-left layouts, while margins
     * are replaced by the inset outright. Example: with start 16, end 8 and left inset 24,
     * left-to-right gives left padding 16 + 24 = 40, and right-to-left gives 8 + 24 = 32.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val state = primary as InsetsCallbackState
        val padding = secondary as RelativePadding
        val start = padding.start
        val end = padding.end
        val bottom = padding.bottom
        val impl = insets.impl
        val barInsets = impl.getInsets(519)
        // The bottom of this second inset set is only used when applyGestureInsets is true.
        val gestureInsets = impl.getInsets(32)
        val behavior = state.behavior as BottomSheetBehavior<*>
        val top = barInsets.top
        val right = barInsets.right
        val left = barInsets.left
        // The top bar inset is stored before any flag check, so it is refreshed on every insets
        // pass.
        behavior.w = top
        val isRtl = ViewUtils.isLayoutRtl(view)
        // Padding starts from the view's current values, so a side whose flag below is off keeps
        // its present padding.
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val padBottom = behavior.o
        // When padBottom is true, bottom padding becomes the insets' bottom plus the stored
        // bottom; for example, inset 48 and stored 12 give 60.
        if (padBottom) {
            val insetBottom = insets.bottomInset()
            behavior.v = insetBottom
            paddingBottom = insetBottom + bottom
        }
        if (behavior.p) {
            paddingLeft = (if (isRtl) end else start) + left
        }
        if (behavior.q) {
            paddingRight = (if (!isRtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Margins are compared before being written, so layoutParams is reassigned, and layout
        // requested, only when some margin actually changed.
        var changed = false
        if (behavior.s && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            changed = true
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            changed = true
        }
        if (behavior.u && layoutParams.topMargin != barInsets.top) {
            layoutParams.topMargin = barInsets.top
            changed = true
        }
        if (changed) {
            view.layoutParams = layoutParams
        }
        // Padding is applied on every pass; the top padding is always kept from the view.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val applyGestureInsets = state.applyGestureInsets
        if (applyGestureInsets) {
            behavior.m = gestureInsets.bottom
        }
        // behavior.I() runs only when the bottom padding or the gesture inset was updated; the
        // insets are returned unconsumed on both paths.
        if (!padBottom && !applyGestureInsets) {
            return insets
        }
        behavior.I()
        return insets
    }

    /**
     * Delegates directly, without consulting or changing the cache.
     */
    override fun supportsMimeType(mimeType: String): Boolean {
        return (primary as BitmapLoader).supportsMimeType(mimeType)
    }

    /**
     * A failure becomes a LoadResult with false and empty command sets, lists and extras, so a
     * thread waiting on the condition gets a result object on both paths; the throwable itself is
     * dropped.
     */
    override fun onFailure(t: Throwable) {
        val emptyList = ReadOnlyList.EMPTY
        @Suppress("UNCHECKED_CAST")
        (primary as AtomicReference<Any?>).set(
            LoadResult(false, CommandSet.EMPTY, PlayerCommands.EMPTY, emptyList, emptyList, Bundle.EMPTY)
        )
        (secondary as Condition).open()
    }

    /**
     * A value that is not a LoadResult makes the cast throw before either slot is touched, so the
     * condition stays closed. The reference is set before the condition opens, so a released
     * waiter finds the value already stored.
     */
    override fun onSuccess(value: Any?) {
        val result = value as LoadResult
        @Suppress("UNCHECKED_CAST")
        (primary as AtomicReference<Any?>).set(result)
        (secondary as Condition).open()
    }

    override fun setVideoScalingMode(mode: Int) {
        (primary as MediaCodec).setVideoScalingMode(mode)
    }

    /**
     * Returns null when index is not a currently dequeued input buffer.
     */
    override fun getInputBuffer(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getInputBuffer(index)
    }

    override fun setOutputSurface(surface: Surface) {
        (primary as MediaCodec).setOutputSurface(surface)
    }

    /**
     * Stops the codec first only on API 30 through 32, then removes it from the loudness holder on
     * API 35 and later, then releases it. If stop throws, the same removal and release run before
     * the throwable is rethrown, so the codec is released on both paths.
     */
    override fun release() {
        val loudnessHolder = secondary as ValueHolder?
        val codec = primary as MediaCodec
        val sdk = Build.VERSION.SDK_INT
        try {
            // Example: API 31 stops and then releases; API 29 or 33 releases without stopping.
            if (sdk >= 30 && sdk < 33) {
                codec.stop()
            }
        } catch (t: Throwable) {
            if (Build.VERSION.SDK_INT >= 35 && loudnessHolder != null) {
                loudnessHolder.unregisterCodec(codec)
            }
            codec.release()
            throw t
        }
        if (sdk >= 35 && loudnessHolder != null) {
            loudnessHolder.unregisterCodec(codec)
        }
        codec.release()
    }

    /**
     * Same one-entry cache as loadBitmap, but keyed by array content through Arrays.equals, so a
     * new array with equal bytes still hits. The cache is shared with the other load methods, so a
     * call to any of them replaces the entry.
     */
    override fun decodeBitmap(data: ByteArray): PendingResult {
        val cached = secondary as ValueHolder?
        if (cached != null) {
            val cachedData = cached.data as ByteArray?
            if (cachedData != null && Arrays.equals(cachedData, data)) {
                return (secondary as ValueHolder).value as PendingResult
            }
        }
        val result = (primary as BitmapLoader).decodeBitmap(data)
        secondary = ValueHolder(data, result)
        return result
    }

    /**
     * Checks the cached entry against the artwork uri first, then against the artwork bytes, and
     * returns the cached result on either match. When the loader returns null, this returns null
     * and keeps the previous entry.
     */
    override fun loadBitmapFromMetadata(metadata: ItemMetadata): PendingResult? {
        val cached = secondary as ValueHolder?
        if (cached != null) {
            val cachedUri = cached.uri as Uri?
            if (cachedUri != null && cachedUri == metadata.artworkUri) {
                return (secondary as ValueHolder).value as PendingResult
            }
            val cachedData = cached.data as ByteArray?
            if (cachedData != null && Arrays.equals(cachedData, metadata.artworkData)) {
                return (secondary as ValueHolder).value as PendingResult
            }
        }
        val result = (primary as BitmapLoader).loadBitmapFromMetadata(metadata) ?: return null
        secondary = ValueHolder(metadata, result)
        return result
    }

    override fun createConnection(
        request: ConnectionRequest,
        looper: Looper,
        callback: ConnectionCallback,
        listener: ConnectionListener
    ): Connection {
        // Requests whose target isLocal accepts get an InProcessConnection to the secondary
        // service with the request token, ignoring the looper, callback and listener. All other
        // requests go to the primary factory unchanged.
        if (ConnectionRequest.isLocal(request.target)) {
            return InProcessConnection(secondary as InProcessService, request.token)
        }
        return (primary as ConnectionFactory).createConnection(request, looper, callback, listener)
    }

    override fun getOutputBuffer(index: Int): ByteBuffer? {
        return (primary as MediaCodec).getOutputBuffer(index)
    }

    /**
     * The names pass straight to the codec; unsubscribeFromVendorParameters undoes them in the
     * same way.
     */
    override fun subscribeToVendorParameters(names: ArrayList<String>) {
        (primary as MediaCodec).subscribeToVendorParameters(names)
    }

    override fun createDefaultStream(): Stream {
        // Each call wraps a fresh default stream with the same shared secondary list.
        return ListWrappedStream((primary as StreamFactory).createDefaultStream(), secondary as List<*>)
    }

    override fun unsubscribeFromVendorParameters(names: ArrayList<String>) {
        (primary as MediaCodec).unsubscribeFromVendorParameters(names)
    }
}
