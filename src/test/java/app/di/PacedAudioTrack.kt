package app.di

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The device's audio output: a playing track sends its frames out at its sample rate, in real time (the clock by which
 * the player times its audio). Robolectric's own track counts every frame written as played at once.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var frames = 0L
    private var at = 0L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = System.nanoTime()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) frames += (now - at) * track.sampleRate / 1_000_000_000
        at = now
        frames = minOf(frames, super.getPlaybackHeadPosition().toLong())
        return frames.toInt()
    }

    @Implementation
    override fun play() { getPlaybackHeadPosition(); super.play() }

    @Implementation
    protected fun pause() { getPlaybackHeadPosition(); Shadow.directlyOn<Any?, AudioTrack>(track, AudioTrack::class.java, "pause") }

    @Implementation
    override fun flush() { super.flush(); frames = 0 }
}
