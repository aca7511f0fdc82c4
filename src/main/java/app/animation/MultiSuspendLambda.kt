package app.animation

import app.compose.lambdas.ActionGateState
import app.coroutines.DispatchingSuspendLambda
import app.data.RecommendationFlagsStore
import app.data.SettingKeys
import app.datastore.SettingsStore
import app.datastore.StoreTask
import app.manga.reader.ReaderViewModel
import app.progress.ProgressUploadLambda
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import com.example.myapplication.manga.extensions.ExtensionManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Waits until the session is ready, uploads the current episode position if there is one,
 * then marks the session as synced.
 */
fun syncProgressAction(session: EpisodeProgressSession): suspend () -> Unit = {
    session.awaitReady()
    val progress = EpisodeProgressSession.currentProgress(session)
    if (progress != null) {
        // The pair holds the episode id first and the position second.
        val episodeId = progress.first
        val position = progress.second
        val store = session.progressStore
        if (store != null) {
            // The cast assumes the store is a ProgressStoreImpl; any other implementation throws
            // ClassCastException here.
            val storeImpl = store as ProgressStoreImpl
            // Nothing to upload for an empty id or an unset position.
            if (episodeId.isNotEmpty() && !position.isUnset()) {
                val upload = ProgressUploadLambda(storeImpl, episodeId, position.value, null, 2)
                // The upload runs in the store's own context, so the caller's dispatcher never
                // touches the store.
                withContext(storeImpl.context, DispatchingSuspendLambda(storeImpl, upload, null))
            }
        }
    }
    session.synced = true
}

/**
 * Returns whatever the store's load gives, so callers must cast the result.
 */
fun loadFlagsAction(store: RecommendationFlagsStore): suspend () -> Any? = {
    store.load()
}

fun loadExtensionsAction(manager: ExtensionManager): suspend () -> Any? = {
    manager.loadInstalled()
}

/** Reads the first stored snapshot and returns its value for [SettingKeys.DARK_MODE]. */
fun readSettingAction(store: SettingsStore): suspend () -> Any? = {
    store.data.first().get(SettingKeys.DARK_MODE)
}

/**
 * The view model's current source text is read when the action runs, not when it is created.
 */
fun translateAction(viewModel: ReaderViewModel): suspend () -> Any? = {
    viewModel.translator.translate(viewModel.sourceText)
}

/** Shows the gate and suspends until its stored continuation is resumed. */
fun awaitConfirmationAction(gate: ActionGateState): suspend () -> Unit = {
    suspendCancellableCoroutine<Unit> { continuation ->
        gate.visible.set(true)
        // The continuation is stored on the gate so a later resume can finish this suspended
        // action; cancelling the caller cancels it.
        gate.continuation = continuation
    }
}

fun runStoreTaskAction(task: StoreTask): suspend () -> Any? = {
    task()
}

/** Saves the playback progress of the downloaded item, if the activity has a snapshot. */
fun saveDownloadedProgressAction(activity: DownloadedPlayerActivity): suspend () -> Unit = {
    val snapshot = activity.currentSnapshot()
    if (snapshot != null) {
        // Nothing is saved when the activity has no snapshot, so an idle player writes no
        // progress.
        activity.progressStore.saveProgress(
            activity.downloadId,
            snapshot.episodeId,
            snapshot.positionMs,
            snapshot.durationMs,
            snapshot.finished
        )
    }
}
