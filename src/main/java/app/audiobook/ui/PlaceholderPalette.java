/*
 * Value holder for three long fields named card, circle and line, with equals, hashCode and
 * toString written out by hand.
 */
package app.audiobook.ui;

import kotlin.ULong;

public final class PlaceholderPalette {

    public final long card;

    public final long circle;

    public final long line;

    /**
     * Fields are compared as raw long bits with ULong.equals_impl0, in the order card, circle,
     * line; the first mismatch returns false.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaceholderPalette)) {
            return false;
        }
        PlaceholderPalette that = (PlaceholderPalette) other;
        long cardColor = that.card;
        int idx_n = l2.w_2.j;
        if (!ULong.equals_impl0(this.card, cardColor)) {
            return false;
        }
        if (!ULong.equals_impl0(this.circle, that.circle)) {
            return false;
        }
        if (!ULong.equals_impl0(this.line, that.line)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int idx_n = l2.w_2.j;
        int result = Long.hashCode(this.card);

        // Starts from Long.hashCode(card) * 31, folds in circle through HashHelper.combineLong
        // with multiplier 31, then adds Long.hashCode(line).
        return Long.hashCode(this.line) + hashing.HashHelper.combineLong(result * 31, 31, this.circle);
    }

    public String toString() {

        String cardSuffix = l2.w_2.h(this.card);
        String circleSuffix = l2.w_2.h(this.circle);
        String lineSuffix = l2.w_2.h(this.line);

        // Each field is formatted with l2.w_2.h and joined in declaration order;
        // StringFormatter.finish appends the line text and the closing parenthesis.
        StringBuilder sb_2 = app.compose.ComposeUtils.buildStringFive("PlaceholderPalette(card=", cardSuffix, ", circle=", circleSuffix, ", line=");

        return prompts.StringFormatter.finish(sb_2, lineSuffix, ")");
    }

    public PlaceholderPalette(long card, long circle, long line) {
        this.card = card;
        this.circle = circle;
        this.line = line;
    }
}
