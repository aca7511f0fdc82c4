/*
 * Converts float sample blocks to another rate by linear interpolation, emitting each output
 * sample through a callback.
 */
package app.media;

import kotlin.jvm.functions.Function1;

public final class Resampler {
    public double ratio = 1.0;
    public double position;
    public float last;
    public boolean started;

    // Linear interpolation; the fractional position and last sample carry over between calls.
    public final void resample(float[] input, Function1 emit) {
        if (input.length == 0) return;
        if (!this.started) {
            this.last = input[0];
            this.started = true;
            this.position = 1.0;
        }
        float next;
        int i = input.length;
        // Position 0 stands for the previous block's final sample and position k for input[k - 1];
        // with ratio 3 and 10 inputs, positions 1, 4 and 7 emit and position 0 carries over.
        for (; this.position < i; this.position += this.ratio) {
            int floor = (int) this.position;
            float prev = floor == 0 ? this.last : input[floor - 1];
            next = input[floor];
            float t = (float) (this.position - floor);
            emit.invoke((next - prev) * t + prev);
        }
        this.last = input[i - 1];
        this.position -= i;
    }
}
