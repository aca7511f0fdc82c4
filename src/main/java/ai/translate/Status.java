/*
 * Declares no members and serves only as a common type for its implementers.
 */
package ai.translate;

public interface Status {
}
