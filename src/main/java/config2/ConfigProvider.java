/*
 * Interface extending Holder that exposes ConfigDefaults.INSTANCE as DEFAULT.
 */
package config2;

import holders.Holder;

public interface ConfigProvider extends Holder {
    public static final ConfigDefaults DEFAULT = ConfigDefaults.INSTANCE;
}
