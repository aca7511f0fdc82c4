/*
 * Turns a value into display text through the translator: kind 0 translates a string key, and any
 * other kind formats a TagScore as translated tag, rating and title count.
 */
package app.recommendations

import app.anilist.ChaptersContinuation
import app.flow.DownloadCancelled
import app.stats.TagScore
import java.util.Locale
import kotlin.jvm.functions.Function1

class RecommendationLabelFormatter(val translator: DownloadCancelled, val locale: ChaptersContinuation, val kind: Int) : Function1<Any, Any> {

    override fun invoke(value: Any): Any {
        if (kind == 0) return translator.translate(value as String, locale)
        value as TagScore
        // Locale.US fixes the decimal point and "%.2f" rounds to two places, so a rating of 4.5
        // with 12 titles gives "<tag>: 4.50 (12 titles)" on every device.
        return "${translator.translate(value.tagId, locale)}: ${String.format(Locale.US, "%.2f", value.averageRating)} (${value.titleCount} titles)"
    }
}
