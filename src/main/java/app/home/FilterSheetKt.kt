/*
 * Shows a scrollable bottom sheet where the user picks a catalog sort order and filters, and only
 * hands the choices back when they press apply. FilterSheet builds one SearchFilterState from the
 * incoming sort, filter, genre tags and category type, and passes that same object to the header,
 * sort rows, status chips, genre picker and three range sliders. Each of those reads the state and
 * writes user edits straight into it. The apply button reads the sort pair, toFilter(), the genres
 * and the category type, passes them to onApply, and then calls onDismiss. Back press, sheet
 * dismissal and a close without applying only call onDismiss.
 */
package app.home

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.components.SliderRange
import app.genres.GenrePicker
import app.haptics.HapticType
import app.model.AppStrings
import app.model.CatalogFilter
import app.library.model.SortOption
import app.library.model.WatchStatus
import app.overlay.SheetController
import app.anilist.Language
import app.sheet.AppBottomSheet
import app.sheet.rememberAppSheetState
import app.sorting.SortOptionRow
import app.sorting.sortOptionColor
import app.sorting.sortOptionIcon
import app.status.chipColor
import app.text.HapticFeedback
import app.theme.AccentColor
import app.theme.SmoothShape
import app.theme.chipBackground
import app.theme.isDarkTheme
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Adds up to 82.dp; the first two terms equal the apply button's 54.dp height and 12.dp bottom
 * padding in SortItem.
 */
val ContentHeight = 54.dp + 12.dp + 16.dp

// Full-width button tinted with the color of the current sort option.
@Composable
fun SortItem(
    state: SearchFilterState,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Color comes from the first element of the sort pair, so the apply button changes tint
    // whenever another sort option is picked.
    val color = sortOptionColor(state.sortOption.value.first)
    val shape = RoundedCornerShape(27.dp)
    val black = Color.Black

    // The shadow comes before clip and uses clip = false, so it draws outside the rounded shape;
    // clip then bounds the background and the click area. A 27.dp radius is half the 54.dp height,
    // so both ends are fully round.
    Box(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .height(54.dp)
            .shadow(
                elevation = 14.dp,
                shape = shape,
                clip = false,
                ambientColor = black.copy(alpha = 0.35f),
                spotColor = black.copy(alpha = 0.45f)
            )
            .clip(shape)
            .background(color)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The text contrast switches at luminance 0.2: light sort colors get near-black text and
        // dark ones get white.
        Text(
            text = text,
            color = if (color.luminance() > 0.2f) black.copy(alpha = 0.85f) else Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
        )
    }
}

// Lays chips out two per row; the callback receives the chip's index in the flat list.
@Composable
fun TagGroups(groups: List<ChipSpec>, isDark: Boolean, onToggle: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        groups.chunked(2).forEachIndexed { rowIndex, group ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The flat index is rowIndex * 2 + columnIndex; for example, the first chip of the
                // second row (rowIndex 1, columnIndex 0) reports index 2.
                group.forEachIndexed { columnIndex, chip ->
                    TagChip(chip, isDark, { onToggle(rowIndex * 2 + columnIndex) }, Modifier.weight(1f))
                }
                // An odd chip count leaves one chip in the last row, and the spacer keeps it at
                // half width instead of stretching. For example, 5 chips give rows of 2, 2 and 1
                // plus a spacer.
                if (group.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws a toggle chip with the label on the left and a circular mark on the right. The mark is
 * filled with the chip color and shows a white check when selected, and is outlined otherwise. The
 * selected background tint uses alpha 0.22 in dark theme and 0.14 in light theme; unselected chips
 * use chipBackground.
 */
@Composable
fun TagChip(
    chip: ChipSpec,
    isDark: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier
) {
    val markSize = 26.dp
    val shape = SmoothShape(markSize)
    val selected = chip.selected
    val color = chip.color
    val bg = if (selected) color.copy(alpha = if (isDark) 0.22f else 0.14f)
    else chipBackground(isDark)

    Row(
        modifier = modifier
            .height(52.dp)
            .clip(shape)
            .background(bg)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onToggle
            )
            .padding(start = 14.dp, end = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label takes the width left after the mark, and a long label is cut off on a single
        // line rather than ellipsized.
        Text(
            text = chip.label,
            modifier = Modifier
                .weight(1f)
                .padding(end = 6.dp),
            color = if (selected) color else MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            letterSpacing = (-0.1).em,
            overflow = TextOverflow.Clip,
            maxLines = 1,
        )
        Box(
            modifier = Modifier
                .size(markSize)
                .clip(CircleShape)
                .then(
                    if (selected) {
                        Modifier.background(color)
                    } else {
                        Modifier.border(
                            BorderStroke(2.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.22f)),
                            CircleShape
                        )
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
            }
        }
    }
}

// Maps a 0..1 slider position to an episode count on a cubic scale (1..2000).
fun rangeScore(sliderValue: Float): Int {
    val t = sliderValue.coerceIn(0f, 1f)
    // For example, t = 0.5 gives 0.125 * 1999 + 1 = 250.875, which rounds to 251. The ends map t =
    // 0 to 1 and t = 1 to 2000. The cubic curve leaves most of the slider travel for small counts.
    val count = (t.toDouble().pow(3).toFloat() * 1999f + 1).roundToInt()
    return count.coerceIn(1, 2000)
}

/**
 * Used only for display formatting. For example, 7.25f becomes 72.5, rounds up to 73, and returns
 * 7.3.
 */
fun roundToTenth(f: Float): Float = (f * 10f).roundToInt() / 10f

// ── Sort Section ───────────────────────────────────────────────

@Composable
fun SortSection(
    state: SearchFilterState,
    strings: AppStrings,
    isDark: Boolean
) {
    val view = LocalView.current
    val current = state.sortOption.value
    val selectedOption = current.first
    val reversed = current.second

    val rating = SortOption.RATING
    // All three rows follow one pattern: only the selected row's subtitle shows the direction
    // text, and the others show their own hint. The row order is rating, episodes, title.
    SortOptionRow(
        sortOptionIcon(rating),
        sortOptionColor(rating),
        strings.rating,
        if (selectedOption == rating) {
            if (reversed) strings.sortReversed else strings.sortNormal
        } else {
            strings.ratingSortHint
        },
        selectedOption == rating,
        isDark,
        { toggleSortOption(view, state, SortOption.RATING) }
    )

    val episodes = SortOption.EPISODES
    SortOptionRow(
        sortOptionIcon(episodes),
        sortOptionColor(episodes),
        strings.episodes,
        if (selectedOption == episodes) {
            if (reversed) strings.sortReversed else strings.sortNormal
        } else {
            strings.episodesSortHint
        },
        selectedOption == episodes,
        isDark,
        { toggleSortOption(view, state, SortOption.EPISODES) }
    )

    val title = SortOption.TITLE
    SortOptionRow(
        sortOptionIcon(title),
        sortOptionColor(title),
        strings.title,
        if (selectedOption == title) {
            if (reversed) strings.sortReversed else strings.sortNormal
        } else {
            strings.titleSortHint
        },
        selectedOption == title,
        isDark,
        { toggleSortOption(view, state, SortOption.TITLE) }
    )
}

// Selecting the active option flips its direction; any other option starts unreversed.
fun toggleSortOption(view: View, state: SearchFilterState, option: SortOption) {
    // Haptics fire on every tap, including a repeat tap on the active option that only flips
    // direction.
    HapticFeedback.perform(
        view,
        HapticType.Light
    )
    val current = state.sortOption.value
    // Traces: with (RATING, false), tapping RATING gives (RATING, true); tapping TITLE gives
    // (TITLE, false).
    val reversed = if (current.first == option) !current.second else false
    state.sortOption.value = option to reversed
}

// ── Section Header ─────────────────────────────────────────────

@Composable
fun FilterSectionHeader(title: String, value: String, isDark: Boolean) {
    // The title takes all free width, so the value sits at the right edge. The value is dimmer in
    // light theme (alpha 0.5) than in dark theme (alpha 0.6).
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = MaterialTheme.colorScheme.onSurface
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isDark) 0.6f else 0.5f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.SansSerif,
        )
    }
}

// ── Status Section ─────────────────────────────────────────────

@Composable
fun StatusFilter(
    state: SearchFilterState,
    strings: SortFilterStrings,
    english: Boolean,
    isDark: Boolean,
    textColor: Color,
) {
    val view = LocalView.current
    // Shows the number of selected statuses against a fixed 3.
    FilterSectionHeader(
        strings.sectionStatus,
        "${state.statuses.size}/3",
        isDark
    )

    val fallbackColor = textColor.copy(alpha = 0.72f)
    val selectedStatuses = state.statuses
    // The All chip is index 0 and is selected when no status is chosen. The status chips follow
    // WatchStatus.entries order, so the entry at position k arrives in toggleStatus as flat index
    // k + 1.
    val statusChips = buildList {
        add(ChipSpec(AccentColor, strings.all, selectedStatuses.isEmpty()))
        for (status in WatchStatus.entries) {
            // The english flag picks each status's English or Russian label.
            val label = if (english) status.english else status.russian
            val selected = selectedStatuses.contains(status)
            add(ChipSpec(status.chipColor(fallbackColor), label, selected))
        }
    }

    TagGroups(
        statusChips,
        isDark,
        { index ->
            HapticFeedback.perform(view, HapticType.Light)
            state.toggleStatus(index)
        }
    )
}

// ── Genre Section ──────────────────────────────────────────────

@Composable
fun GenreFilter(
    state: SearchFilterState,
    strings: AppStrings,
    language: Language,
    sortStrings: SortFilterStrings,
    isDark: Boolean
) {
    val view = LocalView.current
    FilterSectionHeader(
        sortStrings.sectionGenres,
        "${state.genres.size}/3",
        isDark
    )

    // This single All chip is laid out at half width beside a spacer. Its callback ignores the
    // index and clears every genre.
    val allChip = ChipSpec(AccentColor, sortStrings.all, state.genres.isEmpty())
    TagGroups(
        listOf(allChip),
        isDark,
        { _ ->
            HapticFeedback.perform(view, HapticType.Light)
            state.clearGenres()
        }
    )
    Spacer(Modifier.height(10.dp))
    // The picker receives the current genre list and category type, and each tap is forwarded as a
    // (category, genre) pair to toggleGenre.
    GenrePicker(
        strings,
        language,
        state.genres,
        state.categoryType.value,
        { category, genre ->
            HapticFeedback.perform(view, HapticType.Light)
            state.toggleGenre(category, genre)
        }
    )
}

// ── Year Section ───────────────────────────────────────────────

@Composable
fun YearFilter(
    state: SearchFilterState,
    strings: SortFilterStrings,
    currentYear: Int,
    hiddenCount: Int,
    isDark: Boolean,
    textColor: Color
) {
    val range = state.yearRange.value
    // The range counts as narrowed only if, after rounding, it no longer spans 1950 through
    // currentYear. For example, with currentYear 2024, 1950.2..2024.4 rounds to 1950..2024 and is
    // not narrowed.
    val isNarrowed = !(range.start.roundToInt() <= 1950 && range.endInclusive.roundToInt() >= currentYear)

    FilterSectionHeader(
        strings.sectionYear,
        "${range.start.roundToInt()} \u2013 ${range.endInclusive.roundToInt()}",
        isDark
    )
    SliderRange(
        value = range,
        onValueChange = { state.yearRange.value = it },
        valueRange = 1950f..currentYear.toFloat(),
        steps = (currentYear - 1950).coerceAtLeast(1),
        stepsPerUnit = 1
    )
    // The hidden-items note appears only when the year range excludes some years and hiddenCount
    // is positive.
    if (isNarrowed && hiddenCount > 0) {
        Text(
            text = strings.hiddenCountFormat.format(hiddenCount),
            color = textColor.copy(alpha = 0.5f),
            fontSize = 12.sp,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 16.sp,
        )
    }
}

// ── Rating Section ─────────────────────────────────────────────

@Composable
fun RatingFilter(
    state: SearchFilterState,
    strings: SortFilterStrings,
    isDark: Boolean
) {
    val range = state.ratingRange.value
    // Locale.US keeps a decimal point in the header whatever the device locale; for example, 7.25
    // shows as "7.3".
    val start = "%.1f".format(Locale.US, roundToTenth(range.start))
    val end = "%.1f".format(Locale.US, roundToTenth(range.endInclusive))

    FilterSectionHeader(
        strings.sectionRating,
        "$start \u2013 $end",
        isDark
    )
    // 100 steps over 0..10 at 10 per unit gives tenth-of-a-point positions.
    SliderRange(
        value = range,
        onValueChange = { state.ratingRange.value = it },
        valueRange = 0f..10f,
        steps = 100,
        stepsPerUnit = 10
    )
}

// ── Episodes Section ───────────────────────────────────────────

@Composable
fun ScoreFilter(
    state: SearchFilterState,
    strings: SortFilterStrings,
    isDark: Boolean
) {
    val range = state.scoreRange.value
    // The slider stores raw 0..1 positions, and rangeScore converts them to episode counts here
    // only for display.
    val start = rangeScore(range.start)
    val end = rangeScore(range.endInclusive)

    // The top of the scale maps to 2000, shown as "2000+". For example, an end of 1.0 reads "… –
    // 2000+".
    FilterSectionHeader(
        strings.sectionEpisodes,
        if (end >= 2000) "$start \u2013 2000+" else "$start \u2013 $end",
        isDark
    )
    // No steps are passed, and the stored range stays a raw fraction, not an episode count.
    SliderRange(
        value = range,
        onValueChange = { state.scoreRange.value = it },
        valueRange = 0f..1f
    )
}

// ── Header ─────────────────────────────────────────────────────

@Composable
fun FilterSheetHeader(
    state: SearchFilterState,
    strings: AppStrings,
    sortStrings: SortFilterStrings,
    textColor: Color
) {
    val view = LocalView.current
    Row(verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = strings.filtersTitle,
                color = textColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
                letterSpacing = (-0.3).em,
            )
            Text(
                text = strings.filtersSubtitle,
                modifier = Modifier.padding(top = 2.dp, bottom = 14.dp),
                color = textColor.copy(alpha = 0.5f),
                fontSize = 13.sp,
                fontFamily = FontFamily.SansSerif,
            )
        }

        // The reset action is only offered while some filter is set.
        val filter = state.toFilter()
        // The sort option is not part of this check, so changing only the sort never shows Reset.
        // Genres are read from the state itself.
        val isEmpty = filter.statuses.isEmpty() && filter.years == null && filter.rating == null &&
            filter.episodes == null && state.genres.isEmpty()
        if (!isEmpty) {
            // The same 6.dp is used outside the clip as a top offset and inside it as padding, so
            // the clickable pill extends around the text.
            val verticalPadding = 6.dp
            Text(
                text = sortStrings.reset,
                modifier = Modifier
                    .padding(top = verticalPadding)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            HapticFeedback.perform(view, HapticType.Light)
                            state.reset()
                        }
                    )
                    .padding(horizontal = 10.dp, vertical = verticalPadding),
                color = AccentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
            )
        }
    }
}

// ── Sheet ──────────────────────────────────────────────────────

@Composable
fun FilterSheet(
    controller: SheetController,
    strings: AppStrings,
    currentLanguage: Language,
    sortOption: SortOption,
    sortReversed: Boolean,
    filter: CatalogFilter,
    filterSelectedTags: List<String>,
    filterCategoryType: String,
    hiddenCount: Int,
    onDismiss: () -> Unit,
    onApply: (SortOption, Boolean, CatalogFilter, List<String>, String) -> Unit,
) {
    // Assembles the whole sheet and owns the working filter state.
    val isDark = isDarkTheme()
    val isRussian = currentLanguage == Language.RU
    // The English or Russian string set is recomputed only when the language switches between
    // Russian and anything else.
    val sortStrings = remember(isRussian) {
        if (isRussian) SortFilterStrings.RUSSIAN else SortFilterStrings.ENGLISH
    }
    val textColor = MaterialTheme.colorScheme.onSurface
    // The year is read once and remembered without keys, so it stays fixed while this composable
    // remains in composition.
    val currentYear = remember { Calendar.getInstance().get(Calendar.YEAR) }
    val visible = controller.visible.value
    // Recreated whenever the incoming values change or the sheet is shown again.
    val state = remember(sortOption, sortReversed, filter, filterSelectedTags, filterCategoryType, visible) {
        SearchFilterState(sortOption, sortReversed, filter, filterSelectedTags, filterCategoryType, currentYear)
    }
    // Dismissing through the sheet's own state goes to the same onDismiss as the back press,
    // without applying.
    val sheetState = rememberAppSheetState { onDismiss() }
    // The height cap is 90% of the screen height in dp, converted to Dp in heightIn below.
    val maxHeight = LocalConfiguration.current.screenHeightDp * 0.9f

    BackHandler { onDismiss() }

    Box(modifier = Modifier.fillMaxSize()) {
        AppBottomSheet(
            controller,
            onDismiss,
            isDark,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeight.dp),
            sheetState = sheetState,
        ) {
            // The content scrolls inside the height-capped sheet, so long genre lists stay
            // reachable.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp)
            ) {
                FilterSheetHeader(state, strings, sortStrings, textColor)
                SortSection(state, strings, isDark)
                StatusFilter(state, sortStrings, !isRussian, isDark, textColor)
                GenreFilter(state, strings, currentLanguage, sortStrings, isDark)
                YearFilter(state, sortStrings, currentYear, hiddenCount, isDark, textColor)
                RatingFilter(state, sortStrings, isDark)
                ScoreFilter(state, sortStrings, isDark)
                SortItem(
                    state,
                    sortStrings.apply,
                    {
                        // onApply runs before onDismiss, so the caller receives the chosen sort,
                        // filter, genres and category type before the sheet closes.
                        val sort = state.sortOption.value
                        onApply(sort.first, sort.second, state.toFilter(), state.genres, state.categoryType.value)
                        onDismiss()
                    },
                    Modifier.padding(top = 24.dp)
                )
            }
        }
    }
}
