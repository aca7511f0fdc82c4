/*
 * Implements a one-argument function object whose behaviour is chosen by caseIndex, with up to
 * four captured values held in arg1 to arg4 and the per-call input passed as p1. Each branch casts
 * the slots and p1 to the types it needs, then draws, drives a scroll, settles a slider, picks a
 * callback by touch position, launches coroutines, edits player track selection, copies text,
 * reports progress, builds immutable map updates, or writes chat JSON. The general constructor
 * takes the index explicitly, and the three typed constructors fix it at 14, 10 and 3. A slot
 * filled with the wrong type for its case fails only when invoke runs, as a ClassCastException.
 */
package app.splash

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.media3.exoplayer.ExoPlayer
import app.inspect.DeferredInvoker
import app.animation.AnimationRun
import app.animation.EffectDisposal
import app.sync.AuthRepository
import app.bookopen.OpenLocalBookTask
import app.canvas.CanvasRestore
import app.chat.MultipartContent
import app.player2.BooleanAction
import app.controls.PayloadBuilderDefault
import app.drawing.DrawingScope
import app.drawing.FillStyle
import app.drawing.StrokeStyle
import app.editing.EditCommandHandler
import app.geometry.PackedPoint
import app.gestures.FloatChecks
import app.gestures.Ort
import app.gestures.ScrollDriver
import app.gestures.ScrollTarget
import app.graphics.PackedColor
import app.graphics.PathFactory
import app.haptics.HapticFeedback
import app.library.LibraryBook
import app.remote.mapping.Orientation
import app.lists.PlaybackSession
import app.anilist.Language
import app.log.MiscUtils
import media.AudioTrack2
import media.MediaManifest
import app.playback.PlayerImpl
import app.player.PlayerUi
import extractors.StreamSearchLambda
import app.player.TrackSelectionListener
import app.pointer.InputNode
import app.pointer.MeasuredNode
import app.recovery.BatchStatement
import app.audio.codec.ChapterRecoverer
import app.recovery.ProgressPhase
import app.repository.StatsKeys
import app.runtime.AnimatedFloat
import app.runtime.MutableValue
import app.runtime.ValueHolder
import app.semantics.BooleanSettingKey
import app.semantics.SemanticsProps
import app.semantics.SemanticsScope
import app.semantics.SettingPair
import app.shelf.DownloadInProgress
import app.audiobook.ui.ShelfViewModel
import app.signin.EmailSignInTask
import app.slider.AudioTrack2Slider
import app.snapping.StopCheck
import app.stats2.MediaKind
import app.text.StringFormatter
import app.background.tasks.PlayerState
import app.textfield.SessionDisposer
import app.textinput.InputOptions
import app.textinput.InputService
import app.textinput.InputSession
import app.textinput.InputValue
import app.player3.AudioTrackOption
import app.tracks.TrackGroupInfo
import app.tracks.TrackGroupSelection
import app.trackselection.TrackParams
import app.trackselection.TrackParamsBuilder
import app.transform.DrawTransformer
import app.text.AuthBundle
import app.text.ThemeMode
import app.unit.PixelOffset
import com.example.myapplication.audiobooks.data.CachedBook
import com.example.myapplication.data.local.CachedStatsExplanation
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

// Shared lambda body; caseIndex selects which captured action runs.
class MultiActionLambda : (Any?) -> Any? {
    /**
     * The caller picks caseIndex and must place each value in the slot that the chosen branch
     * casts it from.
     */
    constructor(caseIndex: Int, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {
        this.caseIndex = caseIndex
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
    }

    /**
     * Fixes case 14, and the parameter order differs from the slot order: the fallback Function0
     * goes into arg1 while the label source and action go into arg3 and arg4.
     */
    constructor(
        arg2: String?,
        arg3: PayloadBuilderDefault,
        arg4: Function2<*, *, *>,
        arg1: Function0<*>,
    ) {
        this.caseIndex = 14
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
        this.arg1 = arg1
    }

    /**
     * Fixes case 10. ignoredIndex is accepted but never stored.
     */
    constructor(
        arg1: ArrayList<Int>?,
        arg2: Ref.IntRef,
        arg3: List<*>,
        ignoredIndex: Int,
        arg4: Orientation,
    ) {
        this.caseIndex = 10
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
    }

    /**
     * Fixes case 3, with the measured node in arg2 and the three position callbacks in arg1, arg3
     * and arg4.
     */
    constructor(
        arg2: InputNode,
        arg1: Function0<*>,
        arg3: Function0<*>,
        arg4: Function0<*>,
    ) {
        this.caseIndex = 3
        this.arg2 = arg2
        this.arg1 = arg1
        this.arg3 = arg3
        this.arg4 = arg4
    }

    /**
     * Values 0 to 18 select their own branch, and any other value runs the web-link branch at the
     * end of invoke.
     */
    @JvmField
    val caseIndex: Int

    /**
     * The meaning and type of each slot depend entirely on caseIndex.
     */
    @JvmField
    val arg1: Any?

    @JvmField
    val arg2: Any?

    @JvmField
    val arg3: Any?

    @JvmField
    val arg4: Any?

    override fun invoke(p1: Any?): Any? {
        // Side-effect branches return Unit, while the others return a new map, an offset, or an
        // object built for later disposal.
        return when (caseIndex) {
            // The float source goes to drawFrame as the provider itself, not as its current value.
            0 -> {
                // The frame is drawn by SplashDrawing.drawFrame.
                SplashDrawing.drawFrame(p1 as DrawScope, arg1 as () -> Float, arg2 as ImageBundle, arg3 as SplashColors, arg4 as SplashCache)
                Unit
            }

            1 -> {
                val accumulated = arg1 as Ref.FloatRef
                val driver = arg2 as ScrollDriver
                val target = arg3 as ScrollTarget
                val callback = arg4 as StopCheck
                val dt = p1 as AnimationRun
                // accumulated holds how much of the animated value has already been applied, so
                // current is only the new delta. For example, a value of 30 with 20 already
                // applied gives 10.
                val current = (dt.valueState.value as Number).toFloat() - accumulated.element
                if (!FloatChecks.isNegligible(current)) {
                    // Stop once the scroll no longer consumes the whole delta
                    if (!FloatChecks.isNegligible(current - driver.scrollBy(target, current))) {
                        dt.cancel()
                        return Unit
                    }
                    accumulated.element += current
                }
                // The stop check runs even when the delta was negligible and scrollBy was skipped,
                // so an animation that stalls can still be cancelled.
                if (callback.invoke(accumulated.element) as Boolean) {
                    dt.cancel()
                }
                Unit
            }

            2 -> {
                val a = arg1 as AnimatedFloat
                val b = arg2 as CoroutineScope
                val client = arg3 as MutableValue<Any?>
                val url = arg4 as MutableValue<Any?>
                val dragDelta = p1 as Float
                // && binds tighter than ||, so the flag is true for dragDelta above 0.8, false for
                // dragDelta below -0.8, and otherwise follows whether the animated value is past
                // 0.5. For example, 0.3 with current 0.6 gives true, and -1.0 gives false whatever
                // the current value.
                AudioTrack2Slider.settle(
                    b,
                    client,
                    url,
                    a,
                    dragDelta > 0.8f || !(dragDelta < -0.8f) && a.current() > 0.5f,
                    dragDelta
                )
                Unit
            }

            3 -> {
                val node = arg2 as InputNode
                val frame = arg1 as () -> Unit
                val frame2 = arg3 as () -> Unit
                val requestUri = arg4 as () -> Unit
                val packed = p1 as PackedPoint
                // The high 32 bits of measuredSize are read as an integer width, while the point's
                // high 32 bits are read as float bits.
                val zoom = ((node as MeasuredNode).measuredSize shr 32).toInt().toFloat()
                // With no measured width the fractions below would mean nothing, so the arg1
                // callback runs directly.
                if (zoom <= 0f) {
                    frame.invoke()
                } else {
                    val zoom2: Float = Float.fromBits((packed.packed shr 32).toInt())
                    // With a width of 1000, x = 200 falls under 280 and runs arg3, x = 800 exceeds
                    // 720 and runs arg4, and x = 500 runs arg1.
                    if (zoom2 < 0.28f * zoom) {
                        frame2.invoke()
                    } else {
                        val rawBits = Float.fromBits((packed.packed shr 32).toInt())
                        if (rawBits > zoom * 0.72f) {
                            requestUri.invoke()
                        } else {
                            frame.invoke()
                        }
                    }
                }
                Unit
            }

            4 -> {
                val coroutineScope = arg1 as CoroutineScope
                val context = arg2 as StreamPlayerActivity
                val name = arg3 as String?
                val namespace = arg4 as String?
                val language = p1 as String
                // The task is a compiled suspend lambda
                coroutineScope.launch(
                    block = StreamSearchLambda(context, name, namespace, language, null, 0) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }

            5 -> {
                val player = arg1 as ExoPlayer
                val listener =
                    TrackSelectionListener(arg2 as MutableValue<Any?>, arg3 as MutableValue<Any?>, arg4 as AnimatedFloat)
                (player as PlayerImpl)
                    .listeners
                    .add(listener)
                EffectDisposal(5, player, listener)
            }

            6 ->
                run {
                    val stream = arg1 as (Any?) -> Any?
                    val music = arg2 as ExoPlayer
                    val shelf = arg3 as (Any?) -> Any?
                    val shelvesList = arg4 as List<VetroVideo>
                    val option = p1 as AudioTrackOption
                    val streamId = option.trackIndex
                    val groupIndex = option.groupIndex
                    val seek = option.videoId
                    // A videoId that matches a listed video hands that video to the arg1 callback
                    // and skips any track change.
                    val seekTarget =
                        seek?.let { seekSeconds ->
                            shelvesList.firstOrNull { it.id == seekSeconds }
                        }
                    if (seekTarget != null) {
                        stream.invoke(seekTarget)
                    } else {
                        val force = music as PlayerImpl
                        val charSequences = force.currentTracks().groups
                        // getOrNull yields null for an out-of-range groupIndex, which leaves the
                        // selection unchanged, but the label lookup below still runs.
                        val selectedGroup = charSequences.getOrNull(groupIndex) as TrackGroupInfo?
                        if (selectedGroup != null) {
                            val line = TrackParamsBuilder(force.trackSelectionParameters() as TrackParams)
                            // The override selects only streamId within the chosen group. The
                            // player's other parameters are copied from its current ones.
                            line.setOverride(TrackGroupSelection(selectedGroup.group, listOf(streamId)))
                            force.setTrackSelectionParameters(line.build())
                        }
                        val video = PlayerUi.trackLabel(music, groupIndex, streamId)
                        if (video != null) {
                            shelf.invoke(video)
                        }
                    }
                    Unit
                }

            7 -> {
                val context = arg1 as Context
                val text = arg2 as String?
                val view = arg3 as View
                val contentDescription = arg4 as String?
                context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(
                    ClipData.newPlainText(text, text)
                )
                HapticFeedback.perform(view, ThemeMode.Light)
                // Android 13 and later show their own clipboard confirmation, so the toast appears
                // only on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT).show()
                }
                Unit
            }

            8 -> {
                (arg1 as ChapterRecoverer).report(
                    arg2 as String?,
                    BatchStatement(
                        ProgressPhase.SILENCE,
                        ((arg3 as AudioTrack2).position + (p1 as Float)) / (arg4 as MediaManifest).segments.size
                    )
                )
                Unit
            }

            9 -> {
                val artist = arg1 as String?
                val list = arg2 as List<*>?
                val id = arg3 as String?
                val list2 = arg4 as List<*>?
                val previousMap = p1 as Map<String, Any?>
                // A null artist becomes the key "a:null" through the string template.
                val albumKey = "a:$artist"
                // plus returns a new map and replaces any existing value under the same key. p1
                // itself is never modified.
                val key2ToPlus = previousMap.plus(albumKey to list)
                val list2ToPlus = StringFormatter.concat("n:", id)
                key2ToPlus.plus(list2ToPlus to list2)
            }

            10 -> {
                val shortcutIcons = arg1 as MutableList<Int>?
                val shelvf = arg2 as Ref.IntRef
                val icons = arg3 as List<*>
                val customFont = arg4 as Orientation
                val shelf = p1 as PlaybackSession
                val textLayout = shelf.measured
                // A null measured layout counts as zero items, so 0 is appended to the list.
                val count = if (textLayout != null) textLayout.count() else 0
                var accum = 0
                for (i in 0 until count) {
                    // Vertical orientation sums the low 32-bit halves, and any other orientation
                    // sums the high halves. For sizes packed as (20, 5) and (30, 7), that gives 12
                    // vertically and 50 otherwise.
                    val element =
                        if (customFont.orientation == Ort.Vertical) {
                            val packed = shelf.measured?.sizeAt(i) ?: 0L
                            (packed and 0xffffffffL).toInt()
                        } else {
                            val packed = shelf.measured?.sizeAt(i) ?: 0L
                            (packed shr 32).toInt()
                        }
                    accum += element
                }
                shortcutIcons?.add(accum)
                val fontPath = shelvf.element
                // The counter advances by one per call unless it already equals the size of arg3.
                if (fontPath != icons.size) {
                    shelvf.element = fontPath + 1
                }
                Unit
            }

            11 -> {
                val state: ValueHolder<*> = arg4 as MutableValue<*>
                val progress = ((arg1 as Function0<*>).invoke() as Number).toFloat()
                val start = (arg2 as Function0<*>).invoke() as PackedPoint?
                val value = state.value as PackedPoint?
                val delta =
                    if (start != null && value != null) {
                        // If either point is null, the delta is 0L, whose halves decode as 0.0f.
                        // The result is then the arg3 value on x and 0 on y.
                        PackedPoint.subtract(start.packed, value.packed)
                    } else {
                        0L
                    }
                val deltaX = Float.fromBits((delta shr 32).toInt())
                val remaining = 1.0f - progress
                // Offset shrinks to zero as progress reaches 1
                val packed =
                    ((((arg3 as Function0<*>).invoke() as Number).toFloat() + deltaX * remaining).roundToInt().toLong() shl 32) or
                        ((Float.fromBits((delta and 0xffffffffL).toInt()) * remaining).roundToInt().toLong() and 0xffffffffL)
                PixelOffset(packed)
            }

            12 -> {
                val scope = arg1 as CoroutineScope
                val email = p1 as String
                // The task is a compiled suspend lambda
                scope.launch(
                    block = EmailSignInTask(
                        arg2 as AuthRepository,
                        email,
                        arg3 as Context,
                        arg4 as AuthBundle,
                        null,
                        10
                    ) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }

            13 ->
                run {
                    val state = arg1 as PlayerState
                    val y = arg2 as InputService
                    val x = arg3 as InputValue
                    val l = arg4 as InputOptions
                    // An unfocused state starts no session but still returns a disposer.
                    if (state.hasFocus()) {
                        val response = state.processor
                        val anotherData = state.onValueChange
                        val data = state.onImeAction
                        // The handler is built before the session exists, so it receives this
                        // empty ref. The ref is filled after startInput, letting the handler reach
                        // the session created afterwards.
                        val settingsActivity = Ref.ObjectRef<Any?>()
                        val y1 = EditCommandHandler(response, anotherData, settingsActivity, 26)
                        val y2 = y.platform
                        y2.startInput(x, l, y1, data)
                        val result = InputSession(y, y2)
                        // The new session is recorded in three places: the service's current slot,
                        // the handler's ref and the state.
                        y.currentSession.set(result)
                        settingsActivity.element = result
                        state.inputSession = result
                    }
                    SessionDisposer()
                }

            14 ->
                run {
                    val key = arg2 as String?
                    val analyzer = arg3 as PayloadBuilderDefault
                    val onAction = arg4 as Function2<Any?, Any?, Any?>
                    val onFallback = arg1 as Function0<Any?>
                    val scope = p1 as SemanticsScope
                    // The description is set first, then the custom actions replace any previously
                    // set list under the same key.
                    SemanticsProps.setDescription(scope, key)
                    // The array order is the order the actions are exposed in. The first four
                    // labels share onAction, told apart by the indices 0 to 3, and the fifth label
                    // runs onFallback.
                    val stops =
                        arrayOf(
                            SettingPair(analyzer.primaryLabel, BooleanAction(0, onAction)),
                            SettingPair(analyzer.secondaryLabel, BooleanAction(1, onAction)),
                            SettingPair(analyzer.tertiaryLabel, BooleanAction(2, onAction)),
                            SettingPair(analyzer.quaternaryLabel, BooleanAction(3, onAction)),
                            SettingPair(analyzer.extraLabel, DeferredInvoker(3, onFallback))
                        )
                    scope.set(BooleanSettingKey.customActions, listOf(*stops))
                    Unit
                }

            15 -> {
                val startValue = arg1 as Ref.FloatRef
                val roundedValue = arg2 as Ref.IntRef
                val dragging = arg3 as MutableValue<Any?>
                val candle = arg4 as AnimatedFloat
                dragging.value = true
                // The current value is stored both exactly and rounded. For example, 2.6 is stored
                // as 2.6 and 3.
                startValue.element = candle.current()
                roundedValue.element = candle.current().roundToInt()
                Unit
            }

            16 ->
                run {
                    val imports = arg1 as Map<*, *>
                    val snip = arg2 as Function4<Any?, Any?, Any?, Any?, Any?>
                    val images = arg3 as ShelfViewModel
                    val row = arg4 as MutableValue<Any?>
                    val pick = p1 as CachedBook
                    // Imports are keyed by source and bookId joined with a colon, so source "x"
                    // and bookId "42" give "x:42".
                    val key = "${pick.source}:${pick.bookId}"
                    val page = imports[key] as LibraryBook?
                    val remoteId = page?.localPath
                    // A local entry with a path opens immediately under the source "local".
                    if (page?.isLocal == true && remoteId != null) {
                        snip.invoke("local", remoteId, page.title, page.cover)
                    } else if (page?.isLocal == true) {
                        val token = page.token
                        if (token != null) {
                            val shelves = pick.bookId
                            if (shelves != null && images.status.value !is DownloadInProgress) {
                                images.launchDownload(shelves, OpenLocalBookTask(images, page, token, shelves, null))
                            }
                        }
                    } else if (pick.isPlayable()) {
                        snip.invoke(pick.source, pick.bookId, pick.title, pick.cover)
                    } else {
                        // A book that is neither imported locally nor playable is stored in row
                        // instead of being opened.
                        row.value = pick
                    }
                    Unit
                }

            17 ->
                buildChatMessages(p1)

            18 ->
                run {
                    val relton = arg1 as MediaKind
                    val language = arg2 as Language
                    val handle = arg3 as String?
                    val ne = arg4 as String?
                    val feedback = p1 as Map<String, Any?>
                    val subtitle = StatsKeys.explanationKey(relton, language)
                    // The entry is stamped with the current time, and plus replaces any cached
                    // explanation under the same kind and language key.
                    val now = CachedStatsExplanation(System.currentTimeMillis(), handle, ne)
                    feedback.plus(subtitle to now)
                }

            else ->
                run {
                    val perlouter = arg1 as String
                    val year = arg3 as Language
                    val show = arg4 as List<String>
                    val found = p1 as Map<String, WebLinksEntry>
                    val episodes =
                        found.getOrElse(perlouter) {
                            val empty = emptyList<String>()
                            WebLinksEntry(perlouter, empty, empty, 0L, 0L, 0, 0)
                        }
                    val seasons = System.currentTimeMillis()
                    found.plus(
                        perlouter to if (year == Language.RU) {
                            episodes.copy(
                                ruSlugs = show,
                                ruUpdatedAt = seasons,
                                ruMissCount = if (show.isEmpty()) episodes.ruMissCount + 1 else 0
                            )
                        } else {
                            episodes.copy(
                                enIds = show,
                                enUpdatedAt = seasons,
                                enMissCount = if (show.isEmpty()) episodes.enMissCount + 1 else 0
                            )
                        }
                    )
                }
        }
    }

    /**
     * Appends an optional system message and then a user message, each a JSON object with role and
     * content, using arg1 to arg4 as prompt, attachment, attachment format and user text.
     */
    private fun buildChatMessages(json: Any?): Any {
        val systemPrompt = arg1 as String?
        val attachment = arg2 as String?
        val attachmentFormat = arg3 as String?
        val userText = arg4 as String?
        val builder = json as JsonArrayBuilder
        // Without a system prompt, the array holds only the user message.
        if (systemPrompt != null) {
            builder.add(
                buildJsonObject {
                    put("role", "system")
                    put("content", systemPrompt)
                }
            )
        }
        builder.add(
            buildJsonObject {
                put("role", "user")
                when {
                    // Multipart content is used only when both the attachment and its format are
                    // present. Otherwise content is the plain user text, and a null text is
                    // written as JSON null.
                    attachment != null && attachmentFormat != null ->
                        putJsonArray(
                            "content",
                            MultipartContent(2, userText, attachmentFormat, attachment) as JsonArrayBuilder.() -> Unit
                        )
                    else -> put("content", userText)
                }
            }
        )
        return Unit
    }
}
