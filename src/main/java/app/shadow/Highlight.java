/*
 * Immutable shadow description made of a radius, a packed offset, a color, an alpha and a blend
 * mode, with value equality, a matching hash and a Shadow(...) text form. The constructor mask
 * picks defaults: bit 1 sets the radius to 24, and bit 4 replaces the color with black at alpha
 * 0.1. The offset is always (0, radius / 6), alpha is 1 and the blend mode is 3.
 */
package app.shadow;

import app.compose.ComposeUtils;
import app.sourceimport.HashUtils;
import onnxruntime.core.StringFormatter;

import b4.Dp;
import b4.DpOffset;

import kotlin.ULong;

import l2.Color2;
import l2.ColorKt;

import x.HashHelper;

public final class Highlight {

    /**
     * Mask 31 has bits 1 and 4 set, so DEFAULT gets radius 24, offset (0, 4) and translucent
     * black, ignoring its 0.0f and 0L arguments.
     */
    public static final Highlight DEFAULT = new Highlight(0.0f, 31, 0L);

    public final float radius;

    public final long offset;
    public final long color;
    public final float alpha;

    public final int blendMode;

    public Highlight(float radius, int mask, long color) {
        this.radius = (mask & 1) != 0 ? 24.0f : radius;
        // Example: a radius of 24 gives a y offset of 4, while x stays 0.
        float f = this.radius / 6.0f;
        // packed as x << 32 | y
        long packedOffset = (((long) Float.floatToRawIntBits(0.0f)) << 32) | (((long) Float.floatToRawIntBits(f)) & 4294967295L);
        this.offset = packedOffset;
        // Without bit 4 the caller's color is kept unchanged.
        this.color = (mask & 4) != 0 ? Color2.copyWithAlpha(Color2.BLACK, 0.1f) : color;
        this.alpha = 1.0f;
        this.blendMode = 3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Highlight)) {
            return false;
        }

        Highlight other = (Highlight) obj;
        // The radius is compared with Dp.equalsImpl, and offset and color as raw longs.
        if (!Dp.equalsImpl(this.radius, other.radius)) {
            return false;
        }

        if (this.offset != other.offset) {
            return false;
        }

        long color = other.color;
        int colorStable = Color2.stable;
        if (!ULong.equals_impl0(this.color, color)) {
            return false;
        }

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Float.compare(this.alpha, other.alpha) != 0) {
            return false;
        }

        if (this.blendMode == other.blendMode) {
            return true;
        }

        return false;
    }

    public final int hashCode() {
        // The hash folds radius, offset, color and alpha with multiplier 31, then adds blendMode,
        // covering every field that equals checks.
        int hash = HashHelper.combineLong(Float.hashCode(this.radius) * 31, 31, this.offset);
        int colorStable = Color2.stable;
        return Integer.hashCode(this.blendMode) + HashUtils.combineFloatHash(this.alpha, HashHelper.combineLong(hash, 31, this.color), 31);
    }

    public final String toString() {
        StringBuilder builder = ComposeUtils.buildStringFive("Shadow(radius=", Dp.toStringImpl(this.radius), ", offset=", DpOffset.toStringImpl(this.offset), ", color=");

        builder.append(Color2.toStringImpl(this.color));
        builder.append(", alpha=");
        builder.append(this.alpha);
        builder.append(", blendMode=");
        // The blend mode is printed through ColorKt.blendModeToString rather than as its raw int.
        return StringFormatter.appendAndGet(builder, ColorKt.blendModeToString(this.blendMode), ")");
    }
}
