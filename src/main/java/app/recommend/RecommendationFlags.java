/*
 * Immutable set of six on/off switches for recommendation sources and scoring, compared, hashed
 * and printed as a value. The getters return the same public final fields, so both access paths
 * read identical state. equals checks every flag in constructor order and returns at the first
 * difference; hashCode and toString cover all six, so equal objects always share a hash.
 */
package app.recommend;

public final class RecommendationFlags {
    public final boolean adaptiveMix;
    public final boolean aniDb;
    public final boolean newScorer;
    public final boolean tasteDive;
    public final boolean tmdbRec;
    public final boolean traktRelated;

    /**
     * Six positional booleans are easy to swap at call sites; the order is tmdbRec, traktRelated,
     * tasteDive, aniDb, newScorer, adaptiveMix.
     */
    public RecommendationFlags(boolean tmdbRec, boolean traktRelated, boolean tasteDive, boolean aniDb, boolean newScorer, boolean adaptiveMix) {
        this.tmdbRec = tmdbRec;
        this.traktRelated = traktRelated;
        this.tasteDive = tasteDive;
        this.aniDb = aniDb;
        this.newScorer = newScorer;
        this.adaptiveMix = adaptiveMix;
    }

    public final boolean getAdaptiveMix() {
        return this.adaptiveMix;
    }

    public final boolean getAniDb() {
        return this.aniDb;
    }

    public final boolean getNewScorer() {
        return this.newScorer;
    }

    public final boolean getTasteDive() {
        return this.tasteDive;
    }

    public final boolean getTmdbRec() {
        return this.tmdbRec;
    }

    public final boolean getTraktRelated() {
        return this.traktRelated;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecommendationFlags)) {
            return false;
        }
        RecommendationFlags recommendationFlags = (RecommendationFlags) obj;
        if (this.tmdbRec != recommendationFlags.tmdbRec) {
            return false;
        }
        if (this.traktRelated != recommendationFlags.traktRelated) {
            return false;
        }
        if (this.tasteDive != recommendationFlags.tasteDive) {
            return false;
        }
        if (this.aniDb != recommendationFlags.aniDb) {
            return false;
        }
        if (this.newScorer != recommendationFlags.newScorer) {
            return false;
        }
        return this.adaptiveMix == recommendationFlags.adaptiveMix;
    }

    @Override
    public final int hashCode() {
        // Equivalent to the usual fold h = h*31 + next over the flags in constructor order, with
        // adaptiveMix added last; int overflow simply wraps.
        return Boolean.hashCode(this.adaptiveMix) + (((((Boolean.hashCode(this.tmdbRec) * 31 + Boolean.hashCode(this.traktRelated)) * 31 + Boolean.hashCode(this.tasteDive)) * 31 + Boolean.hashCode(this.aniDb)) * 31 + Boolean.hashCode(this.newScorer)) * 31);
    }

    @Override
    public final String toString() {
        // Output lists every flag as name=value in constructor order, such as
        // RecommendationFlags(tmdbRec=true, traktRelated=false, and so on.
        StringBuilder m = new StringBuilder("RecommendationFlags(tmdbRec=");
        m.append(this.tmdbRec);
        m.append(", traktRelated=");
        m.append(this.traktRelated);
        m.append(", tasteDive=");
        m.append(this.tasteDive).append(", aniDb=").append(this.aniDb).append(", newScorer=");
        return m.append(this.newScorer).append(", adaptiveMix=").append(this.adaptiveMix).append(")").toString();
    }
}
