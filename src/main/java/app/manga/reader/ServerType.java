/*
 * Declares no methods or constants, so implementing it adds no behavior.
 */
package app.manga.reader;

public interface ServerType {
}
