package app.limits

/**
 * Outcome of a package request under the runtime limits: [TextBody] or [RefusedResult].
 */
interface Verdict
