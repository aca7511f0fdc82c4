package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

/**
 * Ход и состояние просмотра одного эпизода.
 *
 * @property rewatchCount Индекс «круга» просмотра (0 = первый просмотр).
 * @property unwatched «Сброс просмотра»: эпизод считается непросмотренным,
 *   [positionMs]/[durationMs] при этом сохраняются.
 */
@Serializable
data class EpisodePlaybackProgress(
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val updatedAtEpochMs: Long = 0L,
    val rewatchCount: Int = 0,
    val unwatched: Boolean = false,
) {
    /** Условно «досмотрено»: ≥85% или, для серий от 8 минут, ≥50% с остатком не более 105 с. */
    fun isWatched(): Boolean {
        if (unwatched) return false
        // Zero duration would divide by zero, and a position of zero means playback never started;
        // both count as not watched.
        if (durationMs <= 0L || positionMs <= 0L) return false
        // Clamping makes an overshooting position read as exactly 100% and keeps the remaining
        // time from going negative.
        val pos = positionMs.coerceAtMost(durationMs)
        val progress = pos.toDouble() / durationMs.toDouble()
        val remaining = durationMs - pos
        // For a 10-minute episode at 8:20, progress is about 0.83 but only 100 s remain, so it
        // counts as watched.
        return progress >= 0.85 ||
            (durationMs >= 8 * 60_000L && progress >= 0.5 && remaining <= 105_000L)
    }
}
