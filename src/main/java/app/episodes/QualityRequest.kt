package app.episodes

/** A stream request that only resolves the qualities a source offers, such as [ChangeOnlyRequest]. */
interface QualityRequest
