package com.example.myapplication.domain.enrichment.weblinks

import kotlinx.serialization.Serializable

/**
 * Кешированные ссылки для одного anime. Два независимых списка:
 *  - [ruLinks]: русскоязычные ссылки
 *  - [enLinks]: англоязычные ссылки
 *
 * Для каждого региона отдельно хранится время резолва ([ruResolvedAt],
 * [enResolvedAt]) и счётчик пустых результатов подряд ([ruEmptyStreak],
 * [enEmptyStreak]).
 */
@Serializable
data class WebLinksEntry(
    val animeId: String,
    val ruLinks: List<String> = emptyList(),
    val enLinks: List<String> = emptyList(),
    val ruResolvedAt: Long = 0L,
    val enResolvedAt: Long = 0L,
    val ruEmptyStreak: Int = 0,
    val enEmptyStreak: Int = 0,
)
