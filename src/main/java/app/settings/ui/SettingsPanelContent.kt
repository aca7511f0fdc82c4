/*
 * Composes the AI Connect section of a settings panel: an action row, a hint, an API key panel in
 * an action bar, and then either a no-connections caption or one row per connected account. All
 * texts come from the ByokBundle. The connected list is read from the selection holder each time
 * this runs.
 */
package app.settings.ui

import ai.AiConnectedAccount
import app.animation.LambdaAdapter
import app.splash.ComposableLambdaSwitch
import app.text.ByokBundle

class SettingsPanelContent(
    val model: ByokBundle,
    val onClick: Function0<Unit>,
    val callbacks: CredentialsViewModel,
    val key: Long,
    selection: o1.e1,
    val textStyle: f3.d1,
    val contentColor: o1.e1,
) : Function3<i0.d0_2, o1.j0_2, Int, Unit> {
    val selection: o1.c3_2 = selection

    override fun invoke(scope: i0.d0_2, composer: o1.j0_2, intValue: Int) {
        if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
            confirmationRow("AI Connect", model.aiConnectAction, onClick, composer, 0)
            captionText(model.aiConnectHint, null, composer, 0)
            actionBar(
                null,
                y1.s_2.d(
                    929999044,
                    ApiKeyPanel(
                        callbacks,
                        model,
                        key,
                        selection,
                        textStyle,
                        contentColor,
                    ),
                    composer
                ),
                composer,
                48
            )
            // The cast expects the holder to carry an AiConnectUiState; any other value throws
            // ClassCastException during composition.
            val state = selection.value as AiConnectUiState
            // An empty list shows only the caption, so no per-account rows are built.
            if (state.connected.isEmpty()) {
                composer.b0(24307890)
                captionText(model.noConnections, null, composer, 0)
                composer.p(false)
            } else {
                composer.b0(24395992)
                // Each account gets its own row labelled with model.connectedLabel, and the
                // lambdas capture that entry together with the callbacks.
                state.connected.forEach { entry: AiConnectedAccount ->
                    settingRow(
                        entry.name,
                        null,
                        null,
                        model.connectedLabel,
                        0L,
                        null,
                        y1.s_2.d(946051705, LambdaAdapter(entry, 23), composer),
                        y1.s_2.d(-859451590, ComposableLambdaSwitch(callbacks, entry, model, 15), composer),
                        composer,
                        14155776,
                        54,
                    )
                }
                composer.p(false)
            }
        } else {
            composer.V()
        }
    }
}
