/*
 * Adds a season screen's rows to a lazy list in a fixed order: a header, one row per season, then
 * a status row. Callbacks and state are passed through to the item composables unchanged.
 */
package app.episodes

import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.example.myapplication.domain.seasons.SeasonInfo
import java.util.LinkedHashMap

fun LazyListScope.seasonListContent(
    title: String,
    seriesId: String,
    seasons: List<SeasonInfo>,
    statusEntries: List<*>,
    estimateExperienceNeed: () -> Int,
    onLoadSeasonEpisodes: (SeasonInfo) -> Unit,
    statusState: MutableState<Boolean>,
    onStatusClick: () -> Unit,
    onSeasonClick: () -> Unit,
    isCompact: Boolean,
    showStatus: Boolean,
) {
    item(key = "phone") {
        PhoneHeader(isCompact, title, seriesId, estimateExperienceNeed)
    }

    // Each season row is keyed by seasonNumber, so season numbers must be unique, as lazy list
    // keys must be.
    items(
        seasons,
        key = { info -> info.seasonNumber },
    ) { info ->
        SeasonItemRenderer(info, title, seriesId, isCompact, onSeasonClick, onLoadSeasonEpisodes)
    }

    item(key = "status") {
        DeviceStatusItem(isCompact, showStatus, statusEntries, onStatusClick, statusState)
    }
}
