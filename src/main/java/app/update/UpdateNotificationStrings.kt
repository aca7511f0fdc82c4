package app.update

import app.anilist.Language

/** Texts of the self-update notifications and their channel in one interface language. */
internal class UpdateNotificationStrings(
    val channelName: String,
    val channelDescription: String,
    val notificationTitle: String,
    val permissionNeededText: String,
    private val readyToInstall: String,
) {
    /** The release tag followed by the ready-to-install note. */
    fun readyToInstallText(tag: String): String = "$tag \u00b7 $readyToInstall"
}

// The same texts as the update screen's sets (UpdateStrings2): Russian for RU, English otherwise.
internal fun updateStrings(language: Language): UpdateNotificationStrings = when (language) {
    Language.RU -> UpdateNotificationStrings(
        channelName = "Обновления Vetro",
        channelDescription = "Когда обновление скачано и ждёт подтверждения",
        notificationTitle = "Обновление Vetro готово",
        permissionNeededText = "Разрешите установку, чтобы обновления ставились сами",
        readyToInstall = "Готово к установке",
    )
    else -> UpdateNotificationStrings(
        channelName = "Vetro updates",
        channelDescription = "When an update is downloaded and waits for confirmation",
        notificationTitle = "Vetro update ready",
        permissionNeededText = "Allow installs so updates can install on their own",
        readyToInstall = "Ready to install",
    )
}
