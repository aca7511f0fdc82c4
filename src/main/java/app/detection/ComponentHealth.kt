/*
 * Holds each named component's recovery action and the set of component names marked as degraded.
 */
package app.detection

class ComponentHealth(
    val components: Map<String, RecoveryAction>,
    val degraded: Set<String>,
)
