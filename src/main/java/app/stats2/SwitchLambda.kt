/*
 * Packs many unrelated two-argument lambdas into one class, with the constructor's x choosing
 * which branch invoke runs. Both arguments are untyped and each branch casts them to what it
 * expects, so passing the wrong types for a given x throws ClassCastException. The branches group
 * into English and Russian formatters for progress, counts and durations, composable bodies that
 * draw text, a button or an icon, status summaries over PlaybackSourcesSettingsUiState, and key
 * selectors that read an id from an item. Any x outside 0 through 28 falls to the CachedBook path
 * key.
 */
package app.stats2

import app.background.tasks.DragState2
import app.compose.lambdas.Button
import app.compose.lambdas.Text
import app.compose.layout.SizeModifiers
import app.compose.runtime.ComposableContext
import app.compose.ui.ModifierCompanion
import app.episodes2.SourceKind
import app.library.AudiobookMarker
import app.log.MiscUtils
import app.player2.ImageIcon
import app.player2.NarrationOption
import app.remote.mapping.Orientation
import app.settings.ui.PlaybackSourcesSettingsUiState
import app.settings.ui.audioServerTypes
import app.settings.ui.mediaServerTypes
import app.sourceimport.AddonSource
import app.text.TextMatch
import com.example.myapplication.audiobooks.data.CachedBook
import com.phnem.vetro.R
import media.Chapter
import theme.ColorTokens

/**
 * x is fixed at construction, so each instance always runs the same single branch.
 */
class SwitchLambda(val x: Int) : (Any?, Any?) -> Any? {
    /**
     * The parameter names fit only some branches: the first argument may also be a composer, a UI
     * state, text or a number, and the second a change mask, a flag or a list item.
     */
    override fun invoke(language: Any?, peak: Any?): Any? {
        return when (x) {
            // Example: month text M with 12 gives "peak — M, 12".
            0 -> {
                val month = language as String
                val value = peak as Int
                "peak — $month, $value"
            }
            // Reads both drag values into one list, the offset first and then whether the
            // orientation is Vertical.
            1 -> {
                val state = peak as DragState2
                listOf(
                    state.offsetState.floatValue,
                    state.orientationState.value == Orientation.Vertical
                )
            }
            // The change mask feeds shouldCompose as its low bit and whether its low two bits
            // differ from 2: changed 2 gives (0, false), 3 gives (1, true), 0 gives (0, true);
            // otherwise skipGroup runs instead of drawing.
            2 -> {
                val composer = language as ComposableContext
                val changed = peak as Int
                if (composer.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    Text.render(
                        "Server URL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 6, 0, 262142
                    )
                } else {
                    composer.skipGroup()
                }
                Unit
            }
            // Same body as branch 2, differing only in the label drawn.
            3 -> {
                val composer = language as ComposableContext
                val changed = peak as Int
                if (composer.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    Text.render(
                        "User ID", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 6, 0, 262142
                    )
                } else {
                    composer.skipGroup()
                }
                Unit
            }
            // Same mask check, but draws a button with a size of 18 and the surface colour.
            4 -> {
                val composer = language as ComposableContext
                val changed = peak as Int
                if (composer.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    Button.render(
                        SizeModifiers.size(ModifierCompanion.instance, 18),
                        ColorTokens.surfaceColor,
                        2, 0L, 0, 0f, composer, 390, 56
                    )
                } else {
                    composer.skipGroup()
                }
                Unit
            }
            // Counts sources that are connected and whose kind appears in either server-type list;
            // the Boolean second argument picks the Russian prefix when true.
            5 -> {
                val list = (language as PlaybackSourcesSettingsUiState).sources
                val count = list.count { st ->
                    st.connected &&
                            st.kind in (audioServerTypes + mediaServerTypes)
                }
                // No connected servers yields null instead of a zero count.
                if (count > 0) MiscUtils.appendInt(
                    count,
                    if (peak as Boolean) "Подключено: " else "Connected: "
                ) else null
            }
            // Non-null only when some OPENSUBTITLES source is connected.
            6 -> {
                val online = (language as PlaybackSourcesSettingsUiState).sources.any {
                    it.kind == SourceKind.OPENSUBTITLES && it.connected
                }
                if (online) (if (peak as Boolean) "Подключено" else "Connected") else null
            }
            7 -> {
                // Counts custom sources of the STREMIO family; zero yields null.
                val list = (language as PlaybackSourcesSettingsUiState).customSources.count { it.family == AddonSource.STREMIO }
                if (list > 0) MiscUtils.appendInt(list, if (peak as Boolean) "Аддонов: " else "Addons: ") else null
            }
            8 -> {
                // Same as branch 7 but for the VETRO family, with a different prefix.
                val list = (language as PlaybackSourcesSettingsUiState).customSources.count { it.family == AddonSource.VETRO }
                if (list > 0) MiscUtils.appendInt(
                    list,
                    if (peak as Boolean) "Источников: " else "Sources: "
                ) else null
            }
            9 -> "VFTmodule"
            // Branches 10 and 11 ignore both arguments.
            10 -> true
            11 -> true
            // Returns the character at index peak; an index outside the text throws.
            12 -> (language as CharSequence)[peak as Int]
            // Same character lookup, on the text of a TextMatch.
            13 -> (language as TextMatch).text[peak as Int]
            // Branches 14 to 16 are English progress lines; e.g. ("Book", 40) gives "Book ·
            // syncing 40%".
            14 -> "${language as String} · syncing ${peak as Int}%"
            15 -> "${language as String} · ${peak as Int}% · paused: the phone is hot"
            16 -> "${language as String} · ${peak as Int}% · the rest while charging"
            // Branches 17 to 19 are the Russian counterparts, with a space before the percent
            // sign.
            17 -> "${language as String} · синхронизация ${peak as Int} %"
            18 -> "${language as String} · ${peak as Int} % · пауза: телефон нагрелся"
            19 -> "${language as String} · ${peak as Int} % · дальше — на зарядке"
            20 -> {
                val composer = language as ComposableContext
                val changed = peak as Int
                if (composer.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    // Branches 20 and 21 draw a 24-sized icon, dashed list here and waveform next,
                    // behind the same mask check.
                    ImageIcon.render(R.drawable.ph_list_dashes, 24, 0L, null, composer, 48, 12)
                } else {
                    composer.skipGroup()
                }
                Unit
            }
            21 -> {
                val composer = language as ComposableContext
                val changed = peak as Int
                if (composer.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    ImageIcon.render(R.drawable.ph_waveform, 24, 0L, null, composer, 48, 12)
                } else {
                    composer.skipGroup()
                }
                Unit
            }
            // Branches 22 to 24 ignore the first argument and read a key from the item.
            22 -> (peak as AudiobookMarker).markerId
            23 -> (peak as NarrationOption).key
            // The IndexedValue wrapper is unwrapped, and the Chapter's own index is returned, not
            // the wrapper's position.
            24 -> ((peak as IndexedValue<*>).value as Chapter).index
            // Russian "x of y": (3, 10) gives "3 из 10".
            25 -> "${language as Int} из ${peak as Int}"
            26 -> {
                val hours = language as Int
                val minutes = peak as Int
                // Drops zero minutes: (2, 0) gives "2 ч", (2, 15) gives "2 ч 15 мин".
                if (minutes == 0) "$hours ч" else "$hours ч $minutes мин"
            }
            // English counterpart of branch 25: (3, 10) gives "3 of 10".
            27 -> "${language as Int} of ${peak as Int}"
            28 -> {
                val hours = language as Int
                val minutes = peak as Int
                // Same rule in English: (2, 0) gives "2 h", (2, 15) gives "2 h 15 min".
                if (minutes == 0) "$hours h" else "$hours h $minutes min"
            }
            else -> {
                // Every other x, negatives included, ignores the first argument and joins the
                // book's server, library and item ids with slashes.
                val book = peak as CachedBook
                "${book.serverId}/${book.libraryId}/${book.itemId}"
            }
        }
    }
}
