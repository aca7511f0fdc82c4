package ai.translate

/**
 * Result of enriching one title; [EnrichedTitle] holds the English name found.
 */
interface EnrichmentResult
