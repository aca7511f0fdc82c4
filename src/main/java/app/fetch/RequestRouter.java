package app.fetch;

import anilist.model.SaveMediaListEntryMutation;

import app.graphql.ReadOnlySource;
import app.graphql.SessionInfo;
import app.graphql.Source2;

import kotlinx.coroutines.flow.Flow;

import source.FlowProvider;

/**
 * Checks the session type of a request and hands it to the flow provider.
 * Only the first provider passed to the constructor is kept.
 */
public final class RequestRouter implements RequestFlow {
    public final FlowProvider primary;

    /**
     * The secondary provider is accepted but never stored, so every request goes to primary.
     */
    public RequestRouter(FlowProvider primary, FlowProvider secondary) {
        this.primary = primary;
    }

    @Override
    public final Flow fetch(SessionInfo request, PrimitiveCache cache) {
        Source2 session = request.session;
        // Both accepted session types reach the same provider; any other session type fails.
        if (session instanceof ReadOnlySource) {
            return this.primary.load(request);
        } else if (session instanceof SaveMediaListEntryMutation) {
            return this.primary.load(request);
        }

        // Reached for a session of any other type, including a null session.
        throw new IllegalStateException("");
    }
}
