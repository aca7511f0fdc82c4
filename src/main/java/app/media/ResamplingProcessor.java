/*
 * Downmixes each incoming 16-bit PCM block to mono floats, feeds it to a Resampler whose samples
 * go to a ResampleCallback, and copies the original bytes to the output unchanged. h sets channel
 * count and ratio from the format and restarts the resampler for later e calls.
 */
package app.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.coroutines.ResampleCallback;

public final class ResamplingProcessor extends f6.q_2 {
    public final Resampler resampler = new Resampler();
    public float[] buffer = new float[960000];
    public int channels = 1;
    public int frames;

    @Override
    public void e(ByteBuffer input) {
        int len = input.remaining();
        if (len == 0) return;
        // Reading through a duplicate leaves the position of input untouched, so put(input) below
        // still copies all len bytes.
        ByteBuffer sb = input.duplicate().order(ByteOrder.nativeOrder());
        // Frames are counted at two bytes per sample per channel; trailing bytes of a partial
        // frame are not read.
        int n = len / (this.channels * 2);
        float[] mono = new float[n];
        // Downmix 16-bit PCM to mono floats.
        for (int i = 0; i < n; i++) {
            float sum = 0.0f;
            for (int c = 0; c < this.channels; c++) sum += sb.getShort() / 32768.0f;
            mono[i] = sum / this.channels;
        }
        ResampleCallback emit = new ResampleCallback(this, 14);
        this.resampler.resample(mono, emit);
        ByteBuffer out = this.l(len);
        out.put(input);
        ((Buffer) out).flip();
    }

    @Override
    public f6.k_2 h(f6.k_2 format) throws f6.n {
        if (format.c != 2) throw new f6.n(format);
        this.channels = format.b;
        // format.a of 48000 gives ratio 3.0, so one output sample per three input frames.
        this.resampler.ratio = format.a / 16000.0;
        this.resampler.position = 0.0;
        this.resampler.started = false;
        return format;
    }
}
