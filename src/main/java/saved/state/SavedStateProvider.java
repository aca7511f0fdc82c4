/*
 * Single-method contract in which saveState returns a Bundle holding the state to be saved.
 */
package saved.state;

import android.os.Bundle;

public interface SavedStateProvider {
    Bundle saveState();
}
