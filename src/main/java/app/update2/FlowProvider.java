package app.update2;

import kotlinx.coroutines.flow.Flow;

import app.graphql.SessionInfo;

/**
 * Interface for providing a flow.
 */
public interface FlowProvider {
    /**
     * Returns a flow for the given session.
     *
     * @param record the record containing session information.
     * @return the flow.
     */
    Flow flow(SessionInfo record);

    /**
     * Dispose of resources.
     */
    void dispose();
}
