/*
 * Abstract holder of DEFAULT_CODE, set to zero; its static initializer also constructs an offline
 * AppException.
 */
package app.fetch;

import error.AppException;
import error.ErrorType;

public abstract class OfflineState {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
        new AppException("The device is offline", ErrorType.OFFLINE);
    }
}
