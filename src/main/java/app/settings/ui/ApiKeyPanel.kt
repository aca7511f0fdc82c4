/*
 * Draws the API key section of the AI connection settings: a key input dialog, a status line, a
 * row with a button that opens the key page and a connect button, and a note below it. Every value
 * it shows comes from the two State objects passed in, so the panel redraws whenever settingsState
 * or languageState changes. Every action is forwarded to CredentialsViewModel.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import app.anilist.Language
import app.text.ByokBundle
import app.ui.checkCircleIcon
import app.ui.warningIcon

@Composable
internal fun ColumnScope.ApiKeyPanel(
  viewModel: CredentialsViewModel,
  item: ByokBundle,
  color: Color,
  settingsState: State<AiConnectUiState>,
  uriHandler: UriHandler,
  languageState: State<SettingsUiState>,
) {
  val state by settingsState
  // Each edit in the dialog goes straight to setKey. The dialog shows state.input, so the text
  // changes only once the view model updates that state.
  val quickKey: (String) -> Unit = viewModel::setKey
  SettingsDialog(
    value = state.input,
    onValueChange = quickKey,
    title = item.keyLabel,
    icon = Icons.Outlined.Key,
    disabled = !state.isStatusFinal,
    changeVisible = state.connected.isEmpty(),
    readyIcon = if (state.connected.isNotEmpty()) checkCircleIcon() else warningIcon(),
    onCancel = viewModel::stopStepByStep,
    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = { viewModel.connect() }),
  )
  statusLine(
    state = state,
    item = PlaybackSession(
      item.idleStatus,
      item.connectedStatus,
      item.errorStatus
    ),
  )
  Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
    modifier = Modifier.fillMaxWidth(),
  ) {
    styledButton(
      label = if (languageState.value.language == Language.RU) "Получить" else "Get",
      onClick = { uriHandler.openUri(viewModel.keyPageUrl) },
      icon = Icons.Filled.QuestionMark,
      enabled = true,
    )
    connectButton(
      label = item.connectLabel,
      onClick = viewModel::connect,
      enabled = state.input.isNotBlank() && !state.isStatusFinal,
      loading = state.isStatusFinal,
    )
  }
  Text(item.note, color = color, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodySmall)
}
