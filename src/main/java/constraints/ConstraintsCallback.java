/*
 * Callback that receives a WorkSpec together with a CacheEntry, such as ConstraintsMet or
 * ConstraintsNotMet, describing its constraint state.
 */
package constraints;

import app.core.work.WorkSpec;

public interface ConstraintsCallback {
    void onConstraintsChanged(WorkSpec workSpec, CacheEntry cacheEntry);
}
