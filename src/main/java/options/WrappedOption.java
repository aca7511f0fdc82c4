/*
 * ConfigOption implementation built from another ConfigOption, with no fields or methods of its
 * own.
 */
package options;

public final class WrappedOption implements ConfigOption {

    public WrappedOption(final ConfigOption option) {
    }
}
