/*
 * Declares a single method returning a packed long for an ApiClient3 and depth.
 */
package app.animation;

public interface SizeResolver {
    long resolveSize(ApiClient3 pass, int depth);
}
