package ai.translate

/**
 * Result of asking the model for a title's English name; [TranslatedTitle] holds the answer.
 */
interface TranslationResult
