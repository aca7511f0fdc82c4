/*
 * Bundles thirty small callbacks into one Function0, choosing a branch by the integer kind and
 * casting target and payload to the types that branch expects. Each branch takes its two captured
 * values, does one short action (launching a coroutine, writing observable state, fetching bytes
 * over HTTP, clearing stored settings, navigating) and returns either a computed value or Unit. A
 * kind paired with values of the wrong types is not detected at construction; the cast fails with
 * ClassCastException only when invoke runs.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.viewModelScope

import layout.IndexedRange

import com.example.myapplication.data.models.AnimeUpdate

import app.sync.AuthRepository

import platform.Navigator

import app.media.MediaRef
import app.media.ModelStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.compose.lambdas.ActionGate

import app.ui.updates.progressFraction

import app.session.RangeFlow

import app.helpers.AppHelpers

import app.inspect.ImageInspectViewModel

import app.text.ThemeMode

import feedback.HapticFeedback

import navigation.NavHostState
import navigation.BannerController

import app.screens.ScreenState

import state.ReadableState
import state.ObservableValue
import state.MutableValue
import state.AnimatedFloat

import editing.StyledText
import editing.TextRanges

import app.stats2.CardState

import ui2.RefreshViewModel

import textinput.PendingTextEdits
import textinput.TextEditBuilder

import app.settings.ui.AiConnectViewModel
import app.settings.ui.CredentialsViewModel
import app.settings.ui.PlaybackSourceEditorState
import app.settings.ui.PlaybackSourcesSettingsUiState
import app.settings.ui.MergeContinuation
import app.settings.ui.ViewStateHolder
import app.settings.ui.ContentSlots

import app.cast.ItemRecord

import app.upnp.RendererDiscovery

import app.episodes2.ServerRepository
import app.episodes2.PrefsSourceStore
import app.episodes2.SourceKind

import app.ai.provider.AnimeEntry

import app.recommend.CoverTagDescriber

import app.motion.MotionDelegate

import app.bilimplayer.viewmodel.ListSnapshot

import app.audio.codec.ChapterRecoverer

import files.DocumentLauncher

import geometry.PackedSize

import sizing.SizeSpec
import sizing.TargetSize

import units.DpUnits
import units.VelocityUnits

import vectors.VectorMath

import media.Manager

import playback.BookInfo

import okhttp3.Request

import kotlin.jvm.internal.Ref

/**
 * Neither target nor payload is checked here; their meaning depends entirely on kind, and any kind
 * outside 0..28 goes to the final branch.
 */
class DispatchingAction(val kind: Int, val target: Any?, val payload: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
        val itemState = target as ReadableState
        val listState = payload as ListScrollState
        val value = itemState.getValue() as ListItemSource
        // The provider is built fresh on every call from the range the nearest-range flow holds at
        // that moment and the item source read from itemState, so it never caches older values.
        val indexedRange = IndexedRange((listState.nearestRange.state as RangeFlow).getValue() as IntRange, value)
        return ListItemProvider(listState, value, indexedRange)
    }
            1 -> {
        val scope = target as CoroutineScope
        val actionGate = payload as ActionGate
        // launch returns at once, so true is returned before refresh finishes; cancelling the
        // scope also cancels the pending refresh.
        scope.launch {
            actionGate.refresh()
        }
        return true
    }
            2 -> {
        val describer = target as CoverTagDescriber
        val urlStr = payload as String
        // execute blocks the calling thread until the response arrives, and use closes the
        // response on every exit, including the throws and the return inside it.
        describer.httpClient.newCall(Request.Builder().url(urlStr).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw IllegalStateException("HTTP ${resp.code}")
            val body = resp.body ?: throw IllegalStateException("Empty response body")
            return body.bytes()
        }
    }
            3 -> {
        val onFinish = target as (CardState) -> Unit
        val card = payload as CardState
        onFinish(card)
        return Unit
    }
            4 -> {
        val updates = target as ArrayList<AnimeUpdate>
        val ids = payload as HashSet<Any?>
        // The HashSet drops duplicate ids, so an id that appears twice in updates, or is already
        // in the set, is stored once.
        for (u in updates) ids.add(u.id)
        return Unit
    }
            5 -> {
        val time = target as Function0<*>
        val list = payload as ArrayList<*>
        // time() must return a Number; its float value and the list size are passed on as progress
        // and total.
        val p = (time() as Number).toFloat()
        val total = list.size
        return progressFraction(p, total)
    }
            6 -> {
        val decorView = target as View
        val viewModel = payload as ImageInspectViewModel
        // The light theme is applied first, then the query and error are reset to null and the
        // pending results to an empty list.
        HapticFeedback.applyTheme(decorView, ThemeMode.Light)
        viewModel.searchQuery.setValue(null)
        viewModel.pendingResults.setValue(emptyList<Any?>())
        viewModel.errorText.setValue(null)
        return Unit
    }
            7 -> {
        val authRepo = target as AuthRepository
        val navController = payload as NavHostState
        // The guest flag is set before navigation, so the home destination already sees the guest
        // state.
        authRepo.setGuest(true)
        AppHelpers.navigateToHome(navController)
        return Unit
    }
            8 -> {
        val currentRoute = target as ScreenState
        val uiState = payload as ObservableValue
        // Any route other than "home" gives true; on "home" the result follows uiState, for
        // example route "settings" gives true whatever uiState holds.
        return (currentRoute.route.getValue() as String) != "home" || (uiState.getValue() as Boolean)
    }
            9 -> {
        val spec = payload as SizeSpec
        val density = spec.density
        // Each packed Long holds the width's float bits in the upper 32 bits and the height's in
        // the lower 32, which is how the shifts and masks below read them.
        val contentSize = (spec.contentSize.getValue() as PackedSize).packedValue
        val maxSize = (spec.maxSize.getValue() as PackedSize).packedValue
        // 9205357640488583168L is the packed "unspecified" size; fall back to 180 per axis
        val packed = if (contentSize == 9205357640488583168L) {
            (180f.toRawBits().toLong() shl 32) or (180f.toRawBits().toLong() and 0xffffffffL)
        } else if (maxSize != 9205357640488583168L) {
            // Both sizes are known: width is the smaller width. If the max is narrower, the max
            // height is kept; otherwise the height scales with the max's aspect ratio. For
            // example, max 200x100 and content width 150 give 150 wide and 150*100/200 = 75 high.
            val maxWidth = Float.fromBits((maxSize shr 32).toInt())
            val contentWidth = Float.fromBits((contentSize shr 32).toInt())
            val width = minOf(maxWidth, contentWidth)
            val height = if (maxWidth < contentWidth) {
                Float.fromBits((maxSize and 0xffffffffL).toInt())
            } else {
                contentWidth * Float.fromBits((maxSize and 0xffffffffL).toInt()) / maxWidth
            }
            // These sizes are converted from px to dp before packing, while the 180 fallbacks are
            // packed as they are.
            val widthDp = DpUnits.of(density.pxToDp(width))
            val heightDp = DpUnits.of(density.pxToDp(height))
            (widthDp.toRawBits().toLong() shl 32) or (heightDp.toRawBits().toLong() and 0xffffffffL)
        } else {
            (DpUnits.of(density.pxToDp(Float.fromBits((contentSize shr 32).toInt()))).toRawBits().toLong() shl 32) or
                (180f.toRawBits().toLong() and 0xffffffffL)
        }
        return TargetSize(packed)
    }
            10 -> {
        val vm = target as RefreshViewModel
        val reloadedState = payload as ObservableValue
        // True when not refreshing; while refreshing, true only until the reload progress reaches
        // 0.999, so 0.5 gives true and 1.0 gives false.
        return !(vm.refreshing.getValue() as Boolean) || (reloadedState.getValue() as Number).toFloat() < 0.999f
    }
            11 -> {
        val currentScreen = target as ListSnapshot
        val lastActionGate = payload as MutableValue
        val winnerIndex = lastActionGate.getValue() as ListSnapshot
        // The stored snapshot is replaced only when selection or composition differs, so an
        // unchanged snapshot causes no write.
        if (!TextRanges.same(currentScreen.selection, winnerIndex.selection) || currentScreen.composition != winnerIndex.composition) lastActionGate.setValue(currentScreen)
        return Unit
    }
            12 -> {
        // With a null action the payload text is returned unchanged.
        val action = target as PendingTextEdits?
        var result = payload as StyledText
        if (action != null) {
            val listeners = action.transforms
            // With no transforms the stored text is reused as is; otherwise every transform edits
            // one shared builder in list order, so each one sees the edits made before it.
            val next = if (listeners.isEmpty()) action.text else {
                val builder = TextEditBuilder(action.text)
                for (i in 0 until listeners.size) (listeners.get(i) as (TextEditBuilder) -> Unit)(
                    builder
                )
                builder.text
            }
            // The result is written back so the next call starts from the transformed text; if it
            // is null, the payload is returned.
            action.text = next
            result = next ?: result
        }
        return result
    }
            13 -> {
        val navigator = target as Navigator
        navigator.navigate(AnimeEntry.OPENROUTER.key)
        return Unit
    }
            14 -> {
        val self = target as CredentialsViewModel
        val descriptor = payload as AnimeEntry
        // selectProvider runs inside viewModelScope, so this returns before it completes and the
        // work is cancelled if the view model is cleared.
        self.viewModelScope.launch { self.selectProvider(descriptor) }
        return Unit
    }
            15 -> {
        val launcher = target as DocumentLauncher
        val pickerState = payload as MutableValue
        pickerState.setValue(null)
        launcher.launch(arrayOf("*/*"))
        return Unit
    }
            16 -> {
        val viewModel = target as ViewStateHolder
        val handler = payload as SourceKind
        viewModel.failure.emit(handler)
        return Unit
    }
            17 -> {
        return Unit.also {
        val pageX = target as Function0<*>
        val url = payload as Function0<*>
        // pageX runs before url and both results are discarded.
        pageX.invoke()
        url.invoke()
    }
    }
            18 -> {
        val cacheManager = target as ModelStore
        val label = payload as MediaRef
        cacheManager.deleteModel(label)
        return Unit
    }
            19 -> {
        return Unit.also {
        val vm = target as AiConnectViewModel
        val client = payload as Function0<*>
        // reset runs before the client callback is invoked.
        vm.reset()
        client.invoke()
    }
    }
            20 -> {
        val viewModel = target as AiConnectViewModel
        val localConfig = (payload as PlaybackSourceEditorState).kind
        // Pending work is cancelled before any stored keys are removed.
        viewModel.cancelPending()
        val env = viewModel.repository as ServerRepository
        val store = env.store
        val ordinal = localConfig.ordinal
        // Ordinal 0 clears fixed keys; ordinals 3, 4 and 5 clear login-server keys; every other
        // ordinal clears media-server keys. A missing server throws before any key is edited.
        if (ordinal != 0) {
            if (ordinal != 3 && ordinal != 4 && ordinal != 5) {
                val server = localConfig.mediaServer() ?: throw IllegalArgumentException("Required value was null.")
                val prefix = server.prefix
                // All removals go into one editor and are written together by apply.
                val editor = (store as PrefsSourceStore).prefs.edit()
                for (key in listOf(
                    prefix + "_base_url",
                    prefix + "_user_id",
                    prefix + "_access_token",
                    prefix + "_download_allowed",
                    prefix + "_allow_insecure_http"
                )) {
                    editor.remove(key)
                }
                editor.apply()
            } else {
                // Login servers keep a username, password and api key under their prefix instead
                // of a user id and access token.
                val server = localConfig.loginServer() ?: throw IllegalArgumentException("Required value was null.")
                val prefix = server.prefix
                val editor = (store as PrefsSourceStore).prefs.edit()
                for (suffix in listOf("_username", "_password", "_base_url", "_allow_insecure_http", "_api_key")) {
                    editor.remove(prefix + suffix)
                }
                editor.apply()
            }
        } else {
            // the first kind keeps its settings under fixed WebDAV keys
            val editor = (store as PrefsSourceStore).prefs.edit()
            for (key in listOf(
                "webdav_base_url",
                "webdav_root",
                "webdav_username",
                "webdav_password",
                "webdav_download_allowed",
                "webdav_allow_insecure_http"
            )) {
                editor.remove(key)
            }
            editor.apply()
        }
        // The UI state is rebuilt from freshly read kind statuses only after the removals, and
        // marked as a removal.
        viewModel.state.setValue(
            PlaybackSourcesSettingsUiState(sources = env.getKindStatuses(), lastChange = MergeContinuation.REMOVED)
        )
        return Unit
    }
            21 -> {
        val context = target as ContentSlots
        val pendingCommand = payload as MutableValue
        pendingCommand.setValue(context.destination)
        return Unit
    }
            22 -> {
        val lastActionGate = target as BannerController
        val seasonNumber = payload as MutableValue
        // The season number is cleared before navigating to the welcome screen.
        seasonNumber.setValue(null)
        AppHelpers.navigateToWelcome(lastActionGate)
        return Unit
    }
            23 -> {
        val decorView = target as View
        val context = payload as Context
        HapticFeedback.applyTheme(decorView, ThemeMode.Light)
        // Starting an activity from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android, which this intent does not set.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://tips.example/app")))
        return Unit
    }
            24 -> {
        val discovery = target as RendererDiscovery
        val record = payload as ItemRecord
        // The entry is removed by the record's id, not by the record object.
        discovery.connected.remove(record.id)
        return Unit
    }
            25 -> {
        return Unit.also {
        val interpolated = target as AnimatedFloat
        val lastProgress = payload as MutableValue
        // This return leaves invoke directly, so the Unit from also is never returned. A
        // non-negative raw progress is used as is; otherwise the stored progress is clamped, so
        // 1.4 becomes 1.0.
        return if (interpolated.rawProgress() >= 0f) interpolated.rawProgress()
        else (lastProgress.getValue() as Number).toFloat().coerceIn(0f, 1f)
    }
    }
            26 -> {
        val block = target as Function1<Any?, *>
        val function1 = payload as MotionDelegate
        // Float.MAX_VALUE on both axes is passed through clampVelocity, so block receives whatever
        // maximum velocity the delegate allows, boxed.
        block(
            VelocityUnits.box(function1.clampVelocity(VectorMath.pack(
                Float.MAX_VALUE,
                Float.MAX_VALUE
            )))
        )
        return Unit
    }
            27 -> {
        val recoverer = target as ChapterRecoverer
        val transcodeState = payload as String
        recoverer.cancel(transcodeState)
        return Unit
    }
            28 -> {
        val manager = target as Manager
        val listener = payload as Function0<*>
        // The command is sent with an empty Bundle before the listener runs.
        manager.sendCommand(BookInfo.command, Bundle.EMPTY)
        listener.invoke()
        return Unit
    }
            else -> {
        return Unit.also {
        val ref = target as Ref.ObjectRef<Any?>
        val value = payload as Function0<*>
        // Each call overwrites the ref's element with the function's latest result.
        ref.element = value()
    }
    }
        }
    }
}
