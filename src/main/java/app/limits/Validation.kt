package app.limits

/**
 * Outcome of validating a provider package: [ValidResult] or [InvalidResult].
 */
interface Validation
