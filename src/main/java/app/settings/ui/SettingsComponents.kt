/*
 * Builds the settings screen in Jetpack Compose, along with the pieces it reuses: a single
 * settings row, a prompt card with two buttons, and a generic picker dialog behind the language
 * and theme choices. SettingsNavHost collects the view model's UI state and derives the theme and
 * strings from it. It keeps one sheetState value that decides whether a picker dialog, a bottom
 * sheet or nothing is on top. A picker confirmation is passed to the view model and then clears
 * sheetState, as do closing a sheet, dismissing a dialog and pressing back. Each public function
 * wraps its body in a composable lambda and runs it with the caller's composer and changed flags.
 */
package app.settings.ui

import android.content.Context
import android.view.View
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController

import app.anilist.Language
import app.library.model.AnimeDetails
import app.text.mainStrings
import app.theme.ThemeMode
import app.ui.util.UiHelpers

/**
 * The settings screen (SettingsNavHost) and its shared pieces: the plain row, the two-button row
 * and the language and theme pickers. The functions take the composer explicitly so that the
 * Java row lambdas can call them; the suppression covers the casts of composable lambdas to
 * (Composer, Int) -> Unit.
 */
@Suppress("UNCHECKED_CAST")
object SettingsComponents {

    /**
     * Assigned in the init block rather than at declaration. outlineTint and dividerTint colour
     * the picker border in dark and light theme, and cornerRadius rounds SettingsRow's primary
     * button in dp.
     */
    @JvmField val outlineTint: Long
    @JvmField val dividerTint: Long
    @JvmField val borderTint: Long
    @JvmField val cornerRadius: Float

    /**
     * These tints are copied once, when the object is first loaded.
     */
    init {
        outlineTint = 0x33FFFFFFL
        dividerTint = 0x1F000000L
        borderTint = 0x29FFFFFFL
        cornerRadius = 16f
    }

    /** The trailing lock of a disabled row. */
    private val lockedIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
    }

    @JvmStatic
    fun SettingsItem(
        changed: Int,
        color: Long,
        title: String,
        subtitle: String,
        onClick: Function0<Unit>,
        composer: Composer,
        icon: ImageVector,
        isDisabled: Boolean,
        isActive: Boolean,
    ) {
        // Both enabled and the click handler follow isDisabled, so a locked row is drawn disabled
        // and also receives a null click handler. isActive is passed through unchanged, so a row
        // can be active and locked at once.
        val enabled = !isDisabled
        // A disabled row shows the lock icon and ignores clicks.
        val trailingIcon = if (isDisabled) lockedIcon as Function2<Composer, Int, Any?> else null
        // Most positional arguments are fixed literals. Only title, isActive, subtitle, icon,
        // color, enabled, the trailing icon and the click come from the caller, followed by the
        // composer and the changed flags.
        UiHelpers.SettingsItem(
            title, isActive, null, subtitle, icon, null, color, 0L, false, null, null, enabled, null, 0.0f,
            trailingIcon, if (isDisabled) null else onClick, composer, changed, 0, 0
        )
    }

    @JvmStatic
    fun SettingsRow(
        title: String,
        subtitle: String,
        secondaryLabel: String,
        primaryLabel: String,
        buttonColor: Long,
        textColor: Long,
        subtextColor: Long,
        onSecondaryClick: Function0<Unit>,
        onPrimaryClick: Function0<Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // The card stacks title, body and a right-aligned pair of buttons. All text colours arrive
        // as Long values converted with toULong, so the caller chooses the contrast for the
        // current background.
        val content: @Composable () -> Unit = {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = Color(textColor.toULong()), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                // The body text uses a fixed line height of 20.
                Text(subtitle, color = Color(subtextColor.toULong()), lineHeight = 20.sp, style = MaterialTheme.typography.bodyMedium)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    // The secondary action is a flat text button in the subtext colour, while the
                    // primary is a filled button with white content, which gives the two actions
                    // different visual weight.
                    TextButton(onClick = onSecondaryClick) { Text(secondaryLabel, color = Color(subtextColor.toULong())) }
                    Spacer(Modifier.width(4.dp))
                    Button(
                        onClick = onPrimaryClick, shape = RoundedCornerShape(cornerRadius.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(buttonColor.toULong()), contentColor = Color.White),
                    ) { Text(primaryLabel) }
                }
            }
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /**
     * The language picker: one line per language, the current one ticked ([texts] are the strings of
     * the current language). A tap passes the language to [onConfirm].
     */
    @JvmStatic
    fun LanguageSheet(
        texts: AnimeDetails,
        onConfirm: Function1<Any?, Unit>,
        onDismissModal: Function0<Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // Every Language entry gets a label. RU has its own fixed label and every other entry is
        // labelled English, so a newly added entry shows as English until this mapping changes.
        val options = Language.entries.map { it to if (it == Language.RU) "Русский" else "English" }
        // The tick compares the enum name with texts.langCodeLabel, so that string must spell an
        // entry name exactly, for example RU. If it matches no entry, no line is ticked.
        PickerDialog(texts.langLabel, options, { it.name == texts.langCodeLabel }, onConfirm, onDismissModal, composer, changed)
    }

    /**
     * The theme picker: system, light and dark ([texts] name them), [current] ticked. A tap passes
     * the mode to [onConfirm].
     */
    @JvmStatic
    fun ThemeSheet(
        texts: AnimeDetails,
        current: ThemeMode,
        onConfirm: Function1<Any?, Unit>,
        onDismissModal: Function0<Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // The when is an expression over every ThemeMode entry, so a new mode will not compile
        // until it gets a label here.
        val options = ThemeMode.entries.map {
            it to when (it) {
                ThemeMode.SYSTEM -> texts.themeOptionConfig
                ThemeMode.LIGHT -> texts.themeOptionLight
                ThemeMode.DARK -> texts.themeOptionDark
            }
        }
        PickerDialog(texts.themeLabel, options, { it == current }, onConfirm, onDismissModal, composer, changed)
    }

    /**
     * The rows keep the order of options. An empty list shows only the title, and several lines
     * can be ticked if isSelected accepts more than one value. A tap only calls onConfirm with the
     * row's value; the dialog never closes itself, so the caller must clear its own state, as
     * SettingsNavHost does.
     */
    private fun <T> PickerDialog(
        title: String,
        options: List<Pair<T, String>>,
        isSelected: (T) -> Boolean,
        onConfirm: Function1<Any?, Unit>,
        onDismissModal: Function0<Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // Dark mode here comes from isSystemInDarkTheme, not from the app's theme setting. With
        // ThemeMode.LIGHT chosen on a dark system, the picker still gets the dark container and
        // the outline border.
        val content: @Composable () -> Unit = {
            val darkTheme = isSystemInDarkTheme()
            // Container and border colours follow the current theme.
            val containerColor = if (darkTheme) Color(0xFF1C1C1E) else Color.White
            val borderColor = if (darkTheme) Color(outlineTint.toULong()) else Color(dividerTint.toULong())
            val accentColor = MaterialTheme.colorScheme.primary
            Dialog(onDismissRequest = onDismissModal) {
                Surface(shape = RoundedCornerShape(24.dp), color = containerColor, border = BorderStroke(1.dp, borderColor)) {
                    Column(Modifier.padding(vertical = 16.dp)) {
                        Text(
                            title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        )
                        for ((value, label) in options) {
                            // Padding is applied after clickable, so the 14 dp vertical padding is
                            // part of the touch target.
                            Row(
                                Modifier.fillMaxWidth().clickable { onConfirm(value) }.padding(horizontal = 20.dp, vertical = 14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // weight(1f) gives the label the remaining width, which pushes the
                                // check icon to the right edge.
                                Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                                if (isSelected(value)) {
                                    Icon(Icons.Filled.Check, contentDescription = null, tint = accentColor)
                                }
                            }
                        }
                    }
                }
            }
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /**
     * The settings destination. A set bit in [defaults] means the caller omitted that argument:
     * 0x10 [onNavigationClick], 0x20 [detailPadding], 0x40 [onBack], 0x80 [onOverlayVisibleChange],
     * 0x200 [onExpandedChange]; [onExportRequested] is not read.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic
    fun SettingsNavHost(
        navController: NavController,
        viewModel: LibraryViewModel,
        sharedTransitionScope: SharedTransitionScope,
        animatedVisibilityScope: AnimatedVisibilityScope,
        onNavigationClick: Function0<Unit>?,
        detailPadding: Float,
        onBack: Function0<Unit>?,
        onOverlayVisibleChange: Function1<Any?, Unit>?,
        onExportRequested: Function1<Any?, Unit>?,
        onExpandedChange: Function1<Any?, Unit>?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        // Worked example: defaults = 0x50 sets bits 0x10 and 0x40, so both navigationClick and
        // back become null and the scaffold gets no navigation handler. With defaults = 0 the
        // passed values are used, but a null overlay or expanded listener still becomes a no-op
        // lambda.
        val content: @Composable () -> Unit = {
            val navigationClick = if ((defaults and 0x10) != 0) null else onNavigationClick
            val padding = if ((defaults and 0x20) != 0) 0f else detailPadding
            val back = if ((defaults and 0x40) != 0) null else onBack
            val overlayChange: Function1<Any?, Unit> =
                if ((defaults and 0x80) != 0 || onOverlayVisibleChange == null) ({ _: Any? -> }) else onOverlayVisibleChange
            val expandedChange: Function1<Any?, Unit> =
                if ((defaults and 0x200) != 0 || onExpandedChange == null) ({ _: Any? -> }) else onExpandedChange
            val state = viewModel.uiState.collectAsStateWithLifecycle()
            val darkTheme = when (state.value.theme) {
                // The saved theme overrides the system setting; only SYSTEM consults
                // isSystemInDarkTheme.
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            val backgroundBrush = remember(darkTheme) {
                // The gradient is remembered per resolved darkTheme value, so it is rebuilt only
                // when that value flips, not on every state update.
                if (darkTheme) Brush.verticalGradient(listOf(Color(0xFF101014), Color(0xFF000000)))
                else Brush.verticalGradient(listOf(Color(0xFFF2F2F7), Color(0xFFFFFFFF)))
            }
            val view = LocalView.current
            val context = LocalContext.current
            val strings = mainStrings(state.value.language)
            // The sheet state starts as null, meaning no sheet is shown. The language and theme
            // rows put a PickerKey there, the account, contact and sources rows their sheet.
            val sheetState: MutableState<Any?> = remember { mutableStateOf(null) }
            val developerExpanded: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
            val showLanguageSheet = sheetState.value == PickerKey("lang")
            val showThemeSheet = sheetState.value == PickerKey("theme")
            val bottomSheet = sheetState.value.takeIf { it != null && it !is PickerKey }
            // The background is blurred while a sheet or one of the dialogs is open.
            val overlayVisible = sheetState.value != null
            LaunchedEffect(overlayVisible) { overlayChange(overlayVisible) }
            LaunchedEffect(developerExpanded.value) { expandedChange(developerExpanded.value) }
            BackHandler(enabled = overlayVisible) { sheetState.value = null }
            val blurProgress = animateFloatAsState(if (bottomSheet != null) 1.0f else 0.0f, tween(300), label = "backgroundBlur")
            // Import, repair and title-dubbing results are shown as a toast when they arrive.
            MessageToast(context, state.value.importDbMessage)
            MessageToast(context, state.value.repairDbMessage)
            MessageToast(context, state.value.titleDubbingMessage)
            if (showLanguageSheet) {
                // The cast back to Language holds because LanguageSheet builds its options from
                // Language.entries. The choice is saved through the view model before the dialog
                // state is cleared.
                LanguageSheet(strings, { language ->
                    viewModel.setLanguage(language as Language)
                    // Clearing sheetState is what removes the dialog on the next composition,
                    // since PickerDialog only reports the tap.
                    sheetState.value = null
                }, { sheetState.value = null }, androidx.compose.runtime.currentComposer, 0)
            }
            if (showThemeSheet) {
                // As with language, the value comes from ThemeMode.entries, so the cast holds. The
                // tick follows state.value.theme, which updates after setTheme reaches the UI
                // state.
                ThemeSheet(strings, state.value.theme, { mode ->
                    viewModel.setTheme(mode as ThemeMode)
                    sheetState.value = null
                }, { sheetState.value = null }, androidx.compose.runtime.currentComposer, 0)
            }
            val insets = WindowInsets.systemBars.asPaddingValues()
            Box(Modifier.fillMaxSize().background(backgroundBrush)) {
                // back takes precedence over navigationClick when both are set. blurProgress runs
                // from 0 to 1 over 300 ms and is scaled by 16, so 0.5 gives an 8 dp blur. It only
                // moves toward 1 for a bottom sheet, so an open picker sets overlayVisible without
                // blurring the content.
                SettingsScaffoldContent(
                    Modifier.blur((blurProgress.value * 16).dp), padding, insets.calculateTopPadding(),
                    insets.calculateBottomPadding(), darkTheme, state, view, strings, back ?: navigationClick,
                    viewModel, context, developerExpanded, sheetState,
                )
            }
            // The bottom sheet is shown exactly while `sheetState` holds a sheet other than a
            // picker. Dismissing it clears the state.
            if (bottomSheet != null) {
                // sheetState uses remember while developerExpanded uses rememberSaveable, so an
                // activity recreation closes any open sheet but keeps the developer section's
                // expanded state. The LaunchedEffects also report the initial false values on
                // first composition.
                ModalBottomSheet(onDismissRequest = { sheetState.value = null }) {
                    // SettingsSheetContent receives the same sheetState holder that the rows write
                    // to, along with the NavController, so it sees which sheet is open.
                    SettingsSheetContent(bottomSheet, strings, view, context, viewModel, navController, sheetState)
                }
            }
        }
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /**
     * LaunchedEffect is keyed on the message. A toast appears on first composition with a non-null
     * message and whenever the message changes to another non-null value. The same text arriving
     * twice in a row shows only once, and null shows nothing. The three calls above run on every
     * composition, each keyed on its own message.
     */
    @Composable
    private fun MessageToast(context: Context, message: String?) {
        LaunchedEffect(message) {
            if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
