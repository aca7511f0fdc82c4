/*
 * Stateless class exposing one shared instance through a static field.
 */
package net;

public final class AppDefaults {
    public static final AppDefaults INSTANCE$app_productionRelease = new AppDefaults();
}
