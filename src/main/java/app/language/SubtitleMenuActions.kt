package app.language

/** The pages of the player's subtitle menu. */
enum class Page { ROOT }

/** The subtitle menu's actions on the Whisper subtitles (with [CycleLanguage], [Open] and [DownloadModel]). */
data object StopAction : Language

data object ReplayAction : Language

data object RetryAction : Language

data object SubtitleRequestAction : Language

data object ResumeAction : Language

/** An action the menu does not know: nothing happens. */
data object IdleAction : Language
