/*
 * Immutable value holding three subtitle strings for pull, push and sync. The matching titles are
 * fixed and appear only as literals in toString and folded into the hash constant, so equality and
 * hashing cover just the three subtitles.
 */
package app.draw;

public final class SyncCardCopy {
    public final String pullSub;
    public final String pushSub;
    public final String syncSub;

    public SyncCardCopy(String pullSub, String pushSub, String syncSub) {
        this.pullSub = pullSub;
        this.pushSub = pushSub;
        this.syncSub = syncSub;
    }

    @Override
    public boolean equals(Object other) {
                if ((this == (other))) {
                    return true;
                }
                // Fields are compared in the order pull, push, sync, and the first mismatch falls
                // through to false; a null field in this instance makes equals throw, so all three
                // strings are expected to be non-null.
                if ((other instanceof SyncCardCopy)) {
                    SyncCardCopy copy = (SyncCardCopy) other;
                    Object string0 = (Object) (this.pullSub);
                    if (((string0).equals(copy.pullSub))) {
                        string0 = (Object) (this.pushSub);
                        if (((string0).equals(copy.pushSub))) {
                            string0 = (Object) (this.syncSub);
                            return ((string0).equals(copy.syncSub));
                        }
                    }
                }
                return false;
            }

    @Override
    public int hashCode() {
                // The fixed titles are folded into the constant
                int h = (this.pullSub.hashCode() + -374272806) * 31;
                // Each field's hash is added before the next multiplication by 31, so the order
                // pull, push, sync affects the result, and a null field throws here as well.
                h = (this.pushSub.hashCode() + h) * 31;
                return this.syncSub.hashCode() + h;
            }

    @Override
    public String toString() {
                StringBuilder s = (StringBuilder) (new StringBuilder());
                ((StringBuilder) s).append("SyncCardCopy(pullTitle=Pull, pushTitle=Push, syncTitle=Sync, pullSub=");
                ((StringBuilder) s).append(this.pullSub);
                ((StringBuilder) s).append(", pushSub=");
                ((StringBuilder) s).append(this.pushSub);
                ((StringBuilder) s).append(", syncSub=");
                ((StringBuilder) s).append(this.syncSub);
                ((StringBuilder) s).append(")");
                return s.toString();
            }
}
