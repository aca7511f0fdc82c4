package media

/**
 * Everything playable for one episode: the variant it was resolved for, its tracks and
 * chapters, and when it was resolved and when it expires.
 */
data class MediaManifest(
    val variant: VariantId,
    val tracks: List<AudioTrack>,
    val chapters: List<Chapter>,
    val resolvedAt: Long,
    val expiresAt: Long?,
){
    /**
     * Returns a new manifest that keeps variant, tracks and both timestamps and swaps in the given
     * chapters.
     */
    fun withChapters( other: List<Chapter>): MediaManifest{
        return MediaManifest(this.variant, this.tracks, other, this.resolvedAt, this.expiresAt)
    }

}
