package app.audiobooks.providers

/**
 * Раздача: id загрузки, её поля и битрейт в кбит/с (null — не найден).
 */
data class Release(
	val downloadId: String,
	val fields: LinkedHashMap<String, String>,
	val kbps: Int?
)
