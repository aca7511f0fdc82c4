package media

// Points at one track within a variant's manifest.
data class TrackRef( val variant: VariantId,  val trackIndex: Int)
