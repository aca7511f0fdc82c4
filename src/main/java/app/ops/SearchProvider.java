/*
 * Contract for a search source: a suspending search for a SourceRequest, plus the provider's base
 * URL, name and supported types.
 */
package app.ops;

import java.util.Set;

import kotlin.coroutines.Continuation;

import app.episodes2.SourceRequest;

public interface SearchProvider {
    Object search(SourceRequest sourceRequest, Continuation continuation);

    String getBaseUrl();

    String getName();

    Set getSupportedTypes();
}
