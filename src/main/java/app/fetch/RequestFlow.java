package app.fetch;

import app.graphql.SessionInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * Single entry point for turning a session request into a flow; the cache holds the flows after this one.
 */
public interface RequestFlow {
    /**
     * Returns the flow that serves the given request.
     */
    Flow fetch(SessionInfo request, PrimitiveCache cache);
}
