/*
 * Outcome carrying a SessionInfo value, exposed both as a public field and through getValue.
 */
package app.outcome;

import app.graphql.SessionInfo;

public final class Done implements Outcome {
    public final SessionInfo value;

    public Done(SessionInfo value) {
        this.value = value;
    }

    public SessionInfo getValue() { return value; }
}
