package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.player.PipController

/**
 * Receives the broadcasts sent by the app's notification and picture-in-picture actions; [kind]
 * says whose actions: 1 = the PiP window of [owner], a [PipController], whose "pip_code" extra
 * names the button (1 previous, 2 play/pause, 3 next).
 */
class ActionReceiver(private val owner: Any, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            1 -> {
                val commands = (owner as PipController).currentCommands ?: return
                when (intent.getIntExtra("pip_code", 0)) {
                    1 -> commands.onPrevious()
                    2 -> commands.onPlayPause()
                    3 -> commands.onNext()
                }
            }
        }
    }
}
