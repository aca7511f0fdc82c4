/*
 * Holds an image as packed RGB ints in row-major order and derives cropped and resized copies from
 * it. resize is separable: computeWeights gives each output column, then each output row, a start
 * index and normalized tent weights, applied first horizontally into a float buffer and then
 * vertically. Results go through the constructor, so its size checks apply to them too.
 */
package app.imaging;

import app.matroska.WeightSpan;

import com.example.myapplication.manga.translate.pipeline.Box;

import kotlin.ranges.RangesKt;

public final class PixelImage {
    public final int width;
    public final int height;
    public final int[] pixels;

    /**
     * Stores the given array as is; the fields are set before the checks, which throw
     * IllegalArgumentException for a non-positive side or a length other than width times height.
     */
    public PixelImage(int[] pixels, int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("empty image");
        }
        if (pixels.length != width * height) {
            throw new IllegalArgumentException("pixel count does not match size");
        }
    }

	public static WeightSpan[] computeWeights(int src, int dst) {
		float scale = (float) src / (float) dst;
		// Support grows with the shrink factor so downscaling averages all covered samples, and
		// stays 1 for upscaling. Example src 4, dst 2: scale 2, center 1.0, taps 0 to 2 with raw
		// weights 0.75, 0.75 and 0.25, divided by 1.75 to about 0.43, 0.43 and 0.14.
		float support = Math.max(scale, 1f);
		WeightSpan[] out = new WeightSpan[dst];
		for (int i = 0; i < dst; i++) {
			float center = (i + 0.5f) * scale;
			int first = Math.max(0, (int) Math.floor(center - support));
			int last = Math.min(src, (int) Math.ceil(center + support));
			int count = Math.max(1, last - first);
			float[] wgt = new float[count];
			float sum = 0f;
			for (int k = 0; k < count; k++) {
				float d = ((first + k + 0.5f) - center) / support;
				float w = Math.max(0f, 1f - Math.abs(d));
				wgt[k] = w;
				sum += w;
			}
			// A zero sum leaves every weight at zero, so the first tap gets weight 1 and the span
			// still yields a value.
			if (sum > 0f) {
				for (int k = 0; k < count; k++) wgt[k] /= sum;
			} else {
				wgt[0] = 1f;
			}
			if (first > src - 1) first = src - 1;
			out[i] = new WeightSpan(wgt, first);
		}
		return out;
	}

    public final PixelImage crop(Box box) {
        // Edges are floored or ceiled outward and clamped so the crop stays inside and is at least
        // 1×1; e.g. left 2.3 and right 5.1 on width 10 give columns 2 to 5, width 4.
        int left = RangesKt.coerceIn((int) Math.floor(box.left), 0, this.width - 1);
        int top = RangesKt.coerceIn((int) Math.floor(box.top), 0, this.height - 1);
        int right = RangesKt.coerceIn((int) Math.ceil(box.right), left + 1, this.width);
        int bottom = RangesKt.coerceIn((int) Math.ceil(box.bottom), top + 1, this.height);
        int i = right - left;
        int i2 = bottom - top;
        int[] iArr = new int[i * i2];
        for (int i3 = 0; i3 < i2; i3++) {
            System.arraycopy(this.pixels, (top + i3) * this.width + left, iArr, i3 * i, i);
        }
        return new PixelImage(iArr, i, i2);
    }

	public final PixelImage resize(int dstW, int dstH) {
		int srcW = this.width;
		int srcH = this.height;
		// Same size returns this instance, sharing its pixel array.
		if (dstW == srcW && dstH == srcH) return this;
		WeightSpan[] hSpans = computeWeights(srcW, dstW);
		// dstW columns by srcH rows, three floats per pixel for red, green and blue; alpha is not
		// carried.
		float[] tmp = new float[dstW * srcH * 3];
		for (int y = 0; y < srcH; y++) {
			int row = y * srcW;
			for (int x = 0; x < dstW; x++) {
				WeightSpan span = hSpans[x];
				int taps = ((float[]) span.payload).length;
				float r = 0f, g = 0f, b = 0f;
				for (int k = 0; k < taps; k++) {
					int idx = row + span.position + k;
					int pixel = this.pixels[idx];
					float weight = ((float[]) span.payload)[k];
					r += weight * (float) ((pixel >> 16) & 0xFF);
					g += weight * (float) ((pixel >> 8) & 0xFF);
					b += weight * (float) (pixel & 0xFF);
				}
				int o = (y * dstW + x) * 3;
				tmp[o] = r;
				tmp[o + 1] = g;
				tmp[o + 2] = b;
			}
		}
		WeightSpan[] vSpans = computeWeights(srcH, dstH);
		int[] outPixels = new int[dstW * dstH];
		for (int y = 0; y < dstH; y++) {
			WeightSpan span = vSpans[y];
			int taps = ((float[]) span.payload).length;
			for (int x = 0; x < dstW; x++) {
				float r = 0f, g = 0f, b = 0f;
				for (int k = 0; k < taps; k++) {
					int idx = ((span.position + k) * dstW + x) * 3;
					float weight = ((float[]) span.payload)[k];
					r += tmp[idx] * weight;
					g += tmp[idx + 1] * weight;
					b += tmp[idx + 2] * weight;
				}
				// Each channel is rounded to nearest and clamped to 0–255; the top 8 bits of the
				// result are zero.
				int color = (RangesKt.coerceIn((int) (r + 0.5f), 0, 255) << 16)
				        | (RangesKt.coerceIn((int) (g + 0.5f), 0, 255) << 8)
				        | RangesKt.coerceIn((int) (b + 0.5f), 0, 255);
				outPixels[y * dstW + x] = color;
			}
		}
		return new PixelImage(outPixels, dstW, dstH);
	}
}
