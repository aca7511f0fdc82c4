/*
 * Wraps one of four deferred actions around a captured object and an Int, chosen by kind. Kind 0
 * returns the line holding offset captured2, kind 1 stores captured2 in a CounterState, kind 2
 * sends the skip-silence command with captured2 as its level, and any other kind loads drawable
 * captured2 as a wrapped bitmap.
 */
package app.animation

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import callbacks.CounterState
import graphics.BitmapWrapper
import media.Manager
import playback.PlaybackCommands
import app.value.PointerInput

class IndexedThunk : () -> Any {
    val kind: Int
    val captured1: Any?
    val captured2: Int

    constructor(captured2: Int, viewModel: CounterState) {
        kind = 1
        this.captured2 = captured2
        captured1 = viewModel
    }

    constructor(captured1: Any?, captured2: Int, kind: Int) {
        this.kind = kind
        this.captured1 = captured1
        this.captured2 = captured2
    }

    override fun invoke(): Any {
        return when (kind) {
            0 -> ((captured1 as ApiClient3).layoutResult as PointerInput).paragraphs.getLineForOffset(captured2)
            1 -> {
                (captured1 as CounterState).setValue(captured2)
                Unit
            }
            2 -> {
                (captured1 as Manager).sendCommand(PlaybackCommands.SKIP_SILENCE, Bundle().apply { putInt("skip_silence_level", captured2) })
                Unit
            }
            else -> {
                ((captured1 as Resources).getDrawable(captured2, null) as BitmapDrawable).bitmap.let { BitmapWrapper(it) }
            }
        }
    }
}
