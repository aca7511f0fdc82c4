/*
 * Records which data fields an entity is still missing, as nine flags fixed at construction plus a
 * derived hasAnyGap summary. hasAnyGap counts a Kinopoisk miss only when it is also marked
 * retryable, while getHasCoreGaps covers a narrower set of gaps. Instances are immutable, so
 * callers can compare and hash them by value.
 */
package app.dbresults;

/**
 * Which fields of an entity still lack data.
 */
public final class FieldGaps {
    public final boolean missingImage;
    public final boolean missingTags;
    public final boolean missingRating;
    /**
     * Counts toward hasAnyGap but not toward getHasCoreGaps.
     */
    public final boolean missingAnimeExternalId;
    /**
     * Counts toward hasAnyGap but not toward getHasCoreGaps.
     */
    public final boolean missingTmdb;
    /**
     * On its own this does not make hasAnyGap true; needsKinopoiskRetry also requires
     * kinopoiskRetryable.
     */
    public final boolean missingKinopoisk;
    /**
     * Whether a missing Kinopoisk ID is worth retrying. Excluded from
     * {@link #getHasCoreGaps}.
     */
    public final boolean kinopoiskRetryable;
    public final boolean missingCategoryType;
    public final boolean missingEpisodes;
    /** Any kind of gap, including a retryable Kinopoisk miss. */
    public final boolean hasAnyGap;

    public FieldGaps(
            boolean missingImage,
            boolean missingTags,
            boolean missingRating,
            boolean missingAnimeExternalId,
            boolean missingTmdb,
            boolean missingKinopoisk,
            boolean kinopoiskRetryable,
            boolean missingCategoryType,
            boolean missingEpisodes
    ) {

        this.missingImage = missingImage;
        this.missingTags = missingTags;
        this.missingRating = missingRating;
        this.missingAnimeExternalId = missingAnimeExternalId;
        this.missingTmdb = missingTmdb;
        this.missingKinopoisk = missingKinopoisk;
        this.kinopoiskRetryable = kinopoiskRetryable;
        this.missingCategoryType = missingCategoryType;
        this.missingEpisodes = missingEpisodes;
        this.hasAnyGap = missingImage || missingTags || missingRating
                || missingAnimeExternalId || missingTmdb || missingCategoryType
                || missingEpisodes || needsKinopoiskRetry();
    }

    public boolean getMissingAnimeExternalId() {
        return missingAnimeExternalId;
    }

    public boolean getMissingCategoryType() {
        return missingCategoryType;
    }

    public boolean getMissingEpisodes() {
        return missingEpisodes;
    }

    public boolean getMissingImage() {
        return missingImage;
    }

    public boolean getMissingKinopoisk() {
        return missingKinopoisk;
    }

    /**
     * Compares the nine constructor inputs but not hasAnyGap, which is fully determined by them.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FieldGaps)) return false;
        FieldGaps fieldGaps = (FieldGaps) other;
        if (missingImage != fieldGaps.missingImage) return false;
        if (missingTags != fieldGaps.missingTags) return false;
        if (missingRating != fieldGaps.missingRating) return false;
        if (missingAnimeExternalId != fieldGaps.missingAnimeExternalId) return false;
        if (missingTmdb != fieldGaps.missingTmdb) return false;
        if (missingKinopoisk != fieldGaps.missingKinopoisk) return false;
        if (kinopoiskRetryable != fieldGaps.kinopoiskRetryable) return false;
        if (missingCategoryType != fieldGaps.missingCategoryType) return false;
        return missingEpisodes == fieldGaps.missingEpisodes;
    }

    public boolean getMissingRating() {
        return missingRating;
    }

    public boolean getMissingTags() {
        return missingTags;
    }

    public boolean getMissingTmdb() {
        return missingTmdb;
    }

    /**
     * Folds the same nine flags in the same order as equals, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int hash = Boolean.hashCode(missingImage);
        hash = 31 * hash + Boolean.hashCode(missingTags);
        hash = 31 * hash + Boolean.hashCode(missingRating);
        hash = 31 * hash + Boolean.hashCode(missingAnimeExternalId);
        hash = 31 * hash + Boolean.hashCode(missingTmdb);
        hash = 31 * hash + Boolean.hashCode(missingKinopoisk);
        hash = 31 * hash + Boolean.hashCode(kinopoiskRetryable);
        hash = 31 * hash + Boolean.hashCode(missingCategoryType);
        hash = 31 * hash + Boolean.hashCode(missingEpisodes);
        return hash;
    }

    /** Any gap at all, including a retryable Kinopoisk miss. */
    public boolean getHasAnyGap() {
        return hasAnyGap;
    }

    /**
     * Whether image, tags, rating, category type or episodes are missing.
     * The anime external ID, TMDB and Kinopoisk gaps are not counted here.
     */
    public boolean getHasCoreGaps() {
        return missingImage || missingTags || missingRating || missingCategoryType || missingEpisodes;
    }

    /**
     * True only when the ID is missing and a retry is allowed; a non-retryable miss gives false.
     */
    public boolean needsKinopoiskRetry() {
        return missingKinopoisk && kinopoiskRetryable;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("FieldGaps(missingImage=");
        builder.append(missingImage);
        builder.append(", missingTags=");
        builder.append(missingTags);
        builder.append(", missingRating=");
        builder.append(missingRating).append(", missingAnimeExternalId=").append(missingAnimeExternalId).append(", missingTmdb=");
        builder.append(missingTmdb).append(", missingKinopoisk=").append(missingKinopoisk).append(", kinopoiskRetryable=");
        builder.append(kinopoiskRetryable).append(", missingCategoryType=").append(missingCategoryType).append(", missingEpisodes=");
        return builder.append(missingEpisodes).append(")").toString();
    }
}
