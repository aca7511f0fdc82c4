/*
 * Holds final host, path and headers fields; the headers map is stored by reference, not copied.
 */
package app.proxy;

import java.util.Map;

public final class ProxyConfig {
    public final String host;
    public final String path;
    public final Map headers;

    public ProxyConfig(String host, String path, Map headers) {
        this.host = host;
        this.path = path;
        this.headers = headers;
    }
}
