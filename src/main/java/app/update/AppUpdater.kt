package app.update

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.data.ConfigDefaults
import app.helpers.FeedbackFactory
import app.library.model.AppUpdateSnapshot
import app.library.model.PersistedUpdateKind
import app.repository.AppUpdateRepository
import prefs.SettingsDataStore
import com.phnem.vetro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Drives the in-app self-update: checks for a newer release, downloads and verifies the APK,
 * and hands it to the system installer. Holds the canonical UpdateState and the flows derived
 * from it for the UI.
 */
class AppUpdater(
    private val context: Context,
    private val policy: CookieStore,
    private val repository: AppUpdateRepository,
    private val downloader: ApkDownloader,
    private val verifier: NetworkMonitor2,
    private val installer: NetworkMonitor,
    private val notifier: DownloadManager,
    private val settingsDataStore: SettingsDataStore,
    private val scope: CoroutineScope,
) {
    private var checkJob: Job? = null
    private var backgroundJob: Job? = null
    private var downloadJob: Job? = null

    /** The running build's version from the package manager, falling back to the build-time
     *  version name when it cannot be read. */
    val currentVersion: String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull().orEmpty().ifBlank { "v3.4.9-Stable".ifBlank { "1.0.0" } }
    /** Time source for download and verify timings. */
    private val clock: () -> Long = { System.currentTimeMillis() }

    private val mutableState = MutableStateFlow<UpdateState>(
        if (policy.isEnabled) UpdateState.Idle else UpdateState.Disabled,
    )
    val state: StateFlow<UpdateState> = mutableState.asStateFlow()

    /**
     * Whether the update prompt is due: the state combined with the persisted snapshot, emitting
     * only on change. Only Available, Ready and NeedsPermission count as pending here.
     */
    val prompt: Flow<Boolean> = combine(state, repository.settingsFlow) { value, snapshot ->
        val pending = when (value) {
            is AvailableState -> value.release
            is ReadyState -> value.release
            is NeedsPermissionState -> value.release
            else -> null
        }
        isUpdateNeeded(pending, snapshot)
    }.distinctUntilChanged()

    /** Like [prompt], but a running download counts as pending too. */
    val reminderFlow: Flow<Boolean> = combine(state, repository.settingsFlow) { value, snapshot ->
        val pending = when (value) {
            is AvailableState -> value.release
            is DownloadingState -> value.release
            is ReadyState -> value.release
            is NeedsPermissionState -> value.release
            else -> null
        }
        isUpdateNeeded(pending, snapshot)
    }.distinctUntilChanged()

    /**
     * With the policy off the answer is always false. Otherwise true only when a release is
     * pending, a latest tag is known, and that tag differs from the one dismissed at startup.
     */
    private fun isUpdateNeeded(pending: DownloadRequest?, info: AppUpdateSnapshot): Boolean {
        if (!policy.isEnabled) return false
        return pending != null && info.latestTag != null && info.latestTag != info.startupDismissedTag
    }

    /**
     * Serializes download starts, so two concurrent callers can never both pass the
     * "already ready for this tag" check and launch two downloads.
     */
    private val mutex = Mutex()

    init {
        if (policy.isEnabled) {
            scope.launch {
                repository.settingsFlow.first().let(::onCheckResult)
                // After the stored snapshot is applied on start-up, a pending update is downloaded
                // only if it is not already Ready.
                if (state.value !is ReadyState) resumeDownload()
            }
        }
    }

    /** Starts the download of an available update, but only on an unmetered network. */
    private suspend fun resumeDownload() {
        val available = state.value as? AvailableState ?: return
        // On a metered network or without an active network nothing starts, and the update stays
        // Available.
        if (!isUnmeteredNetworkAvailable()) return
        downloadUpdate(available.release)
    }

    /**
     * Turns a persisted check snapshot into state, reusing an already downloaded and verified
     * file when there is one.
     */
    private fun onCheckResult(settings: AppUpdateSnapshot) {
        // Never clobber an in-flight download.
        val current = state.value
        // A running download owns the state, so a stored snapshot read during it is dropped rather
        // than replacing Downloading.
        if (current is DownloadingState) return
        val at = settings.lastSuccessfulCheckEpochMs
        val resolved: UpdateState = when (settings.persistedKind) {
            PersistedUpdateKind.NONE -> UpdateState.Idle

            PersistedUpdateKind.UP_TO_DATE -> UpToDateState(at)

            PersistedUpdateKind.AVAILABLE -> {
                // An update is built only when both the tag and the download URL are non-blank. A
                // missing size becomes 0, and a missing page URL becomes empty.
                val request = settings.latestTag?.takeIf { it.isNotBlank() }
                    ?.let { tag ->
                        settings.latestDownloadUrl?.takeIf { it.isNotBlank() }?.let { url ->
                            DownloadRequest(
                                tag = tag,
                                htmlUrl = settings.latestHtmlUrl.orEmpty(),
                                downloadUrl = url,
                                sizeBytes = settings.latestApkSizeBytes ?: 0L,
                                sha256 = settings.latestSha256,
                                changelogMarkdown = settings.updateChangelogMarkdown,
                            )
                        }
                    }
                when {
                    // A missing request or a tag that is not newer than the running version
                    // resolves to UpToDate, even when the snapshot says AVAILABLE.
                    request == null || !FeedbackFactory.isNewerThan(currentVersion, request.tag) -> {
                        // Nothing newer to install: clear any stored update files.
                        downloader.deleteStaleFiles(null)
                        UpToDateState(at)
                    }

                    else -> {
                        val completed = downloader.getCompletedFile(request.tag)
                        // A completed file is reused only when it verifies again, which spares a
                        // download on start-up.
                        if (completed != null && verifier.verify(completed) == VerificationOk) {
                            ReadyState(request, completed)
                        } else {
                            // A file that does not verify is deleted and the update is offered again.
                            if (completed != null) completed.delete()
                            AvailableState(request)
                        }
                    }
                }
            }

            PersistedUpdateKind.FAILED -> FailedState(kind = FailureKind.CHECK)
        }
        mutableState.value = resolved
    }

    /**
     * Refreshes the persisted check (forced or within the given interval) and transitions the
     * state. Returns true on a successful check.
     */
    suspend fun checkForUpdate(force: Boolean, intervalMs: Long? = null): Boolean {
        if (!policy.isEnabled) return false
        val current = state.value
        // A running download or check is left alone.
        if (current is DownloadingState) return true
        if (current is UpdateState.Checking) return true
        // Only a forced check shows Checking. An unforced check keeps the current state visible
        // until the result arrives.
        if (force) mutableState.value = UpdateState.Checking
        // The default interval is 14,400,000 ms, which is four hours.
        val interval = intervalMs ?: 14_400_000L
        val updated = withContext(Dispatchers.IO) {
            repository.getAppUpdate(force, interval, currentVersion)
        }
        // A failed refresh replaces the state with a check failure and drops any earlier Available
        // or Ready state.
        if (!updated) {
            mutableState.value = FailedState(kind = FailureKind.CHECK)
            return false
        }
        // The state is read back from the persisted snapshot rather than from the call's result,
        // so the UI and a later start-up resolve the same way.
        onCheckResult(repository.settingsFlow.first())
        return true
    }

    fun triggerCheck() {
        scope.launch { checkForUpdate(force = true) }
    }

    /**
     * Checks again when the app comes back to the foreground. The check is not forced, so the
     * interval keeps it cheap; a check still running is not started twice.
     */
    fun scheduleCheck() {
        if (!policy.isEnabled) return
        if (checkJob?.isActive == true) return
        checkJob = scope.launch { checkForUpdate(force = false) }
    }

    /** Hands the downloaded APK to the system installer, asking for the install permission first if needed. */
    fun installDownloaded() {
        if (!policy.isEnabled) return
        val installable: Pair<DownloadRequest, File>? = when (val current = state.value) {
            is ReadyState -> current.release to current.file

            is NeedsPermissionState -> current.release to current.file

            is FailedState -> current.release?.let { request ->
                downloader.getCompletedFile(request.tag)?.let { request to it }
            }

            else -> null
        }
        if (installable == null) return
        val (request, file) = installable

        val installContext = installer.context
        // Without the install permission the state becomes NeedsPermission, and the same file is
        // kept for a retry once the permission is granted.
        if (!installContext.packageManager.canRequestPackageInstalls()) {
            mutableState.value = NeedsPermissionState(request, file)
            return
        }
        Log.i("AppUpdate", "install " + request.tag + ": " + file.length() + " bytes, handing over to the system installer")
        val packageInstaller = installContext.packageManager.packageInstaller

        // Abandon this app's leftover install sessions before handing over.
        try {
            // This app's leftover installer sessions are abandoned, and a failure to abandon one
            // session is ignored so the rest are still tried.
            for (session in packageInstaller.mySessions) {
                Log.i("AppUpdate", "abandon session " + session.sessionId + " (progress " + session.progress + ")")
                try {
                    packageInstaller.abandonSession(session.sessionId)
                } catch (ignored: Throwable) {
                }
            }
        } catch (error: Throwable) {
            Log.w("AppUpdate", "could not list own sessions", error)
        }

        // The final confirmation stays with the system installer; without one the
        // update is reported as failed.
        val opened = try {
            installContext.startActivity(installer.installIntent(file))
            Log.i("AppUpdate", "opened " + file.name + " with the system installer")
            true
        } catch (error: Throwable) {
            Log.w("AppUpdate", "could not open the system installer", error)
            false
        }
        if (opened) {
            // Opening the installer only leaves the state at Ready for this file, since whether
            // the install is confirmed is not tracked here.
            mutableState.value = ReadyState(request, file)
        } else {
            mutableState.value = FailedState(
                request,
                FailureKind.INSTALL,
                "no-installer",
            )
        }
    }

    /** Downloads only ever start on an unmetered network. */
    fun isUnmeteredNetworkAvailable(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetwork != null && !manager.isActiveNetworkMetered
    }

    /** The dialog's download: the offered release, or the one whose step failed, in the updater's scope. */
    fun startDownload() {
        val release = when (val current = state.value) {
            is AvailableState -> current.release
            is FailedState -> current.release
            else -> null
        } ?: return
        if (downloadJob?.isActive == true) return
        downloadJob = scope.launch { downloadUpdate(release) }
    }

    /** Stops the dialog's download; [downloadUpdate] then offers the update again. */
    fun cancelDownload() {
        downloadJob?.cancel()
    }

    fun startBackgroundUpdate() {
        if (!policy.isEnabled) return
        // At most one background pass runs at a time; a call made while one is active is dropped.
        if (backgroundJob?.isActive == true) return
        backgroundJob = scope.launch { runBackgroundUpdate() }
    }

    /**
     * Background pass: checks, downloads on an unmetered network and, while the app is not
     * visible, notifies that the update is ready to install or needs the install permission.
     */
    suspend fun runBackgroundUpdate() {
        if (!policy.isEnabled) return
        checkForUpdate(false, null)
        // The state is read again after the check, because checkForUpdate may have replaced it.
        val available = (mutableState.value as? AvailableState)?.release
        if (available != null && isUnmeteredNetworkAvailable()) {
            downloadUpdate(available)
        }
        // Without a Ready update after the download step, the pass ends without notifying.
        val ready = mutableState.value as? ReadyState ?: return

        if (installer.context.packageManager.canRequestPackageInstalls()) {
            val processInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(processInfo)
            val importance = processInfo.importance
            // While the app is visible no notification is posted; the UI reflects the Ready state
            // instead.
            if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
            ) {
                return
            }
            val strings = updateStrings(ConfigDefaults.readLanguage(settingsDataStore))
            val tag = ready.release.tag
            val intent = installer.installIntent(ready.file)
            val notifierContext = notifier.context
            val manager = notifier.notificationManager
            // Before Android 13 posting needs no runtime permission. From then on it is posted
            // only if POST_NOTIFICATIONS has been granted, and otherwise it is skipped without a
            // message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(notifier.context, "android.permission.POST_NOTIFICATIONS") ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // The channel is created only on first use, so its name and description keep the
                // language that was active at that time.
                if (manager.getNotificationChannel("app_update_channel") == null) {
                    val channel = NotificationChannel(
                        "app_update_channel",
                        strings.channelName,
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )
                    channel.description = strings.channelDescription
                    manager.createNotificationChannel(channel)
                }
                // NEW_TASK is required because the activity is started from a non-activity context
                // through the PendingIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pendingIntent = PendingIntent.getActivity(
                    notifierContext,
                    2718,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                val notification = NotificationCompat.Builder(notifierContext, "app_update_channel")
                    .setSmallIcon(R.drawable.ic_launcher_monochrome)
                    .setContentTitle(strings.notificationTitle)
                    .setContentText(strings.readyToInstallText(tag))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build()
                // Both notifications use id 2717, so a permission notice and a ready notice
                // replace each other rather than stacking.
                manager.notify(2717, notification)
            }
            return
        }

        // NeedsPermission is set even while the app is visible, so the UI can ask for the
        // permission.
        mutableState.value = NeedsPermissionState(ready.release, ready.file)
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        val importance = processInfo.importance
        if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        ) {
            return
        }
        val strings = updateStrings(ConfigDefaults.readLanguage(settingsDataStore))
        val tag = ready.release.tag
        val notifierContext = notifier.context
        val manager = notifier.notificationManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(notifier.context, "android.permission.POST_NOTIFICATIONS") ==
            PackageManager.PERMISSION_GRANTED
        ) {
            if (manager.getNotificationChannel("app_update_channel") == null) {
                val channel = NotificationChannel(
                    "app_update_channel",
                    strings.channelName,
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
                channel.description = strings.channelDescription
                manager.createNotificationChannel(channel)
            }
            // Opens the "install unknown apps" setting for this app.
            val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                .setData(Uri.parse("package:" + notifierContext.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent = PendingIntent.getActivity(
                notifierContext,
                2719,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val notification = NotificationCompat.Builder(notifierContext, "app_update_channel")
                .setSmallIcon(R.drawable.ic_launcher_monochrome)
                .setContentTitle(strings.notificationTitle)
                .setContentText(tag + " \u00b7 " + strings.permissionNeededText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build()
            manager.notify(2717, notification)
        }
    }

    /**
     * Downloads and verifies the given release under the lock; a release that is already
     * ready is not downloaded again.
     */
    suspend fun downloadUpdate(request: DownloadRequest): Unit = mutex.withLock {
        val current = mutableState.value
        // Only a Ready state for the same tag skips the download. Ready for an older tag, or any
        // other state, starts a fresh download under the lock.
        if (current is ReadyState && current.release.tag == request.tag) return@withLock

        var lastProgressAt = clock()
        var lastEmittedBucket = 0L
        var lastEmissionAt = 0L
        // The total starts as the stored size, which is 0 when the snapshot had none.
        mutableState.value = DownloadingState(request, 0, request.sizeBytes, 0)
        val startedAt = clock()
        try {
            val completed = downloader.fetchInIo(
                request = request,
                onProgress = { downloaded, total ->
                    val now = clock()
                    if (downloaded != lastEmittedBucket) {
                        lastEmittedBucket = downloaded
                        lastEmissionAt = now
                        // The elapsed value is measured from the start of the download, not from
                        // the last emission, because lastProgressAt is never updated.
                        mutableState.value = DownloadingState(request, downloaded, total, now - lastProgressAt)
                    }
                },
            )
            val downloadedAt = clock()
            val tag = request.tag
            Log.i("AppUpdate", "download " + tag + ": " + completed.length() + " bytes in " + (downloadedAt - startedAt) + " ms")
            val result = verifier.verify(completed)
            val verifyMs = clock() - downloadedAt
            Log.i("AppUpdate", "verify " + tag + ": " + result + " in " + verifyMs + " ms")
            when (result) {
                VerificationOk -> {
                    // Once verification passes, stored files other than this tag's are removed, so
                    // only the ready APK stays on disk.
                    downloader.deleteStaleFiles(tag)
                    mutableState.value = ReadyState(request, completed)
                }

                is VerificationFailed -> {
                    // A file that fails verification is deleted before the Failed state is
                    // published, so installDownloaded cannot find it through getCompletedFile.
                    completed.delete()
                    mutableState.value = FailedState(request, FailureKind.VERIFY, result.reason)
                }
            }
        } catch (cancelled: CancellationException) {
            // A cancelled download falls back to offering the update again.
            mutableState.value = AvailableState(request)
            // The state is reset to Available before rethrowing, so a cancelled download is
            // offered again; the rethrow keeps the coroutine's cancellation intact.
            throw cancelled
        } catch (mismatch: DownloadException) {
            // A DownloadException is reported as a verification failure, not as a download
            // failure.
            mutableState.value = FailedState(request, FailureKind.VERIFY, mismatch.message)
        } catch (network: IOException) {
            // Other I/O errors count as download failures and keep the request, so the Failed
            // state can still point at it.
            mutableState.value = FailedState(request, FailureKind.DOWNLOAD, network.message)
        }
    }

    companion object
}
