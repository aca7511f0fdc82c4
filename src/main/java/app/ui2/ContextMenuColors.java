/*
 * Immutable holder for five context-menu colors, with equals and hashCode over all five values and
 * a toString that formats each through w_2.h.
 */
package app.ui2;

import l2.w_2;

public final class ContextMenuColors {
    /**
     * Colors are kept as raw long values.
     */
    public final long backgroundColor;
    public final long disabledIconColor;
    public final long disabledTextColor;
    public final long iconColor;
    public final long textColor;

    /**
     * Parameter order is background, text, icon, disabled text, disabled icon, which differs from
     * the field declaration order; callers must follow the parameter order.
     */
    public ContextMenuColors(long backgroundColor, long textColor, long iconColor, long disabledTextColor, long disabledIconColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.disabledTextColor = disabledTextColor;
        this.disabledIconColor = disabledIconColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && (obj instanceof ContextMenuColors)) {
            ContextMenuColors other = (ContextMenuColors) obj;
            if (this.backgroundColor != other.backgroundColor) {
                return false;
            }
            if (this.textColor != other.textColor) {
                return false;
            }
            if (this.iconColor != other.iconColor) {
                return false;
            }
            if (this.disabledTextColor != other.disabledTextColor) {
                return false;
            }
            if (this.disabledIconColor != other.disabledIconColor) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the five hashes in constructor order with multiplier 31, so equal objects hash
        // equally; a background hash of 1 with all others 0 gives 31^4 = 923521.
        return Long.hashCode(this.disabledIconColor) + ((((Long.hashCode(this.backgroundColor) * 31 + Long.hashCode(this.textColor)) * 31 + Long.hashCode(this.iconColor)) * 31 + Long.hashCode(this.disabledTextColor)) * 31);
    }

    @Override
    public final String toString() {
        // Lists the fields in constructor order, closing with a parenthesis.
        StringBuilder sb = new StringBuilder("ContextMenuColors(backgroundColor=");
        sb.append((Object) w_2.h(this.backgroundColor));
        sb.append(", textColor=");
        sb.append((Object) w_2.h(this.textColor));
        sb.append(", iconColor=");
        sb.append((Object) w_2.h(this.iconColor));
        sb.append(", disabledTextColor=");
        sb.append((Object) w_2.h(this.disabledTextColor));
        sb.append(", disabledIconColor=");
        sb.append((Object) w_2.h(this.disabledIconColor));
        sb.append(')');
        return sb.toString();
    }
}
