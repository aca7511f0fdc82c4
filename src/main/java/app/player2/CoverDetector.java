/*
 * Finds how much of a 96 × 96 row-major pixel array to trim on each side because the edge lines
 * are nearly one flat colour. A line counts as uniform when the variances of its four byte
 * channels sum to less than 147. detectCoverTrim counts uniform lines inward from each edge, up to
 * a quarter of the image, and turns each count into a fraction of 96 for a CoverTrim.
 */
package app.player2;

import kotlin.jvm.functions.Function1;

public final class CoverDetector {

    public static final boolean isUniformColumns(int index, int[] pixels) {
        // Sum of the per-channel variances along the column
        double totalVariance = 0.0;
        // Shifts of 24, 16, 8 and 0 select the four bytes of each packed int pixel. The >>> shift
        // and the 0xFF mask keep every channel in 0..255, including the top byte.
        for (int channelShift : new int[] { 24, 16, 8, 0 }) {
            double sum = 0.0;
            double sumSq = 0.0;

            // index is the column and must be in 0..95. pixels must hold at least 9216 entries, or
            // the lookup throws.
            for (int row = 0; row < 96; row++) {
                double channel = (pixels[row * 96 + index] >>> channelShift) & 0xFF;
                sum += channel;
                sumSq += channel * channel;
            }

            double mean = sum / 96;
            // Population variance computed as E[x²] − mean². For example, a channel alternating
            // between 0 and 10 has mean 5, E[x²] 50 and variance 25.
            totalVariance += sumSq / 96 - mean * mean;
        }

        // A perfectly flat column scores 0. Noise in all four channels adds up toward the limit of
        // 147.
        return totalVariance < 147.0;
    }

    public static final boolean isUniformRows(int index, int[] pixels) {
        // Sum of the per-channel variances along the row
        double totalVariance = 0.0;
        for (int channelShift : new int[] { 24, 16, 8, 0 }) {
            double sum = 0.0;
            double sumSq = 0.0;

            for (int column = 0; column < 96; column++) {
                // Rows are stored one after another, so row index starts at offset 96 * index.
                double channel = (pixels[96 * index + column] >>> channelShift) & 0xFF;
                sum += channel;
                sumSq += channel * channel;
            }

            double count = 96;
            double mean = sum / count;
            totalVariance += sumSq / count - mean * mean;
        }

        return totalVariance < 147.0;
    }

    public static CoverTrim detectCoverTrim(int[] pixels) {
        // 9216 is 96 × 96. A smaller array gives a zero trim on all four sides instead of reading
        // past its end.
        if (pixels.length < 9216) {
            return new CoverTrim(0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            // 96 × 0.25 gives at most 24 lines trimmed per side.
            int maxLines = (int)(96 * 0.25f);
            // Arguments are in the order left, top, right, bottom. Columns, then rows, are scanned
            // from index 0, then columns from index 95. The bottom edge uses RowFlatFunction as
            // its test.
            return new CoverTrim(
                countUniformEdge(maxLines, (Function1<Integer, Boolean>) column -> isUniformColumns(column, pixels), false),
                countUniformEdge(maxLines, (Function1<Integer, Boolean>) row -> isUniformRows(row, pixels), false),
                countUniformEdge(maxLines, (Function1<Integer, Boolean>) column -> isUniformColumns(column, pixels), true),
                countUniformEdge(maxLines, new RowFlatFunction(pixels), true)
            );
        }
    }

    public static final float countUniformEdge(int limit, Function1 isUniform, boolean fromEnd) {
        int count = 0;

        float fraction;
        while(true) {
            if (count < limit) {
                int position;
                if (fromEnd) {
                    position = 95 - count;
                } else {
                    position = count;
                }

                if (((Boolean)isUniform.invoke(position)).booleanValue()) {
                    ++count;
                    continue;
                }
            }

            // For example, 1 uniform line gives about 0.0104, which is below 0.015 and is reported
            // as 0. Two lines give about 0.0208 and are kept.
            fraction = (float)count / 96;
            if (fraction < 0.015F) {
                fraction = 0.0F;
            }
            break;
        }

        return fraction;
    }
}
