package app.stats2

/** What a stats phrase template is filled with: the stat's name or its count. */
enum class SubstitutionKind {
    NAME,
    NUMBER,
}
