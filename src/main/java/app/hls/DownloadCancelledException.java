/*
 * IOException that signals a cancelled HLS download, with a fixed message.
 */
package app.hls;

import java.io.IOException;

public final class DownloadCancelledException extends IOException {
    public DownloadCancelledException() {
        super("HLS download cancelled");
    }
}
