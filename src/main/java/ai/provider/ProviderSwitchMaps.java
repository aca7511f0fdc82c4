/*
 * Builds ordinal-to-case lookup tables for switch statements over ProviderType and AuthScheme,
 * numbering cases from 1 in a fixed order. Each assignment is wrapped so that a NoSuchFieldError
 * leaves that slot at zero instead of failing class initialization.
 */
package ai.provider;

/** Switch tables for the provider type and auth scheme enums. */
public abstract class ProviderSwitchMaps {
    /**
     * Indexed by ProviderType ordinal: ordinal 2 maps to case 1, 0 to 2, 1 to 3 and 3 to 4, while
     * any further ordinal keeps the array default of 0.
     */
    public static final int[] $SwitchMap$provider$ProviderType;

    static {
        int[] providerTable = new int[ProviderType.values().length];
        try {
            providerTable[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ProviderType type = ProviderType.OPENAI;
            providerTable[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ProviderType type = ProviderType.OPENAI;
            providerTable[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ProviderType type = ProviderType.OPENAI;
            providerTable[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$provider$ProviderType = providerTable;
        int[] authTable = new int[AuthScheme.values().length];
        try {
            authTable[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AuthScheme scheme = AuthScheme.BEARER;
            authTable[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            AuthScheme scheme = AuthScheme.BEARER;
            authTable[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
