/*
 * Outcome holding a SessionInfo, readable through the public field or getValue.
 */
package app.outcome;

import app.graphql.SessionInfo;

public final class Ready implements Outcome {
    public final SessionInfo value;

    public Ready(SessionInfo value) {
        this.value = value;
    }

    public SessionInfo getValue() { return value; }
}
