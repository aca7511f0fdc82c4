package app.update

import app.anilist.Language

/**
 * Holds the fixed update-screen texts for each supported language; Russian and English are the
 * only two sets, and every other language falls back to English.
 */
abstract class UpdateStrings2 {
    companion object {
        /**
         * Russian set. Plain fields are ready-made text, while the lambda fields return a resource
         * key, so those texts are resolved later from resources and can carry formatted values.
         */
        val ruStrings =
            UpdateStrings(
                title = "Проверка обновлений",
                checking = "Проверяем…",
                upToDate = { Res.string.update_up_to_date_sub },
                upToDateVersion = { Res.string.update_up_to_date_ver },
                available = "Готово к установке",
                failed = "Не удалось",
                checkAction = "Обновление",
                upToDateHeadline = "Установлена последняя версия",
                changelog = { Res.string.update_changelog },
                availableHeadline = "Доступно обновление",
                filesMb = { Res.string.update_files_mb },
                downloadingHeadline = "Загружаем обновление",
                downloadingDesc = "Можно закрыть окно: загрузка продолжится в фоне",
                readyHeadline = "Обновление готово",
                installing = { Res.string.update_installing },
                installingHeadline = "Устанавливаем",
                restarting = "Приложение перезапустится само.",
                installPermHeadline = "Нужно одно разрешение",
                installPermDesc = "Разрешите Vetro устанавливать обновления. Это делается один раз, дальше они будут ставиться сами.",
                checkFailHeadline = "Не удалось проверить",
                checkFailDesc = "Нет связи с GitHub или исчерпан лимит запросов. Попробуем снова позже.",
                downloadFailHeadline = "Загрузка оборвалась",
                downloadFailDesc = "Уже скачанное сохранено, повтор продолжит с того же места.",
                verifyFailHeadline = "Файл не прошёл проверку",
                verifyFailDesc = "Размер, контрольная сумма или подпись не совпали с релизом. Файл удалён и не будет установлен.",
                installFailHeadline = "Установка не удалась",
                installFailDesc = "Система отказалась ставить пакет. Можно повторить или скачать релиз вручную.",
                checkingHeadline = "Проверяем",
                checkingDesc = "Спрашиваем у GitHub, есть ли новый релиз.",
                update = "Обновить",
                install = "Установить",
                defer = "Позже",
                retry = "Повторить",
                checkNow = "Проверить сейчас",
                allowInstall = "Разрешить установку",
                cancelDownload = "Отменить загрузку",
                close = "Закрыть",
                openRelease = "Страница релиза",
                storeHeadline = "Обновления через магазин",
                storeDesc = "Эта сборка подписана не ключом автора, например она установлена из F-Droid. Встроенное обновление в ней выключено и включить его нельзя: новые версии приходят через магазин, откуда вы её поставили.",
                openStore = "Открыть страницу приложения",
                autoOnHeadline = "Автообновление включено",
                autoOnDesc = "Vetro сама проверяет релизы, скачивает их по Wi\u2011Fi и сверяет подпись перед установкой.",
                installedLabel = "Установлено",
                latestLabel = "Последний релиз",
                checkedLabel = "Проверено",
                neverChecked = "ещё не проверяли",
                justNow = "только что",
                ago = { Res.string.update_ago },
                hoursAgo = { Res.string.update_hours_ago },
                daysAgo = { Res.string.update_days_ago },
                whatsNewHeading = "Что нового",
                noNotes = "У этого релиза нет описания",
                securityHeading = "Безопасность",
                signedByKey = "Подписано ключом автора",
                fingerprint = "Отпечаток SHA-256",
                verifyInfo = "Перед установкой проверяются размер файла, контрольная сумма SHA-256 и подпись: пакет, подписанный другим ключом, не будет установлен.",
                mb = "МБ",
                mbPerSec = "МБ/с",
                autoUpdateTitle = "Обновления Vetro",
                autoUpdateDesc = "Когда обновление скачано и ждёт подтверждения",
                autoUpdateInstalledTitle = "Обновление Vetro готово",
                autoUpdateInstalledDesc = { Res.string.update_automatic_installed_desc },
                autoUpdatePermDesc = "Разрешите установку, чтобы обновления ставились сами",
            )

        /**
         * English set. It must fill the same fields as the Russian one, because both build one
         * UpdateStrings; a field added to that type has to be added here and above.
         */
        val enStrings =
            UpdateStrings(
                title = "Check for updates",
                checking = "Checking…",
                upToDate = { Res.string.update_up_to_date_sub },
                upToDateVersion = { Res.string.update_up_to_date_ver },
                available = "Ready to install",
                failed = "Failed",
                checkAction = "Update",
                upToDateHeadline = "You're up to date",
                changelog = { Res.string.update_changelog },
                availableHeadline = "Update available",
                filesMb = { Res.string.update_files_mb },
                downloadingHeadline = "Downloading the update",
                downloadingDesc = "You can close this: the download keeps going in the background",
                readyHeadline = "Update ready",
                installing = { Res.string.update_installing },
                installingHeadline = "Installing",
                restarting = "The app restarts by itself.",
                installPermHeadline = "One permission needed",
                installPermDesc = "Allow Vetro to install updates. You do this once; after that they install on their own.",
                checkFailHeadline = "Couldn't check",
                checkFailDesc = "GitHub is unreachable or the request limit is used up. We'll try again later.",
                downloadFailHeadline = "Download interrupted",
                downloadFailDesc = "What is already downloaded is kept; retrying continues from the same place.",
                verifyFailHeadline = "The file failed verification",
                verifyFailDesc = "Its size, checksum or signature didn't match the release. The file was deleted and will not be installed.",
                installFailHeadline = "Installation failed",
                installFailDesc = "The system refused to install the package. You can retry or download the release by hand.",
                checkingHeadline = "Checking",
                checkingDesc = "Asking GitHub whether there is a new release.",
                update = "Update",
                install = "Install",
                defer = "Later",
                retry = "Retry",
                checkNow = "Check now",
                allowInstall = "Allow installs",
                cancelDownload = "Cancel download",
                close = "Close",
                openRelease = "Release page",
                storeHeadline = "Updates come from your store",
                storeDesc = "This build isn't signed with the author's key, for example it was installed from F-Droid. Built-in updating is off here and can't be turned on: new versions arrive through the store you installed it from.",
                openStore = "Open the app page",
                autoOnHeadline = "Auto-update is on",
                autoOnDesc = "Vetro checks releases on its own, downloads them over Wi\u2011Fi and verifies the signature before installing.",
                installedLabel = "Installed",
                latestLabel = "Latest release",
                checkedLabel = "Checked",
                neverChecked = "not yet",
                justNow = "just now",
                ago = { Res.string.update_ago },
                hoursAgo = { Res.string.update_hours_ago },
                daysAgo = { Res.string.update_days_ago },
                whatsNewHeading = "What's new",
                noNotes = "This release has no notes",
                securityHeading = "Security",
                signedByKey = "Signed with the author's key",
                fingerprint = "SHA-256 fingerprint",
                verifyInfo = "Before installing, Vetro checks the file size, the SHA-256 checksum and the signature: a package signed with another key will not be installed.",
                mb = "MB",
                mbPerSec = "MB/s",
                autoUpdateTitle = "Vetro updates",
                autoUpdateDesc = "When an update is downloaded and waits for confirmation",
                autoUpdateInstalledTitle = "Vetro update ready",
                autoUpdateInstalledDesc = { Res.string.update_automatic_installed_desc },
                autoUpdatePermDesc = "Allow installs so updates can install on their own",
            )

        /**
         * Picks the set for a language. Only Language.RU gets Russian; any other value, including
         * languages added later, gets the English set rather than failing.
         */
        fun forLanguage(language: Language): UpdateStrings =
            when (language) {
                // The sets are shared instances from the companion object, so every caller gets
                // the same object and nothing is rebuilt per call.
                Language.RU -> ruStrings
                else -> enStrings
            }
    }
}
