/*
 * Builds per-track release schedules from AniLibria, AniList and TMDB data and picks the release
 * to show. Each from* method maps one source to a TrackSchedule with previous and next points.
 * nextRelease searches tracks in the display language first and falls back to the rest.
 * findNextRelease checks only the first track that has any point, applying the finished flag, the
 * time order and the age window.
 */
package app.details

import app.anilist.AniListTitleEnrichment
import app.anilist.Language
import app.media2.AniLibriaScheduleItem
import app.media2.MetadataSource
import app.media2.TmdbEnrichment
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * Вычисления расписания выхода по данным AniLibria, AniList и TMDB.
 * Ближайший выход засчитывается, только если previous ≤ now < next и previous не старше [window].
 */
object ReleaseCalculator {
    /**
     * If the last release is older than two weeks, findNextRelease reports no upcoming release.
     */
    val window: Duration = Duration.ofDays(14)

    fun fromSourceSchedule(
        schedule: AniLibriaScheduleItem,
        today: LocalDate,
        zone: ZoneId,
    ): TrackSchedule? {
        val onAir = schedule.ongoing
        val previousInstant = schedule.lastReleasedAt
        // The local date of the last release lets the weekday guess skip a day that already had an
        // episode.
        val previousDate = previousInstant?.atZone(zone)?.toLocalDate()
        // A next date exists only while ongoing with a known next episode and publish day.
        // Example: publish day Wednesday, today Wednesday, released today, so the candidate moves
        // to next Wednesday.
        val nextDate =
            if (!onAir || schedule.nextEpisode == null) {
                null
            } else {
                schedule.publishDay?.let { weekday ->
                    today.with(TemporalAdjusters.nextOrSame(weekday)).let { candidate ->
                        if (candidate == previousDate) candidate.plusWeeks(1) else candidate
                    }
                }
            }
        // The next point is a date only, so exactTime is false for this track, and finished is the
        // inverse of ongoing.
        return TrackSchedule(
            OriginalTitleMode.RU,
            previousInstant?.let { ReleasePoint(instant = it) },
            nextDate?.let { ReleasePoint(date = it) },
            schedule.nextEpisode,
            !onAir,
            MetadataSource.ANILIBRIA,
        )
    }

    fun fromAnilist(anilist: AniListTitleEnrichment, now: Instant): TrackSchedule? {
        val nextAt = anilist.nextAiringAtEpochSec ?: return null
        // Only titles whose status is RELEASING, ignoring case, get a schedule.
        if (!anilist.status.equals("RELEASING", ignoreCase = true)) return null
        val nextInstant = Instant.ofEpochSecond(nextAt)
        // A missing episode number counts as the first, which leaves previous null.
        val nextEpisode = anilist.nextEpisode ?: 1
        // previous is estimated one week before next and capped at now. Example: next in 3 days
        // gives previous 4 days ago, inside the window.
        val previousInstant =
            if (nextEpisode > 1) minOf(nextInstant.minus(Duration.ofDays(7)), now) else null
        // The raw nextEpisode is stored, so a null stays null even though 1 was assumed above.
        return TrackSchedule(
            OriginalTitleMode.ORIGINAL,
            previousInstant?.let { ReleasePoint(instant = it) },
            ReleasePoint(instant = nextInstant),
            anilist.nextEpisode,
            false,
            MetadataSource.ANILIST,
        )
    }

    fun fromTmdb(tmdb: TmdbEnrichment): TrackSchedule {
        val status = tmdb.status
        val nextEpisodeInfo = tmdb.nextEpisode
        // Unrecognised original languages fall back to the ORIGINAL track.
        val track = parseLanguage(tmdb.originalLanguage) ?: OriginalTitleMode.ORIGINAL
        // Both points are dates only; finished is true for Ended or Canceled, ignoring case.
        return TrackSchedule(
            track,
            tmdb.lastEpisode?.airDate?.let { ReleasePoint(date = it) },
            nextEpisodeInfo?.airDate?.let { ReleasePoint(date = it) },
            nextEpisodeInfo?.number,
            status.equals("Ended", ignoreCase = true) || status.equals("Canceled", ignoreCase = true),
            MetadataSource.TMDB,
        )
    }

    /**
     * Accepts trimmed names or two-letter codes in any case; null and anything else give null.
     */
    fun parseLanguage(value: String?): OriginalTitleMode? =
        when (value?.trim()?.lowercase()) {
            "russian", "ru" -> OriginalTitleMode.RU
            "english", "en" -> OriginalTitleMode.EN
            else -> null
        }

    /** Сначала трек языка отображения, затем остальные треки в порядке входа. */
    fun nextRelease(
        displayLanguage: Language,
        schedules: List<TrackSchedule>,
        now: Instant,
        zone: ZoneId,
    ): NextRelease? {
        // Any display language other than RU prefers the EN track.
        val preferred = if (displayLanguage == Language.RU) OriginalTitleMode.RU else OriginalTitleMode.EN
        findNextRelease(schedules.filter { it.track == preferred }, now, zone)?.let { return it }
        // ORIGINAL tracks are reached only here, and the result is rebuilt with original set to
        // true.
        val fallback = findNextRelease(schedules.filter { it.track != preferred }, now, zone) ?: return null
        return NextRelease(fallback.track, fallback.episode, fallback.at, fallback.exactTime, fallback.source, true)
    }

    fun findNextRelease(schedules: List<TrackSchedule>, now: Instant, zone: ZoneId): NextRelease? {
        // Later tracks are ignored even if this one fails the checks below.
        val track = schedules.firstOrNull { it.next != null || it.previous != null } ?: return null
        if (track.finished) return null
        // A date-only next point dated today is kept after its noon has passed. Example: now is
        // 15:00 and the TMDB date is today, so the point is kept.
        val nextInstant = track.next?.toInstant(zone)
            ?.takeIf { it.isAfter(now) || track.next.date == now.atZone(zone).toLocalDate() } ?: return null
        // A missing previous point, or one in the future, means no release is reported.
        val previousInstant = track.previous?.toInstant(zone)?.takeIf { !it.isAfter(now) } ?: return null
        // Example: a previous release 15 days ago exceeds the 14-day window, so the result is
        // null.
        if (Duration.between(previousInstant, now) > window) return null
        return NextRelease(
            track.track,
            track.nextEpisode,
            nextInstant,
            track.next.instant != null,
            track.source,
            false,
        )
    }
}
