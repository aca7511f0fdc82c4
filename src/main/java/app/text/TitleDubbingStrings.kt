package app.text

/** UI строки дубляжа тайтла. */
data class TitleDubbingStrings(
    val title: String,
    val subtitle: String,
    val contentDescription: String,
    val runningTemplate: String,
    val resultTemplate: String,
    val resultNothing: String,
    val resultNoneFilled: String,
    val resultFailed: String,
    val noAiTitle: String,
    val noAiMessage: String,
    val noAiConnect: String,
    val noAiCancel: String,
)
