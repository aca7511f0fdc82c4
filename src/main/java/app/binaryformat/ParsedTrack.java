package app.binaryformat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import kotlin.text.Charsets;

/**
 * A decision-tree ensemble read from the compact `VTMF0001` little-endian binary
 * container, together with the calibration parameters (`scale`, `offset`).
 *
 * Wire format — VTMF0001 (little-endian throughout):
 *   0    8   magic = "VTMF0001"
 *   8    4   featureCount  (i32)  must equal TitleFeatures.FEATURE_NAMES.size
 *   12   4   treeCount     (i32)  in [1, 5_000]
 *   16   …   per tree:
 *                4   nodeCount     (i32)  in [1, 32_768)
 *                nodeCount × 24    node (i16 rawFeatureIndex, i16 pad (must be 0),
 *                                        f64 threshold, i16 left, i16 right,
 *                                        f64 leafValue)
 *
 * Rejects: input outside [20, 1_500_000] bytes; non-finite or non-positive scale;
 * non-finite offset; bad magic; feature count mismatch; more than 100_000 nodes in
 * total; feature indices (other than -1) or child indices out of range; non-finite
 * threshold / leafValue; trailing bytes.
 */
public final class ParsedTrack {
    public final double scale;
    public final double offset;
    public final ArrayList segments;


    public ParsedTrack(byte[] bytes, double scale, double offset) {
        this.scale = scale;
        this.offset = offset;

        var length = bytes.length;
        // The length, scale and offset checks all run before any byte is read. `Math.abs(x) <=
        // Double.MAX_VALUE` is false for NaN and for both infinities, so it works as a finiteness
        // test. The smallest accepted input, 20 bytes, is the 16-byte header plus one 4-byte node
        // count.
        if (20 <= length && length < 1500001
                && Math.abs(scale) <= Double.MAX_VALUE && scale > 0 && Math.abs(offset) <= Double.MAX_VALUE) {

            var source = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            byte[] data = new byte[8];
            source.get(data);

            // The magic is checked first, then the feature count is read. `&&` short-circuits, so
            // a bad magic never consumes the next four bytes.
            if (new String(data, Charsets.US_ASCII).equals("VTMF0001") /* magic VTMF0001 */
                    && source.getInt() == /* feature count must match */ TitleFeatures.FEATURE_NAMES.size()) {
                int treeCount = source.getInt();
                // An out-of-range tree count is rejected before `new ArrayList(treeCount)`. This
                // keeps a hostile count from sizing the list.
                if (1 <= treeCount && treeCount < 5001) {
                    ArrayList trees = new ArrayList(treeCount);
                    int treeIndex = 0;
                    int nodesSeen = 0;

                    while (treeIndex < treeCount) {
                        var nodeCount = source.getInt();
                        // The running total is added before the range check, so `nodesSeen >
                        // 100_000` also catches this tree's contribution. With each count below 32
                        // 768 and at most 5 000 trees, the sum stays within int range.
                        nodesSeen += nodeCount;


                        // for each tree
                        if (1 > nodeCount || nodeCount >= 32768 || nodesSeen > 100_000 || source.remaining() < nodeCount * 24)
                            throw new IllegalArgumentException("Failed requirement.");

                        var feature = new short[nodeCount];
                        var threshold = new double[nodeCount];
                        var left = new short[nodeCount];
                        var right = new short[nodeCount];
                        var leaf = new double[nodeCount];

                        // The tree wraps the arrays before they are filled. The loop below writes
                        // into those same arrays.
                        var tree = new DecisionTree(feature, threshold, left, right, leaf);

                        for (int i = 0; i < nodeCount; ++i) {
                            feature[i] = source.getShort();
                            // The two pad bytes must be zero. Any other value rejects the whole
                            // input.
                            if (source.getShort() != 0)
                                throw new IllegalArgumentException("Failed requirement.");
                            threshold[i] = source.getDouble();
                            left[i] = source.getShort();
                            right[i] = source.getShort();
                            leaf[i] = source.getDouble();
                            var rawFeatureIndex = feature[i];

                            // This is the same NaN/infinity test as above, applied to each node's
                            // threshold and leaf value.
                            if (!(Math.abs(threshold[i]) <= Double.MAX_VALUE && Math.abs(leaf[i]) <= Double.MAX_VALUE))
                                throw new IllegalArgumentException("Failed requirement.");
                            // A feature index of -1 marks a leaf, and its children are not
                            // checked. Any other node needs a feature below the feature count and
                            // both children in [0, nodeCount). A negative index other than -1
                            // fails `rawFeatureIndex < 0`.
                            if (rawFeatureIndex != -1 &&
                                    (rawFeatureIndex < 0 || rawFeatureIndex >= TitleFeatures.FEATURE_NAMES.size() ||
                                            left[i] < 0 || left[i] >= nodeCount || right[i] < 0 || right[i] >= nodeCount)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                        }
                        trees.add(tree);
                        ++treeIndex;
                    }

                    // `segments` is assigned before the trailing-byte check. That check still
                    // throws, so no half-validated instance is returned.
                    this.segments = trees;
                    // Bytes left after the last tree are rejected. A file must be consumed
                    // exactly.
                    if (source.hasRemaining()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    } else {
                        return;
                    }
                } else {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
