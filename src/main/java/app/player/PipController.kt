/*
 * Builds picture-in-picture parameters with a fixed 16:9 aspect ratio. When currentCommands is
 * set, it adds three remote buttons for previous, play or pause, and next. Each button is a
 * broadcast PendingIntent whose action string is unique to the hosting activity class and whose
 * pip_code extra is 1, 2 or 3.
 */
package app.player

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Rational
import app.receivers.ActionReceiver
import com.phnem.vetro.R

class PipController(val activity: Activity) {
    val actionPrefix = "com.phnem.vetro.player.PIP_CONTROL.${activity.javaClass.name}"

    /**
     * When this is null, buildPipParams adds no actions, so it must be set before a rebuild for
     * the buttons to match playback.
     */
    var currentCommands: PipPlaybackCommands? = null

    val actionReceiver = ActionReceiver(this, 1)

    fun buildPipParams(): PictureInPictureParams {
        val actions = mutableListOf<RemoteAction>()
        val aspectRatio = Rational(16, 9)
        val params = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
        val commands = currentCommands
        if (commands != null) {
            actions.add(
                buildRemoteAction(
                    "Previous",
                    R.drawable.ic_player_skip_back,
                    1,
                    commands.hasPrevious
                )
            )
            // Play and Pause share code 2, so only one of them is added, chosen by the current
            // playing state.
            if (commands.isPlaying) {
                actions.add(
                    buildRemoteAction(
                        "Pause",
                        R.drawable.ic_player_pause,
                        2,
                        true
                    )
                )
            } else {
                actions.add(
                    buildRemoteAction(
                        "Play",
                        R.drawable.ic_player_play,
                        2,
                        true
                    )
                )
            }
            actions.add(
                buildRemoteAction(
                    "Next",
                    R.drawable.ic_player_skip_forward,
                    3,
                    commands.hasNext
                )
            )
            params.setActions(actions)
        }
        return params.build()
    }

    fun buildRemoteAction(
        title: String,
        iconRes: Int,
        requestCode: Int,
        enabled: Boolean
    ): RemoteAction {
        // setPackage keeps the broadcast inside this app, and the extra repeats the request code
        // so the receiver can tell the buttons apart.
        val intent = Intent(actionPrefix)
            .setPackage(activity.packageName)
            .putExtra("pip_code", requestCode)
        // Intents that differ only in extras count as equal, so distinct request codes keep the
        // three PendingIntents apart; FLAG_UPDATE_CURRENT refreshes an existing one, and
        // FLAG_IMMUTABLE is required on recent Android versions.
        val pendingIntent = PendingIntent.getBroadcast(
            activity,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val icon = Icon.createWithResource(activity, iconRes)
        return RemoteAction(icon, title, title, pendingIntent).apply {
            isEnabled = enabled
        }
    }

    private companion object
}
