/*
 * Pairs an untyped map with an untyped set and has no behavior of its own.
 */
package app.home

class AutoStatusFilter(val auto: Map<*, *>, val statuses: Set<*>)
