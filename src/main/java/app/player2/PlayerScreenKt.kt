/*
 * Renders an audiobook player as a bar at the bottom of the screen that a full-screen player
 * slides up over, with sheets for speed, parts, sleep timer, narration, sources and more opened on
 * top. AudiobookScreen gets its collaborators from Koin and derives a work id from the playing
 * book's uri. It also runs effects that sync narration alignment, recover chapters, announce track
 * changes and react to expand requests from the view model. One progress value, 0 when collapsed
 * and 1 when expanded, is moved by the bar's drag, the collapse button and predictive back, always
 * through expandPlayer and collapsePlayer. PlayerContent turns the view model's position into seek
 * bar progress, bookmark marks and time labels, and findSourceMatches builds the list for the
 * sources sheet.
 */
package app.player2

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.PredictiveBackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.alignment.BookAligner
import app.alignment.SubtitleLoader
import app.anilist.Language
import app.chapters.ChapterAnalyzer
import app.features.AudiobookFeatureGate
import app.haptics.HapticType
import app.haptics.Haptics
import app.haptics.performHaptic
import app.haptics.rememberHaptics
import app.helpers.AudioUrls
import app.library.AudiobookMarker as Bookmark
import app.library.AudiobookRepository as BookmarkRepository
import app.library.CoverImportResult
import app.library.CoverImporter
import app.library.LibraryRepository
import app.settings.PlayerPreferences
import app.restriction.AudiobookResolver as SourceResolver
import app.restriction.BookSource as AudiobookSource
import app.restriction.SourceAggregator as SourceSearch
import app.system.ImmersivePlayerEffect
import theme.AccentColor as Accent
import app.theme.AppFonts
import com.example.myapplication.audiobooks.chapters.ChapterRecoveryStore
import com.example.myapplication.audiobooks.chapters.RecoveredChapters
import com.phnem.vetro.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.random.Random
import normalization.normalizedNames
import org.koin.compose.getKoin
import org.koin.compose.koinInject
import org.koin.core.qualifier.named

/**
 * Height of the mini player bar that AudiobookScreen pins to the bottom of the screen.
 */
val ToolbarHeight = 56.dp

val ArtworkSize = 160.dp

private val PlayerTextStyle = TextStyle(
  fontFamily = AppFonts.Main,
  platformStyle = PlatformTextStyle(includeFontPadding = false),
  lineHeightStyle = LineHeightStyle(
    alignment = LineHeightStyle.Alignment.Center,
    trim = LineHeightStyle.Trim.Both,
  ),
)

/**
 * The audiobook player: a mini player that expands into the full player,
 * with its sheets, wired to the library and playback.
 */
@Composable
fun AudiobookScreen(
  language: Language?,
  modifier: Modifier = Modifier,
) {
  koinInject<AudiobookFeatureGate>()
  // The application context is taken so the playback binding, track announcements and toasts never
  // hold on to an activity.
  val context = LocalContext.current.applicationContext
  val resolver = koinInject<SourceResolver>()
  val viewModel = koinInject<PlayerViewModel>()
  val library = koinInject<LibraryRepository>()
  val preferences = koinInject<PlayerPreferences>()
  val koin = getKoin()
  // Resolved once per composition, since remember has no key; the qualifier picks the list
  // registered as the audiobook sources.
  val sources = remember { koin.get<List<AudiobookSource>>(named("audiobook_sources")) }
  val search = koinInject<SourceSearch>()
  // Rebuilt only when the language changes, so every child gets the same strings object between
  // changes.
  val strings = remember(language) { playerStrings(language) }
  val scope = rememberCoroutineScope()
  val view = LocalView.current
  // Shared animation value: 0 shows only the mini player, 1 only the full player, and values in
  // between show both, with the full player partly slid down.
  val expandProgress = remember { Animatable(0f) }
  // Target state, set at once while expandProgress is still animating; it drives the immersive
  // effect, enables predictive back and enables the full player's controls.
  val expanded = remember { mutableStateOf(false) }
  ImmersivePlayerEffect(expanded.value)

  // Keyed on the application context, so it starts once and is only restarted if that context
  // changes.
  LaunchedEffect(context) { playbackBinding(context, viewModel) }

  val book = viewModel.playingBook
  // Null when nothing is playing, the uri does not parse or it has no variant; every work-keyed
  // effect and lookup below then does nothing.
  val workId = book?.uri?.let(AudioUrls::parse)?.variant
  val chapterStore = koinInject<ChapterRecoveryStore>()
  val analyzer = koinInject<ChapterAnalyzer>()
  val recoveredChapters = chapterStore.recovered.collectAsState()
  // Recovered chapters are looked up by the work id's value; null until recovery has produced an
  // entry for this work.
  val chapters: RecoveredChapters? = if (workId != null) recoveredChapters.value[workId.value] else null
  val narrationStrings = remember(language) { narrationStrings(language) }
  val narrationModes = koinInject<NarrationModeStore>().modes.collectAsState()
  val subtitleLoader = koinInject<SubtitleLoader>()
  val aligner = koinInject<BookAligner>()
  // Falls back to OFF when there is no work id or no mode has been stored for it.
  val narrationMode = workId?.let { narrationModes.value[it] } ?: NarrationMode.OFF
  val trackId = book?.narrationId?.value

  // Restarts whenever the work, the mode or the narration track changes, cancelling the previous
  // sync so only the newest combination is aligned.
  LaunchedEffect(workId, narrationMode, trackId) {
    aligner.sync(workId, narrationMode, trackId, subtitleLoader, strings, viewModel)
  }
  // The key is the completeness flag, so recovery reruns when it goes from null to false and stops
  // being attempted once it becomes true; a null and a false flag both trigger recovery.
  LaunchedEffect(workId, chapters?.isComplete) {
    if (workId != null && chapters?.isComplete != true) {
      chapterStore.recover(workId, viewModel, analyzer, resolver, strings)
    }
  }

  // Seeded with the track index at first composition so opening the screen does not announce the
  // track that is already playing.
  val lastTrack = remember { mutableIntStateOf(viewModel.trackInfo.first) }
  val trackInfo = viewModel.trackInfo
  // Keyed on the whole pair, so it reruns on any change, but it announces only when the first
  // element moves; for example (3, a) to (3, b) stays silent, while (3, b) to (4, b) announces.
  LaunchedEffect(trackInfo) {
    if (trackInfo.first != lastTrack.intValue) {
      lastTrack.intValue = trackInfo.first
      viewModel.announceTrack(context, strings)
    }
  }

  // Seeded with the current count so a request made before this screen existed is not replayed;
  // for example, a count of 2 at first composition expands the player only when it becomes 3.
  val lastExpandRequest = remember { mutableIntStateOf(viewModel.expandRequestCount) }
  LaunchedEffect(Unit) {
    snapshotFlow { viewModel.expandRequestCount }.collect { count ->
      if (count != lastExpandRequest.intValue) {
        lastExpandRequest.intValue = count
        expanded.value = true
        expandProgress.animateTo(1f)
      }
    }
  }

  // The flow is rebuilt only when the library id changes, and the state reads false until its
  // first emission and for books outside the library.
  val isFavorite = remember(book?.workId) {
    val libraryId = book?.workId
    if (libraryId != null) library.isFavorite(libraryId.value) else flowOf(false)
  }.collectAsState(false)

  val bookmarkRepository = koinInject<BookmarkRepository>()
  // Bookmarks belong to a narration track, so switching tracks swaps the list; with no track it
  // stays empty.
  val bookmarks = remember(book?.narrationId) {
    val id = book?.narrationId?.value
    if (id != null) bookmarkRepository.bookmarks(id) else flowOf(emptyList())
  }.collectAsState(emptyList())

  val coverImporter = koinInject<CoverImporter>()
  // Null means the book's own artwork is shown; a value replaces the artwork uri in shownBook
  // below.
  val coverOverride = remember(book?.workId) {
    val libraryId = book?.workId
    if (libraryId != null) library.coverOverride(libraryId.value) else flowOf(null)
  }.collectAsState(null)

  val importing = remember { mutableStateOf(false) }
  // The picker hands back null when the user cancels, and the import is skipped then or when no
  // book is playing; importing stays true for the length of the import so the sheets can show it.
  val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
    if (uri != null && book != null) {
      scope.launch {
        importing.value = true
        val result = coverImporter.import(book, uri)
        importing.value = false
        showCoverImportResult(strings, context, result)
      }
    }
  }

  // Nothing below is composed without a book and a controller, while the state and effects above
  // keep running, so the player appears as soon as both exist.
  if (book == null || viewModel.controller == null) return

  // Only display code gets the overridden artwork; favorites, sheets and cover import keep using
  // the unmodified book.
  val shownBook = coverOverride.value?.let { book.copy(artworkUri = it) } ?: book
  val isExpanded = expanded.value
  // targetState is true while a sheet should be shown; currentState follows the enter and exit
  // animation.
  val sheetState = remember { MutableTransitionState(false) }
  // Kept set during the exit animation so the closing sheet keeps its content until the effect
  // below clears it.
  val sheet = remember { mutableStateOf<PlayerSheet?>(null) }
  // Results of the latest source search, replaced each time the sources sheet opens.
  val matchState = remember { mutableStateOf(NarrationChoice()) }
  val selectedMatch = remember { mutableStateOf<NarrationOption?>(null) }

  // Forget the sheet once it has finished hiding.
  LaunchedEffect(sheetState.currentState, sheetState.targetState) {
    // Both false means the sheet is hidden and not about to show, so its content can be dropped.
    if (!sheetState.currentState && !sheetState.targetState) {
      sheet.value = null
    }
  }

  // Only active with no sheet open, so back closes a sheet first. The gesture drives progress from
  // 1 toward 0 as it advances; when the flow completes the player collapses, and if it is
  // cancelled the collect throws, the collapse is skipped and progress animates back to 1.
  PredictiveBackHandler(enabled = isExpanded && sheet.value == null) { progress ->
    try {
      // Each event maps the gesture onto the player, for example a gesture progress of 0.3 puts
      // expandProgress at 0.7.
      progress.collect { event -> expandProgress.snapTo(1f - event.progress) }
    } catch (e: CancellationException) {
      scope.launch { expandProgress.animateTo(1f) }
      throw e
    }
    // Reached only when the progress flow completes normally, that is when the back gesture is
    // committed.
    collapsePlayer(scope, expanded, expandProgress)
  }
  // Starts the exit animation; the sheet itself is cleared later by the effect above, once hiding
  // ends.
  BackHandler(enabled = sheet.value != null) { sheetState.targetState = false }

  BoxWithConstraints(Modifier.fillMaxSize()) {
    val haptics = rememberHaptics(view)
    // Full height in pixels, used both to turn drag distance into progress and progress into the
    // full player's downward offset.
    val travel = constraints.maxHeight.toFloat()

    // Runs a new search each time the sheet switches to sources, so reopening it refreshes the
    // matches.
    LaunchedEffect(sheet.value) {
      if (sheet.value == PlayerSheet.Sources) {
        matchState.value = findSourceMatches(book, sources, search)
      }
    }

    // Hidden only at exactly 1, so during a drag or animation the bar stays under the sliding full
    // player.
    if (expandProgress.value < 1f) {
      MiniPlayer(
        book = shownBook,
        viewModel = viewModel,
        strings = strings,
        onClick = { expandPlayer(scope, expanded, expandProgress) },
        onLongClick = { toggleFavorite(book, view, scope, isFavorite, library) },
        onDragStop = {
          if (expandProgress.value > 0.5f) {
            expandPlayer(scope, expanded, expandProgress)
          } else {
            collapsePlayer(scope, expanded, expandProgress)
          }
        },
        onDrag = { delta ->
          scope.launch { expandProgress.snapTo((expandProgress.value - delta / travel).coerceIn(0f, 1f)) }
        },
        onAccessibilityAction = { _, _ -> expandPlayer(scope, expanded, expandProgress) },
        modifier = modifier.align(Alignment.BottomCenter).fillMaxWidth().height(ToolbarHeight),
      )
    }

    // At progress 0.25 with 2000 px of travel, the backdrop and content sit 1500 px down; both use
    // the same offset so they move together.
    if (expandProgress.value > 0f) {
      CoverBackdrop(shownBook.artworkUri, Modifier.fillMaxSize().graphicsLayer { translationY = (1f - expandProgress.value) * travel })
      PlayerContent(
        book = shownBook,
        viewModel = viewModel,
        strings = strings,
        haptics = haptics,
        isFavorite = isFavorite.value,
        enabled = isExpanded,
        onCollapse = { collapsePlayer(scope, expanded, expandProgress) },
        onToggleFavorite = { toggleFavorite(book, view, scope, isFavorite, library) },
        onOpenSheet = { opened ->
          sheet.value = opened
          sheetState.targetState = true
        },
        bookmarks = bookmarks.value,
        sourceCount = sources.size,
        onAddBookmark = { viewModel.addBookmark() },
        modifier = Modifier.fillMaxSize().graphicsLayer { translationY = (1f - expandProgress.value) * travel },
      )
    }

    // Always composed; sheetState alone decides whether a sheet is visible.
    PlayerSheets(
      state = sheetState,
      sheet = sheet,
      book = book,
      viewModel = viewModel,
      strings = strings,
      narrationStrings = narrationStrings,
      narrationModes = narrationModes.value,
      chapters = chapters,
      workId = workId,
      sources = sources,
      matchState = matchState,
      selectedMatch = selectedMatch,
      bookmarks = bookmarks.value,
      bookmarkRepository = bookmarkRepository,
      preferences = preferences,
      library = library,
      coverImporter = coverImporter,
      onPickCover = { coverPicker.launch("image/*") },
      importing = importing.value,
      context = context,
    )
  }
}

/**
 * Clears expanded at once, which disables the full player's controls and predictive back before
 * the animation starts; the animation runs from wherever progress is, including mid-drag.
 */
fun collapsePlayer(scope: CoroutineScope, expanded: MutableState<Boolean>, progress: Animatable<Float, AnimationVector1D>) {
  expanded.value = false
  scope.launch { progress.animateTo(0f) }
}

/**
 * Mirror of collapsePlayer: expanded turns true at once and progress animates from its current
 * value up to 1.
 */
fun expandPlayer(scope: CoroutineScope, expanded: MutableState<Boolean>, progress: Animatable<Float, AnimationVector1D>) {
  expanded.value = true
  scope.launch { progress.animateTo(1f) }
}

/** The box at the animated offset, each edge kept between its lower bound and [limit]. */
fun clampedBounds(
  offset: Animatable<Offset, AnimationVector2D>,
  width: Float,
  minRight: Float,
  height: Float,
  minBottom: Float,
  limit: Float,
): Rect {
  // Example: an offset of (-10, 50) with width 100, minRight 40, height 200, minBottom 80 and
  // limit 1000 gives the rect (0, 50, 90, 250); minRight and minBottom must not exceed limit,
  // since coerceIn rejects an empty range.
  val value = offset.value
  return Rect(
    value.x.coerceIn(0f, limit),
    value.y.coerceIn(0f, limit),
    (value.x + width).coerceIn(minRight, limit),
    (value.y + height).coerceIn(minBottom, limit),
  )
}

/**
 * Full-screen player: a top row with collapse, an optional sources chip and more; title and author
 * with bookmark and favorite buttons; narration picker, seek bar, time row, transport buttons and
 * four sheet-opening action buttons. Every control is disabled while enabled is false, so nothing
 * reacts during the collapse animation.
 */
@Composable
fun PlayerContent(
  book: PlayingBook,
  viewModel: PlayerViewModel,
  strings: PlayerStrings,
  haptics: Haptics,
  isFavorite: Boolean,
  enabled: Boolean,
  onCollapse: () -> Unit,
  onToggleFavorite: () -> Unit,
  onOpenSheet: (PlayerSheet) -> Unit,
  bookmarks: List<Bookmark>,
  sourceCount: Int,
  onAddBookmark: () -> Unit,
  modifier: Modifier,
) {
  val position = trackPosition(book, viewModel.trackDurations, viewModel.positionMs.longValue)
  // Null when the view model cannot place the playhead in the whole book, which leaves atBookmark
  // false.
  val absolutePosition = viewModel.absolutePositionMs
  // A bookmark within five seconds of the playhead counts as the current one.
  val atBookmark = absolutePosition != null && bookmarks.any { abs(it.globalMs - absolutePosition) < 5000L }

  val chapter = position.chapter
  val chapterDuration = position.durationMs?.takeIf { it > 0L }
  // Each bookmark becomes a fraction of the current chapter and is dropped when outside it; a
  // chapter starting at 600000 ms lasting 300000 ms puts a bookmark at 750000 ms at 0.5.
  val marks = if (chapter != null && chapterDuration != null) {
    bookmarks.mapNotNull { bookmark ->
      ((bookmark.globalMs - chapter.startMs).toFloat() / chapterDuration).takeIf { it in 0f..1f }
    }
  } else {
    emptyList()
  }

  val undoPosition = viewModel.undoPositionMs
  // Runs again whenever the undo position changes, cancelling the previous run, so only the newest
  // undo position is passed to the view model.
  LaunchedEffect(undoPosition) { viewModel.expireUndo(undoPosition) }

  // Fraction picked on the seek bar while dragging; negative when not scrubbing.
  val scrub = remember(book.mediaId, position.partIndex) { mutableFloatStateOf(-1f) }
  // While scrubbing, the picked fraction is shown; otherwise position over duration, so 90000 of
  // 360000 ms gives 0.25, and an unknown or zero duration gives 0.
  val progress = if (scrub.floatValue >= 0f) {
    scrub.floatValue
  } else {
    val total = position.durationMs?.takeIf { it > 0L }
    if (total != null) position.positionMs.toFloat() / total else 0f
  }

  Box(modifier) {
    Row(
      Modifier
        .align(Alignment.TopCenter)
        .fillMaxWidth()
        .statusBarsPadding()
        .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
      PlayerIconButton(
        haptics = haptics,
        icon = R.drawable.ph_caret_down,
        contentDescription = strings.collapse,
        size = 52.dp,
        iconSize = 22.dp,
        enabled = enabled,
        onClick = onCollapse,
      )
      Spacer(Modifier.weight(1f))
      // The chip appears only with two or more sources, and the second spacer keeps it centered
      // between the two buttons.
      if (sourceCount >= 2) {
        Text(
          text = strings.sourcesCount(sourceCount),
          modifier = Modifier
            .alignByBaseline()
            .clip(RoundedCornerShape(percent = 50))
            .background(Accent)
            .clickable(enabled = enabled) { onOpenSheet(PlayerSheet.Sources) }
            .padding(horizontal = 14.dp, vertical = 8.dp),
          color = Color.White,
          fontSize = 13.sp,
          fontWeight = FontWeight.SemiBold,
          fontFamily = AppFonts.Main,
          maxLines = 1,
        )
        Spacer(Modifier.weight(1f))
      }
      PlayerIconButton(
        haptics = haptics,
        icon = R.drawable.ph_dots_three_vertical,
        contentDescription = strings.more,
        size = 52.dp,
        iconSize = 22.dp,
        enabled = enabled,
        onClick = { onOpenSheet(PlayerSheet.More) },
      )
    }

    Column(
      Modifier
        .align(Alignment.BottomCenter)
        .fillMaxWidth()
        .navigationBarsPadding()
        .padding(horizontal = 24.dp)
        .padding(bottom = 18.dp),
    ) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
          Text(
            text = book.title,
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.Main,
            lineHeight = 34.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
          )
          Spacer(Modifier.height(4.dp))
          Text(
            text = book.author,
            color = Color.White.copy(alpha = 0.66f),
            fontSize = 18.sp,
            fontFamily = AppFonts.Main,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
          )
        }
        Spacer(Modifier.width(12.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          PlayerIconButton(
            haptics = haptics,
            icon = if (atBookmark) R.drawable.ph_bookmark_simple_fill else R.drawable.ph_bookmark_simple,
            contentDescription = strings.addMarker,
            size = 52.dp,
            iconSize = 22.dp,
            tint = if (atBookmark) Accent else Color.White,
            enabled = enabled,
            onClick = onAddBookmark,
          )
          Spacer(Modifier.height(10.dp))
          PlayerIconButton(
            haptics = haptics,
            icon = if (isFavorite) R.drawable.ph_heart_fill else R.drawable.ph_heart,
            contentDescription = strings.favorite,
            size = 52.dp,
            iconSize = 24.dp,
            tint = if (isFavorite) Accent else Color.White,
            enabled = enabled,
            onClick = onToggleFavorite,
          )
        }
      }

      // Parsed again from the uri because this composable gets only the book, not the screen's
      // work id.
      val workId = AudioUrls.parse(book.uri)?.variant
      if (workId != null) {
        // Picker strings follow the player strings' language flag, Russian or English, and are
        // rebuilt only when that flag changes.
        val pickerStrings = remember(strings.russian) {
          narrationStrings(if (strings.russian) Language.RU else Language.EN)
        }
        NarrationPicker(workId, viewModel, pickerStrings, Modifier.padding(top = 14.dp))
      }

      Spacer(Modifier.height(22.dp))
      SeekBar(
        progress = progress,
        enabled = enabled,
        onSeek = { scrub.floatValue = it },
        onSeekEnd = {
          val duration = position.durationMs
          if (scrub.floatValue >= 0f && duration != null) {
            viewModel.seekTo((scrub.floatValue * duration).toLong())
          }
          scrub.floatValue = -1f
        },
        marks = marks,
      )
      Spacer(Modifier.height(8.dp))

      Row(Modifier.fillMaxWidth()) {
        val duration = position.durationMs
        // Follows the finger while scrubbing so the label shows the time the release will seek to.
        val shownPosition = if (scrub.floatValue >= 0f && duration != null) {
          (scrub.floatValue * duration.toFloat()).toLong()
        } else {
          position.positionMs
        }
        Text(
          text = formatTime(shownPosition),
          color = Color.White.copy(alpha = 0.72f),
          fontSize = 13.sp,
          fontFamily = AppFonts.Main,
        )
        Spacer(Modifier.weight(1f))
        // Shown only while an undo position exists and the player is expanded.
        if (undoPosition != null && enabled) {
          Text(
            text = "\u21ba " + strings.undoSeek,
            modifier = Modifier
              .clip(RoundedCornerShape(percent = 50))
              .background(Color.White.copy(alpha = 0.16f))
              .clickable { viewModel.undoSeek() }
              .padding(horizontal = 12.dp, vertical = 3.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.Main,
          )
          Spacer(Modifier.weight(1f))
        }
        // Left empty while the duration is unknown.
        Text(
          text = position.durationMs?.let { formatTime(it) } ?: "",
          color = Color.White.copy(alpha = 0.72f),
          fontSize = 13.sp,
          fontFamily = AppFonts.Main,
        )
      }

      Spacer(Modifier.height(20.dp))
      Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        SkipButton(
          haptics = haptics,
          icon = R.drawable.ph_arrow_counter_clockwise,
          seconds = "15",
          contentDescription = strings.back15,
          enabled = enabled,
          onClick = { viewModel.seekBack() },
        )
        PlayerIconButton(
          haptics = haptics,
          icon = if (book.isPlaying) R.drawable.ph_pause_fill else R.drawable.ph_play_fill,
          contentDescription = if (book.isPlaying) strings.pause else strings.play,
          size = 100.dp,
          iconSize = 42.dp,
          tint = Accent,
          enabled = enabled,
          onClick = { viewModel.togglePlayback() },
        )
        SkipButton(
          haptics = haptics,
          icon = R.drawable.ph_arrow_clockwise,
          seconds = "30",
          contentDescription = strings.forward30,
          enabled = enabled,
          onClick = { viewModel.seekForward() },
        )
      }

      Spacer(Modifier.height(24.dp))
      Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        PlayerActionButton(
          haptics = haptics,
          label = strings.speed,
          enabled = enabled,
          modifier = Modifier.weight(1f),
          onClick = { onOpenSheet(PlayerSheet.Speed) },
        ) {
          Text(
            text = "${book.speed}x",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.Main,
          )
        }
        PlayerActionButton(
          haptics = haptics,
          label = if (position.partCount > 1) {
            strings.chapterShort((position.partIndex + 1).toString(), position.partCount.toString())
          } else {
            strings.chapters
          },
          enabled = enabled,
          modifier = Modifier.weight(1f),
          onClick = { onOpenSheet(PlayerSheet.Parts) },
        ) {
          PlayerIcon(icon = R.drawable.ph_list_bullets, size = 24.dp, tint = Color.White)
        }
        // A negative remaining time means no timer; zero still counts as active and shows 0 as the
        // label.
        val timerActive = viewModel.sleepTimerRemainingMs >= 0L
        PlayerActionButton(
          haptics = haptics,
          label = if (timerActive) formatTime(viewModel.sleepTimerRemainingMs) else strings.timer,
          enabled = enabled,
          modifier = Modifier.weight(1f),
          onClick = { onOpenSheet(PlayerSheet.SleepTimer) },
        ) {
          PlayerIcon(icon = R.drawable.ph_moon, size = 24.dp, tint = if (timerActive) Accent else Color.White)
        }
        PlayerActionButton(
          haptics = haptics,
          label = strings.narration,
          enabled = enabled,
          modifier = Modifier.weight(1f),
          onClick = { onOpenSheet(PlayerSheet.Narration) },
        ) {
          PlayerIcon(icon = R.drawable.ph_microphone, size = 24.dp, tint = Color.White)
        }
      }
    }
  }
}

/**
 * Collapsed bar: cover, animated level bars and a play or pause button, colored by the theme's
 * background luminance. Vertical drags report their deltas and a stop event, taps and long presses
 * forward to the caller, and accessibility gets a click and a custom action.
 */
@Composable
fun MiniPlayer(
  book: PlayingBook,
  viewModel: PlayerViewModel,
  strings: PlayerStrings,
  onClick: () -> Unit,
  onLongClick: () -> Unit,
  onDragStop: (Float) -> Unit,
  onDrag: (Float) -> Unit,
  onAccessibilityAction: (String, String) -> Unit,
  modifier: Modifier,
) {
  // A background luminance under 0.5 counts as a dark theme and flips the bar, text and icon
  // colors.
  val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
  val background = if (isDark) Color(0xFF1C1C1E) else Color.White
  val foreground = if (isDark) Color.White else Color.Black
  val iconColor = if (isDark) Color.Black else Color.White
  val isPlaying = book.isPlaying
  // A plain array, not snapshot state, so changing it alone triggers no redraw; the frame counter
  // below is bumped each time to force one.
  val levels = remember { FloatArray(7) }
  val frame = remember { mutableIntStateOf(0) }

  // isPlaying is fixed within one run, so the loop runs until the key changes and cancels it;
  // after pausing, the bars keep their last random heights.
  LaunchedEffect(isPlaying) {
    while (isPlaying) {
      withFrameMillis {
        for (index in levels.indices) {
          levels[index] = Random.nextFloat()
        }
        frame.intValue++
      }
    }
  }

  // Blank parts are dropped, so a book with no author reads as just the title and both blank give
  // an empty description.
  val subtitle = listOf(book.title, book.author).filterNot { it.isBlank() }.joinToString(" \u2014 ")

  Row(
    modifier = modifier
      .background(background, RectangleShape)
      .pointerInput(book.mediaId) {
        // Keyed on the media id, so a new book restarts detection; the total is reset after each
        // gesture so the next drag starts from zero.
        var total = 0f
        detectVerticalDragGestures(
          onDragEnd = {
            onDragStop(total)
            total = 0f
          },
          onVerticalDrag = { _, amount ->
            total += amount
            onDrag(amount)
          },
        )
      }
      .pointerInput(book.mediaId) {
        // Kept apart from the drag detector so taps and long presses are detected independently of
        // vertical drags.
        detectTapGestures(
          onLongPress = { onLongClick() },
          onTap = { onClick() },
        )
      }
      .semantics {
        contentDescription = subtitle
        // Accessibility clicks take the same path as a tap and report the event as handled.
        onClick {
          onClick()
          true
        }
        customActions = listOf(
          CustomAccessibilityAction(strings.more) {
            onAccessibilityAction(subtitle, strings.more)
            true
          },
        )
      }
      .padding(horizontal = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    CoverImage(book.artworkUri, Modifier.size(44.dp).clip(CircleShape))
    Spacer(Modifier.width(8.dp))
    Box(
      Modifier
        .weight(1f)
        .height(30.dp)
        .drawBehind {
          // Read so each new frame redraws the bars.
          frame.intValue
          // Seven bars with six equal gaps take 13 slots, so a 260 px box gives 20 px bars at x 0,
          // 40, and so on up to 240; each bar is at least 10 percent of the height and centered
          // vertically.
          val barWidth = size.width / (levels.size * 2 - 1)
          levels.forEachIndexed { index, level ->
            val barHeight = size.height * level.coerceAtLeast(0.1f)
            drawRoundRect(
              color = foreground,
              topLeft = Offset(index * 2 * barWidth, (size.height - barHeight) / 2f),
              size = Size(barWidth, barHeight),
              cornerRadius = CornerRadius(barWidth / 2f),
            )
          }
        },
    )
    Spacer(Modifier.width(8.dp))
    // The toggle uses no visual indication, so tapping it shows no ripple.
    Box(
      Modifier
        .size(44.dp)
        .clip(CircleShape)
        .background(foreground, RectangleShape)
        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
          viewModel.togglePlayback()
        }
        .semantics { contentDescription = if (book.isPlaying) strings.pause else strings.play },
      contentAlignment = Alignment.Center,
    ) {
      PlayerIcon(
        icon = if (book.isPlaying) R.drawable.ph_pause_fill else R.drawable.ph_play_fill,
        size = 20.dp,
        tint = iconColor,
      )
    }
  }
}

/**
 * 80 dp tall button with the given icon above one line of label; the label also serves as the
 * content description.
 */
@Composable
fun PlayerActionButton(
  haptics: Haptics,
  label: String,
  enabled: Boolean,
  modifier: Modifier,
  onClick: () -> Unit,
  icon: @Composable () -> Unit,
) {
  PlayerButton(
    haptics = haptics,
    shape = RoundedCornerShape(24.dp),
    modifier = modifier.height(80.dp),
    contentDescription = label,
    enabled = enabled,
    onClick = onClick,
  ) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      icon()
      Text(
        text = label,
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = AppFonts.Main,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
    }
  }
}

/**
 * Reports fractions of the bar's width clamped to 0..1 through onSeek and signals the end through
 * onSeekEnd; it draws a dim track, a filled part up to progress, accent dots for marks and a
 * larger thumb.
 */
@Composable
fun SeekBar(
  progress: Float,
  enabled: Boolean,
  onSeek: (Float) -> Unit,
  onSeekEnd: () -> Unit,
  marks: List<Float>,
) {
  // The pointer blocks are keyed only on enabled, so these states let them call the latest
  // callbacks, which carry the current duration, without restarting gesture detection.
  val currentOnSeek = rememberUpdatedState(onSeek)
  val currentOnSeekEnd = rememberUpdatedState(onSeekEnd)
  Box(
    Modifier
      .fillMaxWidth()
      .height(24.dp)
      .pointerInput(enabled) {
        if (enabled) {
          // A tap is a complete scrub: the fraction is reported and committed right away.
          detectTapGestures { offset ->
            currentOnSeek.value((offset.x / size.width).coerceIn(0f, 1f))
            currentOnSeekEnd.value()
          }
        }
      }
      .pointerInput(enabled) {
        if (enabled) {
          // Both drag end and cancel commit, so a cancelled drag still seeks to the last reported
          // fraction.
          detectHorizontalDragGestures(
            onDragEnd = { currentOnSeekEnd.value() },
            onDragCancel = { currentOnSeekEnd.value() },
          ) { change, _ ->
            currentOnSeek.value((change.position.x / size.width).coerceIn(0f, 1f))
          }
        }
      }
      .drawBehind {
        val centerY = size.height / 2f
        // The stroke width also sets the mark radius and half the thumb radius, keeping the three
        // in proportion.
        val stroke = 4.dp.toPx()
        drawLine(
          Color.White.copy(alpha = 0.24f),
          Offset(0f, centerY),
          Offset(size.width, centerY),
          stroke,
          StrokeCap.Round,
        )
        drawLine(Color.White, Offset(0f, centerY), Offset(size.width * progress, centerY), stroke, StrokeCap.Round)
        for (mark in marks) {
          drawCircle(Accent, radius = stroke, center = Offset(size.width * mark, centerY))
        }
        drawCircle(Color.White, radius = stroke * 2, center = Offset(size.width * progress, centerY))
      },
  )
}

/**
 * Round 76 dp button with the seconds label drawn centered on top of the icon; the label is
 * display text only, and what the click does is left to the caller.
 */
@Composable
fun SkipButton(
  haptics: Haptics,
  icon: Int,
  seconds: String,
  contentDescription: String,
  enabled: Boolean,
  onClick: () -> Unit,
) {
  PlayerButton(
    haptics = haptics,
    shape = CircleShape,
    modifier = Modifier.size(76.dp),
    contentDescription = contentDescription,
    enabled = enabled,
    onClick = onClick,
  ) {
    Box(contentAlignment = Alignment.Center) {
      PlayerIcon(icon = icon, size = 40.dp, tint = Color.White)
      Text(
        text = seconds,
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppFonts.Main,
      )
    }
  }
}

/**
 * A saved cover whose uri starts with the collection attachment scheme gets one message and any
 * other saved uri another; every failure kind shares a single message, shown as a long toast.
 */
fun showCoverImportResult(strings: PlayerStrings, context: Context, result: CoverImportResult) {
  val message = when (result) {
    is CoverImportResult.Saved ->
      if (result.uri.startsWith("collection-attachment://")) strings.coverImported else strings.coverImportedLocal
    is CoverImportResult.Failed -> strings.coverFailed
    CoverImportResult.TooLarge -> strings.coverFailed
    CoverImportResult.Unsupported -> strings.coverFailed
  }
  Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

/**
 * Does nothing for a book without a library id; otherwise plays a light haptic when removing a
 * favorite and a success haptic when adding, then writes the negated state.
 */
fun toggleFavorite(
  book: PlayingBook,
  view: View,
  scope: CoroutineScope,
  isFavorite: State<Boolean>,
  library: LibraryRepository,
) {
  val libraryId = book.workId?.value ?: return
  performHaptic(view, if (isFavorite.value) HapticType.Light else HapticType.Success)
  scope.launch { library.setFavorite(libraryId, !isFavorite.value) }
}

/**
 * Searches every source for the playing book and lists one match per author
 * set, the current work first.
 */
suspend fun findSourceMatches(
  book: PlayingBook,
  sources: List<AudiobookSource>,
  search: SourceSearch,
): NarrationChoice {
  // Compared against each result's book key to mark the entry for the work that is playing now.
  val currentWorkId = AudioUrls.parse(book.uri)?.variant?.value
  // Names are normalized and sorted so the key does not depend on author order; it is the dedupe
  // key for the current entry.
  val authorKey = normalizedNames(listOf(book.author)).sorted().joinToString(" ")
  // The author string is split on commas and trimmed, so "A, B" searches with the two names A and
  // B.
  val results = search.matchByTitleAndAuthors(book.title, book.author.split(',').map { it.trim() })

  // Results follow the aggregator's source order and drop those whose source is missing from the
  // list. Only the current work or entries with a non-blank author string are kept. A stable sort
  // then moves the current entry to the front, and distinctBy keeps the first entry per key, so
  // the current work beats any later match with the same authors.
  val matches = results
    .sortedBy { search.indexOfSource(it.ref.source) }
    .mapNotNull { result ->
      val source = sources.firstOrNull { it.id == result.ref.source } ?: return@mapNotNull null
      // The key built by the source is compared with the current work id to set the current flag
      // below.
      val workId = source.toBookKey(result.ref)
      NarrationOption(
        workId,
        result.authors.joinToString(", "),
        result.durationSec?.let { formatTime(it * 1000) },
        source.name,
        workId == currentWorkId,
        result,
      )
    }
    .filter { it.current || it.narrators.isNotBlank() }
    .sortedWith { first, second -> second.current.compareTo(first.current) }
    .distinctBy { match ->
      if (match.current) authorKey else normalizedNames(listOf(match.narrators)).sorted().joinToString(" ")
    }

  return NarrationChoice(false, matches)
}
