package app.audiobook

// Вариант обложки: url и короткая подпись.
data class CoverOption(val url: String, val caption: String)
