package media

// Names one variant of a media source.
@JvmInline
value class VariantId( val value: String)
