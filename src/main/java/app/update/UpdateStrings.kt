/*
 * Bundles all text the update UI shows, grouped by screen area: the settings row, sheet states,
 * buttons, explainer, info block, release notes, security notice, units and notifications. Plain
 * String fields are fixed labels. Function fields build text at display time from runtime values.
 * One-String functions receive a single value such as a version or file name. minutesAgo, hoursAgo
 * and daysAgo each take an integer count. availableBody takes two strings. Because the class is a
 * data class, copy can swap single entries, for example one language variant, while keeping the
 * rest.
 */
package app.update

/**
 * Equality and hashCode include the function fields, which compare by reference. Two bundles
 * holding the same fixed text but separately created lambdas are therefore not equal.
 */
data class UpdateStrings(
    /* ── Settings row ─────────────────────────────────────── */
    val rowTitle: String,
    val rowChecking: String,
    val rowAvailable: (String) -> String,
    val rowDownloading: (String) -> String,
    val rowReady: String,
    val rowFailed: String,
    /* ── Sheet states ─────────────────────────────────────── */
    val sheetTitle: String,
    val upToDateTitle: String,
    val upToDateBody: (String) -> String,
    val availableTitle: String,
    val availableBody: (String, String) -> String,
    val downloadingTitle: String,
    val downloadingHint: String,
    val readyTitle: String,
    val readyBody: (String) -> String,
    val installingTitle: String,
    val installingBody: String,
    val permissionTitle: String,
    val permissionBody: String,
    val checkFailedTitle: String,
    val checkFailedBody: String,
    val downloadFailedTitle: String,
    val downloadFailedBody: String,
    val verifyFailedTitle: String,
    val verifyFailedBody: String,
    val installFailedTitle: String,
    val installFailedBody: String,
    val checkingTitle: String,
    val checkingBody: String,
    /* ── Buttons ──────────────────────────────────────────── */
    val updateNow: String,
    val installNow: String,
    val later: String,
    val retry: String,
    val checkNow: String,
    val allowInstalls: String,
    val cancelDownload: String,
    val close: String,
    val openReleasePage: String,
    val unavailableTitle: String,
    val unavailableBody: String,
    val openFdroid: String,
    /* ── Explainer ────────────────────────────────────────── */
    val autoOnTitle: String,
    val autoOnBody: String,
    /* ── Info block ───────────────────────────────────────── */
    val installedLabel: String,
    val latestLabel: String,
    val lastCheckLabel: String,
    val neverChecked: String,
    val justNow: String,
    val minutesAgo: (Int) -> String,
    val hoursAgo: (Int) -> String,
    val daysAgo: (Int) -> String,
    /* ── Release notes ────────────────────────────────────── */
    val whatsNew: String,
    val whatsNewEmpty: String,
    /* ── Security ─────────────────────────────────────────── */
    val securityTitle: String,
    val signedByAuthor: String,
    val signatureLabel: String,
    val securityBody: String,
    /* ── Units ────────────────────────────────────────────── */
    val megabyte: String,
    val perSecond: String,
    /* ── Notifications ────────────────────────────────────── */
    val notificationChannel: String,
    val notificationChannelDesc: String,
    val notificationReadyTitle: String,
    val notificationReadyText: (String) -> String,
    val notificationPermissionText: String,
)
