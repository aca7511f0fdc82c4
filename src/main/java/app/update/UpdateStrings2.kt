/*
 * Holds the update feature's on-screen text in two fixed sets, Russian and English, each built as
 * one UpdateStrings value inside a single companion object, and maps the app language to one of
 * them. forLanguage returns one of these two shared instances and never builds a new one, so every
 * lookup for the same language gets the same object. Both sets are created together when the
 * companion is first initialized, so reading either one builds the other as well. Entries whose
 * text depends on runtime values, such as a version, a download progress or an elapsed time, are
 * lambdas that must be called with those values each time the text is shown.
 */
package app.update

import app.anilist.Language

/**
 * Declared abstract so it cannot be instantiated; all of its content lives in the companion and is
 * reached through the class name, for example UpdateStrings2.enStrings.
 */
abstract class UpdateStrings2 {
    companion object {
        /**
         * Russian set. Plain fields are ready-made text; the lambda fields format their values
         * into the text.
         */
        val ruStrings =
            UpdateStrings(
                rowTitle = "Проверка обновлений",
                rowChecking = "Проверяем…",
                rowAvailable = { version -> "Доступна версия $version" },
                rowDownloading = { progress -> "Загрузка… $progress" },
                rowReady = "Готово к установке",
                rowFailed = "Не удалось",
                sheetTitle = "Обновление",
                upToDateTitle = "Установлена последняя версия",
                upToDateBody = { version -> "Версия $version — последняя" },
                availableTitle = "Доступно обновление",
                availableBody = { version, size -> "Версия $version · $size" },
                downloadingTitle = "Загружаем обновление",
                downloadingHint = "Можно закрыть окно: загрузка продолжится в фоне",
                readyTitle = "Обновление готово",
                readyBody = { version -> "Версия $version скачана и проверена" },
                installingTitle = "Устанавливаем",
                installingBody = "Приложение перезапустится само.",
                permissionTitle = "Нужно одно разрешение",
                permissionBody = "Разрешите Vetro устанавливать обновления. Это делается один раз, дальше они будут ставиться сами.",
                checkFailedTitle = "Не удалось проверить",
                checkFailedBody = "Нет связи с GitHub или исчерпан лимит запросов. Попробуем снова позже.",
                downloadFailedTitle = "Загрузка оборвалась",
                downloadFailedBody = "Уже скачанное сохранено, повтор продолжит с того же места.",
                verifyFailedTitle = "Файл не прошёл проверку",
                verifyFailedBody = "Размер, контрольная сумма или подпись не совпали с релизом. Файл удалён и не будет установлен.",
                installFailedTitle = "Установка не удалась",
                installFailedBody = "Система отказалась ставить пакет. Можно повторить или скачать релиз вручную.",
                checkingTitle = "Проверяем",
                checkingBody = "Спрашиваем у GitHub, есть ли новый релиз.",
                updateNow = "Обновить",
                installNow = "Установить",
                later = "Позже",
                retry = "Повторить",
                checkNow = "Проверить сейчас",
                allowInstalls = "Разрешить установку",
                cancelDownload = "Отменить загрузку",
                close = "Закрыть",
                openReleasePage = "Страница релиза",
                unavailableTitle = "Обновления через магазин",
                unavailableBody = "Эта сборка подписана не ключом автора, например она установлена из F-Droid. Встроенное обновление в ней выключено и включить его нельзя: новые версии приходят через магазин, откуда вы её поставили.",
                openFdroid = "Открыть страницу приложения",
                autoOnTitle = "Автообновление включено",
                autoOnBody = "Vetro сама проверяет релизы, скачивает их по Wi\u2011Fi и сверяет подпись перед установкой.",
                installedLabel = "Установлено",
                latestLabel = "Последний релиз",
                lastCheckLabel = "Проверено",
                neverChecked = "ещё не проверяли",
                justNow = "только что",
                minutesAgo = { minutes -> "$minutes мин назад" },
                hoursAgo = { hours -> "$hours ч назад" },
                daysAgo = { days -> "$days дн назад" },
                whatsNew = "Что нового",
                whatsNewEmpty = "У этого релиза нет описания",
                securityTitle = "Безопасность",
                signedByAuthor = "Подписано ключом автора",
                signatureLabel = "Отпечаток SHA-256",
                securityBody = "Перед установкой проверяются размер файла, контрольная сумма SHA-256 и подпись: пакет, подписанный другим ключом, не будет установлен.",
                megabyte = "МБ",
                perSecond = "МБ/с",
                notificationChannel = "Обновления Vetro",
                notificationChannelDesc = "Когда обновление скачано и ждёт подтверждения",
                notificationReadyTitle = "Обновление Vetro готово",
                notificationReadyText = { tag -> "$tag · Готово к установке" },
                notificationPermissionText = "Разрешите установку, чтобы обновления ставились сами",
            )

        /**
         * Mirrors the Russian set field for field. The lambdas insert their arguments through
         * string templates: rowAvailable("2.3.0") yields "Version 2.3.0 available", and
         * availableBody("2.3.0", "14 MB") yields "Version 2.3.0 · 14 MB". The size goes in exactly
         * as passed, because the lambda adds no unit; the unit text is in the separate megabyte
         * field. Relative times are not pluralized either, so hoursAgo(1) is "1 h ago" and
         * hoursAgo(3) is "3 h ago".
         */
        val enStrings =
            UpdateStrings(
                rowTitle = "Check for updates",
                rowChecking = "Checking…",
                rowAvailable = { version -> "Version $version available" },
                rowDownloading = { progress -> "Downloading… $progress" },
                rowReady = "Ready to install",
                rowFailed = "Failed",
                sheetTitle = "Update",
                upToDateTitle = "You're up to date",
                upToDateBody = { version -> "Version $version is the latest" },
                availableTitle = "Update available",
                availableBody = { version, size -> "Version $version · $size" },
                downloadingTitle = "Downloading the update",
                downloadingHint = "You can close this: the download keeps going in the background",
                readyTitle = "Update ready",
                readyBody = { version -> "Version $version is downloaded and verified" },
                installingTitle = "Installing",
                installingBody = "The app restarts by itself.",
                permissionTitle = "One permission needed",
                permissionBody = "Allow Vetro to install updates. You do this once; after that they install on their own.",
                checkFailedTitle = "Couldn't check",
                checkFailedBody = "GitHub is unreachable or the request limit is used up. We'll try again later.",
                downloadFailedTitle = "Download interrupted",
                downloadFailedBody = "What is already downloaded is kept; retrying continues from the same place.",
                verifyFailedTitle = "The file failed verification",
                verifyFailedBody = "Its size, checksum or signature didn't match the release. The file was deleted and will not be installed.",
                installFailedTitle = "Installation failed",
                installFailedBody = "The system refused to install the package. You can retry or download the release by hand.",
                checkingTitle = "Checking",
                checkingBody = "Asking GitHub whether there is a new release.",
                updateNow = "Update",
                installNow = "Install",
                later = "Later",
                retry = "Retry",
                checkNow = "Check now",
                allowInstalls = "Allow installs",
                cancelDownload = "Cancel download",
                close = "Close",
                openReleasePage = "Release page",
                unavailableTitle = "Updates come from your store",
                unavailableBody = "This build isn't signed with the author's key, for example it was installed from F-Droid. Built-in updating is off here and can't be turned on: new versions arrive through the store you installed it from.",
                openFdroid = "Open the app page",
                autoOnTitle = "Auto-update is on",
                autoOnBody = "Vetro checks releases on its own, downloads them over Wi\u2011Fi and verifies the signature before installing.",
                installedLabel = "Installed",
                latestLabel = "Latest release",
                lastCheckLabel = "Checked",
                neverChecked = "not yet",
                justNow = "just now",
                minutesAgo = { minutes -> "$minutes min ago" },
                hoursAgo = { hours -> "$hours h ago" },
                daysAgo = { days -> "$days d ago" },
                whatsNew = "What's new",
                whatsNewEmpty = "This release has no notes",
                securityTitle = "Security",
                signedByAuthor = "Signed with the author's key",
                signatureLabel = "SHA-256 fingerprint",
                securityBody = "Before installing, Vetro checks the file size, the SHA-256 checksum and the signature: a package signed with another key will not be installed.",
                megabyte = "MB",
                perSecond = "MB/s",
                notificationChannel = "Vetro updates",
                notificationChannelDesc = "When an update is downloaded and waits for confirmation",
                notificationReadyTitle = "Vetro update ready",
                notificationReadyText = { tag -> "$tag · Ready to install" },
                notificationPermissionText = "Allow installs so updates can install on their own",
            )

        /**
         * Only an exact match on Language.RU selects Russian. Every other value, including any
         * constant added to Language later, falls through to English, so supporting another
         * language needs both a new set and a new branch here. The result is the shared instance
         * itself, not a copy.
         */
        fun forLanguage(language: Language): UpdateStrings =
            when (language) {
                // Example: forLanguage(Language.RU).rowReady is "Готово к установке", while any
                // other language gives "Ready to install".
                Language.RU -> ruStrings
                else -> enStrings
            }
    }
}
