/*
 * Interface extending y_2 that adds access to a SavedStateRegistry through getSavedStateRegistry.
 */
package saved.state;

import androidx.lifecycle.y_2;

public interface SavedStateOwner extends y_2 {
    SavedStateRegistry getSavedStateRegistry();
}
