/*
 * Renders a book detail screen: a header with a blurred backdrop and the cover, and over it a
 * vertically scrolling column whose leading spacer lets a rounded panel slide up across the
 * cover's lower part. One scrollState drives both the column scroll and the header's translation,
 * so the header moves at half the content's speed. The panel shows the title, authors, the
 * download, play and chapters actions, narration error states and a listening progress bar. Below
 * those it shows either the loaded details (metadata grid, narrations, expandable description,
 * tags) or, when bookDetails is null, an error state with a possible retry. Every user action
 * leaves through the passed callbacks, and the only state kept here is the description's expanded
 * flag.
 */
package app.audiobook.detail

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import book.BookDetails
import app.core.work.AsyncImage
import com.phnem.vetro.R
import components.ActionButton
import components.InfoGrid
import components.InfoItem
import components.SectionTitle
import format.formatDuration
import theme.Accent
import theme.polysans
import theme.rememberSmoothFlingBehavior
import widgets.PanelHandle

/**
 * Declared on BoxWithConstraintsScope so that maxHeight, the constraint height of the enclosing
 * box, is available for the panel's minimum height below.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BoxWithConstraintsScope.BookDetailContent(
    scrollState: ScrollState,
    imageUrl: String?,
    isSelected: Boolean,
    contentColor: Color,
    tintColor: Color,
    uiState: BookDetailUiState,
    labels: BookDetailLabels,
    title: String,
    panelBrush: Brush,
    headerHeight: Dp,
    coverOverlap: Dp,
    bookDetails: BookDetails?,
    onNarrationClick: (Int) -> Unit,
    onRetry: () -> Unit,
    onTagClick: (String) -> Unit,
    isDownloaded: Boolean,
    onDownloadClick: () -> Unit,
    onPlayClick: () -> Unit,
    onChaptersClick: () -> Unit,
) {
    // Header: blurred backdrop with the cover, moved along with the scroll position
    Box(
        modifier = Modifier.fillMaxWidth()
                .height(headerHeight)
                .graphicsLayer { translationY = -scrollState.value * 0.5f },
        contentAlignment = Alignment.Center
    ) {
        // With no URL there is no backdrop image, and only the dim overlay and the cover remain in
        // the header.
        if (imageUrl != null) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().blur(40.dp)
            )
        }
        // Dim overlay over the backdrop
        Box(
            modifier = Modifier.fillMaxSize()
                    .background(Color.Black.copy(alpha = if (isSelected) 0.38f else 0.18f))
        )

        // The bottom padding is added inside the centered Box, so the cover sits above the center
        // by half of coverOverlap; for example, an overlap of 40dp lifts it 20dp, leaving room for
        // the panel to cover its lower edge.
        Cover(
            imageUrl = imageUrl,
            title = title,
            modifier = Modifier.padding(bottom = coverOverlap)
                    .size(width = 188.dp, height = 282.dp),
            elevation = 18.dp
        )
    }

    // Declared after the header Box, so it draws on top of it. Scrolling 200px here moves the
    // header up by 100px through its graphicsLayer translation.
    Column(
        modifier = Modifier.fillMaxSize()
                .verticalScroll(scrollState, flingBehavior = rememberSmoothFlingBehavior())
    ) {
        // Lets the panel overlap the lower part of the cover
        Spacer(modifier = Modifier.height(headerHeight - coverOverlap))

        // The minimum height of maxHeight plus the spacer above makes the content taller than the
        // viewport. The panel can therefore always scroll up by headerHeight - coverOverlap, even
        // for books with little content.
        Column(
            modifier = Modifier.fillMaxWidth()
                    .heightIn(min = maxHeight)
                    .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
                    .background(panelBrush)
                    .padding(horizontal = 20.dp)
        ) {
            // The handle's look follows isSelected, like the colors of the other controls in this
            // panel.
            PanelHandle(isSelected)
            Spacer(modifier = Modifier.height(6.dp))

            // Title
            Text(
                text = title,
                color = tintColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = polysans,
                lineHeight = 34.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )

            // Authors
            bookDetails?.info?.let { info ->
                Spacer(modifier = Modifier.height(4.dp))
                // Shown whenever info exists; an empty authors list yields an empty string rather
                // than hiding the line.
                Text(
                    text = info.authors.joinToString(", "),
                    color = contentColor,
                    fontSize = 16.sp,
                    fontFamily = polysans
                )
            }

            Spacer(modifier = Modifier.height(18.dp))

            // Actions
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Its look follows isDownloaded; the click is only forwarded, and any download
                // logic belongs to the caller.
                DownloadButton(
                    label = labels.downloadLabel,
                    onClick = onDownloadClick,
                    isDownloaded = isDownloaded,
                    isSelected = isSelected
                )
                // Only unfinished progress with a position counts as resumable
                val progress = uiState.progress?.takeIf { !it.isFinished && it.position > 0L }
                // Only the label changes between resume and play: both cases call the same
                // onPlayClick. A position of 0 or finished progress gives the play label.
                ActionButton(
                    text = if (progress != null) labels.resumeLabel else labels.playLabel,
                    icon = painterResource(R.drawable.ph_play_fill),
                    containerColor = Accent,
                    contentColor = Color.White,
                    onClick = onPlayClick,
                    modifier = Modifier.weight(1f)
                )
                // Colors invert with isSelected: white on black when unselected, black on white
                // when selected.
                ActionButton(
                    text = labels.chaptersButtonLabel,
                    icon = painterResource(R.drawable.ph_list_dashes),
                    containerColor = if (isSelected) Color.White else Color.Black,
                    contentColor = if (isSelected) Color.Black else Color.White,
                    onClick = onChaptersClick,
                    modifier = Modifier.weight(1f)
                )
            }

            // Narration loading / error states
            if (uiState.isNarrationConnectionError) {
                // A connection error takes precedence, so at most one narration error message is
                // shown.
                ErrorState(message = labels.connectionErrorMessage, isConnectionError = true)
            } else if (uiState.narrationLoadFailed) {
                ErrorState(message = labels.narrationErrorMessage)
            }

            // Listening progress; total length in milliseconds from the chapter durations
            val totalDurationMillis = bookDetails?.chapterDurations
                ?.takeIf { durations -> durations.all { it != null } }
                ?.let { durations -> durations.sumOf { it!! } * 1000 }
            // The total above treats chapterDurations as seconds, multiplying their sum by 1000,
            // and is null if any entry is null. An empty list passes the all-check and sums to 0,
            // which the positive check below rejects.
            val currentProgress = uiState.progress
            if (currentProgress != null) {
                val position = currentProgress.position
                // The bar needs a positive total and a positive position, and the position is
                // compared directly with the millisecond total. Finished progress is not excluded
                // here, unlike for the play button label.
                if (totalDurationMillis != null && totalDurationMillis > 0L && position > 0L) {
                    Spacer(modifier = Modifier.height(14.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth()
                                .height(4.dp)
                                .clip(CircleShape)
                                .background(tintColor.copy(alpha = 0.12f))
                    ) {
                        // Fill fraction is position over total; e.g. 1,800,000 of 3,600,000 ms
                        // fills half. coerceIn clamps a position past the total to a full bar.
                        Box(
                            modifier = Modifier.fillMaxWidth((position.toFloat() / totalDurationMillis).coerceIn(0f, 1f))
                                    .height(4.dp)
                                    .background(Accent)
                        )
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // Remaining time is clamped at zero and divided by 1000 before formatting;
                    // e.g. 3,600,000 - 1,800,000 ms gives 1800 seconds. Integer division drops any
                    // sub-second remainder.
                    Text(
                        text = labels.formatRemaining(
                            formatDuration(labels, (totalDurationMillis - position).coerceAtLeast(0L) / 1000)
                        ),
                        color = contentColor,
                        fontSize = 13.sp,
                        fontFamily = polysans
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))

            // Loaded details
            bookDetails?.let { details ->
                val sourceName = if (uiState.sourceId == "local") labels.localSourceName else uiState.sourceName
                // Rebuilt on each composition together with the icon map below. Lookups use
                // getValue, which throws for a missing key, and every key used below is present in
                // the map.
                val info = details.info
                val iconMap = mapOf(
                    "rating" to painterResource(R.drawable.ph_star),
                    "duration" to painterResource(R.drawable.ph_clock),
                    "chapters" to painterResource(R.drawable.ph_list_numbers),
                    "year" to painterResource(R.drawable.ph_calendar_blank),
                    "genre" to painterResource(R.drawable.ph_tag),
                    "narrator" to painterResource(R.drawable.ph_microphone),
                    "author" to painterResource(R.drawable.ph_user),
                    "series" to painterResource(R.drawable.ph_books),
                    "narrations" to painterResource(R.drawable.ph_waveform),
                    "source" to painterResource(R.drawable.ph_headphones)
                )

                // Calculate duration from chapters if available, otherwise use the book info
                val chaptersDuration = details.chapterDurations.let { chapters ->
                    if (chapters.isNotEmpty() && chapters.all { it != null }) {
                        // Unlike the millisecond total above, an empty chapter list gives null
                        // here, so the duration falls back to info.duration.
                        chapters.filterNotNull().sum()
                    } else null
                }
                // A complete chapter sum wins over info.duration, and the chapters item below
                // still counts entries even when some durations are null.
                val totalDuration = chaptersDuration ?: info.duration
                val original = uiState.originalWork

                // listOfNotNull keeps the order written here as the grid order and drops each item
                // whose source is null, empty or filtered out. Rating 4.0 becomes "4.0 / 5". The
                // narrations item needs more than one narration, and a blank source name is
                // omitted. The original-title and first-published items reuse the series and year
                // icons.
                val allItems = listOfNotNull(
                    details.rating?.let { InfoItem("rating", iconMap.getValue("rating"), labels.ratingLabel, "%.1f / 5".format(it)) },
                    totalDuration?.let { InfoItem("duration", iconMap.getValue("duration"), labels.durationLabel, formatDuration(labels, it)) },
                    details.chapterDurations.size.takeIf { it > 0 }?.let { InfoItem("chapters", iconMap.getValue("chapters"), labels.chaptersLabel, labels.formatChapterCount(it)) },
                    info.year?.let { InfoItem("year", iconMap.getValue("year"), labels.yearLabel, it.toString()) },
                    info.genres.firstOrNull()?.let { InfoItem("genre", iconMap.getValue("genre"), labels.genreLabel, it) },
                    info.narrators.takeIf { it.isNotEmpty() }?.let { InfoItem("narrator", iconMap.getValue("narrator"), labels.narratorLabel, it.joinToString(", ")) },
                    info.authors.takeIf { it.isNotEmpty() }?.let { InfoItem("author", iconMap.getValue("author"), labels.authorLabel, it.joinToString(", ")) },
                    details.series?.let { InfoItem("series", iconMap.getValue("series"), labels.seriesLabel, it) },
                    // Original title
                    original?.title?.let { InfoItem("original", iconMap.getValue("series"), labels.originalTitleLabel, it) },
                    // First published year, only when it differs from the edition year
                    original?.firstPublishedYear?.takeIf { it != info.year }?.let {
                        // When info.year is null, any non-null first published year counts as
                        // different and is shown.
                        InfoItem("firstPublished", iconMap.getValue("year"), labels.firstPublishedLabel, it.toString())
                    },
                    // Narrations count
                    uiState.narrations.size.takeIf { it > 1 }?.let { count ->
                        InfoItem("narrations", iconMap.getValue("narrations"), labels.narrationsLabel, labels.formatNarrationCount(count))
                    },
                    // Source
                    sourceName.takeIf { it.isNotBlank() }?.let { InfoItem("source", iconMap.getValue("source"), labels.sourceLabel, it) }
                )

                // 1. Book metadata grid
                SectionTitle(
                    title = labels.detailsTitle,
                    tintColor = tintColor
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The grid receives the list already filtered, so it never sees an entry without a
                // value.
                InfoGrid(allItems, isSelected, null)

                Spacer(modifier = Modifier.height(24.dp))

                // 2. Narrations
                if (uiState.narrations.size > 1) {
                    // Shown only with more than one narration, the same threshold as the
                    // narrations count in the grid.
                    SectionTitle(
                        title = labels.narrationsTitle,
                        tintColor = tintColor
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Placed inside a FlowRow, so the options wrap onto new lines. Choosing
                        // one reports its index through onNarrationClick.
                        NarrationOptions(
                            uiState = uiState,
                            isSelected = isSelected,
                            onNarrationClick = onNarrationClick,
                            labels = labels
                        )
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                }

                // 3. Description, falling back to the original work's one
                val description = details.description?.takeIf { it.isNotBlank() } ?: original?.description
                // A blank own description falls back to the original work's description. A blank
                // fallback is not filtered, so it still shows the section.
                if (description != null) {
                    // Keyed by bookId, so opening another book starts collapsed. The state lives
                    // inside this branch and is dropped whenever the description becomes null.
                    val expanded = remember(uiState.bookId) { mutableStateOf(false) }
                    SectionTitle(
                        title = labels.descriptionTitle,
                        tintColor = tintColor
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // When collapsed the text is cut at 5 lines with an ellipsis. When expanded it
                    // is unlimited.
                    Text(
                        text = description,
                        color = contentColor,
                        fontSize = 14.sp,
                        fontFamily = polysans,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (expanded.value) Int.MAX_VALUE else 5
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    val interactionSource = remember { MutableInteractionSource() }
                    // The toggle is shown even when the text fits in 5 lines. With indication set
                    // to null it shows no press ripple, and only its own label changes.
                    Text(
                        text = if (expanded.value) labels.showLessLabel else labels.showMoreLabel,
                        modifier = Modifier.clip(CircleShape)
                                .background(tintColor.copy(alpha = 0.08f))
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = { expanded.value = !expanded.value }
                                )
                                .padding(horizontal = 18.dp, vertical = 10.dp),
                        color = tintColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = polysans
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                }

                // 4. Tags
                if (uiState.tags.isNotEmpty()) {
                    SectionTitle(
                        title = labels.tagsTitle,
                        tintColor = tintColor
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // A horizontally scrolling row that composes the chips lazily. Each chip
                    // passes its own tag string to onTagClick.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        items(uiState.tags) { tag ->
                            TagChip(tag = tag, tintColor = tintColor, onClick = { onTagClick(tag) })
                        }
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                }
            } ?: run {
                // Reached only when bookDetails is null. A connection error is checked first, then
                // not-found. Any other null-details state, including one with no flag set, shows
                // the generic error with a retry link.
                when {
                    uiState.isConnectionError -> ErrorState(
                        message = labels.connectionErrorMessage,
                        isConnectionError = true
                    )
                    uiState.isNotFound -> ErrorState(
                        message = labels.notFoundMessage
                    )
                    else -> {
                        ErrorState(message = labels.loadErrorMessage)
                        Spacer(modifier = Modifier.height(10.dp))
                        // The retry link uses the default clickable indication, unlike the
                        // description toggle, and calls onRetry directly.
                        Text(
                            text = labels.retryLabel,
                            modifier = Modifier.clickable(onClick = onRetry),
                            color = Accent,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = polysans
                        )
                    }
                }
            }

            // Bottom padding
            Spacer(modifier = Modifier.height(140.dp))
        }
    }
}
