package app.audiobook

import app.media2.BookEdition

// Сведения о произведении для карточки книги.
data class BookWorkInfo(
    val workKey: String,
    val originalTitle: String?,
    // Год первого издания.
    val firstPublishYear: Int?,
    val editionCount: Int,
    // Издание-кандидат.
    val edition: BookEdition?,
    // Адрес обложки или null.
    val coverUrl: String?,
    // Описание произведения или null.
    val description: String?,
)
