/*
 * Holds the bottom sheets of a book's details: a duration formatter, a sheet to edit authors and
 * narrators, a sheet to choose a cover, and two private text helpers that both sheets use for
 * their title and hint. Each sheet composes nothing while not visible, so its remembered text is
 * dropped and starts over at the next opening. The sheets keep only their own field text and
 * report everything else through callbacks; they never hide themselves, since the caller controls
 * `visible`. The cover sheet draws one of three states from CoverPicker: a progress spinner, an
 * empty message, or a row of options.
 */
package sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.audiobook.CoverOption
import app.audiobook.detail.BookDetailsStrings
import app.audiobook.detail.BookMenuStrings
import app.audiobook.detail.CoverPicker
import images.CoverImage
import theme.AccentColor
import theme.LoadingDefaults

/**
 * A length in seconds in the language of [strings]: "2 h 05 min" from an hour up, "42 min" below,
 * never less than one minute.
 */
fun formatDuration(strings: BookDetailsStrings, seconds: Long): String {
    // Rounds up to whole minutes, and negative input counts as 0. For example, 7500 s gives (7500
    // + 59) / 60 = 125 minutes, which is 2 h and 5 min; 59 s gives 1 minute; 3600 s gives exactly
    // 60 minutes, shown as "1 h 00 min".
    val minutes = (seconds.coerceAtLeast(0L) + 59) / 60
    val hours = minutes / 60
    // Only lengths from 60 minutes up take the hour form. Below that, 0 s still yields 0 minutes,
    // so the coercion in the else branch is what shows "1 min".
    return if (hours > 0) {
        "$hours ${strings.hourUnit} ${"%02d".format(minutes % 60)} ${strings.minuteUnit}"
    } else {
        "${minutes.coerceAtLeast(1)} ${strings.minuteUnit}"
    }
}

/** Splits a field of comma-separated names into the names, dropping blanks. */
private fun names(text: String): List<String> = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }

/**
 * Sheet to correct a book's authors and narrators, which sources sometimes swap. Each field takes
 * several names separated by commas; Swap exchanges the two fields.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeopleSheet(
    visible: Boolean,
    authors: List<String>,
    narrators: List<String>,
    strings: BookMenuStrings,
    isDark: Boolean,
    onSave: (List<String>, List<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // While hidden, nothing below is composed, so the remembered field text is discarded rather
    // than kept for the next opening.
    if (!visible) return
    // The fields start from the book's names each time the sheet opens.
    val authorText = remember(authors) { mutableStateOf(authors.joinToString(", ")) }
    // The key compares by equality: a differing list from the caller while the sheet is open
    // resets the field and loses unsaved edits. An equal list keeps them.
    val narratorText = remember(narrators) { mutableStateOf(narrators.joinToString(", ")) }
    // A swipe or a scrim tap only calls onDismiss; the sheet stays until the caller passes
    // `visible = false`.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            SheetTitle(strings.peopleTitle)
            SheetHint(strings.peopleHint)
            OutlinedTextField(
                value = authorText.value,
                onValueChange = { authorText.value = it },
                label = { Text(strings.authorField) },
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = narratorText.value,
                onValueChange = { narratorText.value = it },
                label = { Text(strings.narratorField) },
                modifier = Modifier.fillMaxWidth(),
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            ) {
                // Swaps the raw field text, unsaved edits included, so nothing reaches the caller
                // until Save.
                TextButton(onClick = {
                    val author = authorText.value
                    authorText.value = narratorText.value
                    narratorText.value = author
                }) { Text(strings.swap) }
                TextButton(onClick = onDismiss) { Text(strings.cancel) }
                // Both fields are parsed with names, so "A, , B " becomes [A, B] and a blank field
                // becomes an empty list. The sheet does not close here; that is left to the
                // caller.
                Button(onClick = { onSave(names(authorText.value), names(narratorText.value)) }) { Text(strings.save) }
            }
        }
    }
}

/**
 * Sheet to change a book's cover: the covers found for the query in a row, a field for another
 * query, and a button to take a picture from the gallery instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CoverSheet(
    visible: Boolean,
    state: CoverPicker,
    strings: BookMenuStrings,
    isDark: Boolean,
    onSearch: (String) -> Unit,
    onPick: (CoverOption) -> Unit,
    onPickFile: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    // Has no key, so typing survives changes to state.query while the sheet is open. Each new
    // opening starts again from state.query.
    val query = remember { mutableStateOf(state.query) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Column(Modifier.padding(horizontal = 20.dp)) {
                SheetTitle(strings.coverTitle)
                SheetHint(strings.coverHint)
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    label = { Text(strings.coverSearchPlaceholder) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                ) {
                    TextButton(onClick = onPickFile) { Text(strings.coverFromGallery) }
                    // Disabled while loading, so a second search cannot start mid-search. The
                    // gallery button stays enabled.
                    Button(onClick = { onSearch(query.value) }, enabled = !state.loading) { Text(strings.coverTitle) }
                }
            }
            when {
                // Checked before the empty case, so an empty list during a search shows the
                // spinner rather than the empty message. Saving also hides the options, so nothing
                // can be picked while a cover is being saved.
                state.loading || state.saving -> Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AccentColor)
                }
                state.items.isEmpty() -> Text(
                    text = strings.coverEmpty,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontFamily = LoadingDefaults.fontFamily,
                )
                else -> LazyRow(
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each option is a 120 dp column with a square, clipped image. A tap anywhere
                    // on it passes that option to onPick.
                    items(state.items) { option ->
                        Column(Modifier.width(120.dp).clickable { onPick(option) }) {
                            CoverImage(
                                option.url,
                                option.caption,
                                Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(12.dp)),
                            )
                            // Captions are capped at two lines so that every tile in the row keeps
                            // a bounded height.
                            Text(
                                text = option.caption,
                                fontSize = 12.sp,
                                maxLines = 2,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontFamily = LoadingDefaults.fontFamily,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * The bold heading shared by both sheets, in the loading font.
 */
@Composable
private fun SheetTitle(text: String) {
    Text(text, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = LoadingDefaults.fontFamily)
}

/**
 * The muted explanation under each heading. Its bottom padding sets the gap before the first
 * field.
 */
@Composable
private fun SheetHint(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
        fontSize = 13.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontFamily = LoadingDefaults.fontFamily,
    )
}
