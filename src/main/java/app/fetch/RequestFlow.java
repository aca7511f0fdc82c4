package app.fetch;

import app.graphql.SessionInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * Single entry point for turning a session request and page parameters into a flow.
 */
public interface RequestFlow {
    /**
     * Returns the flow that serves the given request.
     */
    Flow fetch(SessionInfo request, BookPage params);
}
