package primitives;

import app.ui.ControllerCallback;
import gj.KeyData;

/**
 * Holds a key together with its associated callback.
 */
public final class KeyEntry {
    public final KeyData key;
    public final ControllerCallback keyData;
    /**
     * keyData holds the callback and key holds the KeyData, despite the names.
     */
    public KeyEntry(KeyData key, ControllerCallback keyData) { this.keyData = keyData; this.key = key; }
}
