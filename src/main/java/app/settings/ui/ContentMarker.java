/*
 * Declares an empty marker interface with no methods; implementing it adds only the type.
 */
package app.settings.ui;

public interface ContentMarker {
}
