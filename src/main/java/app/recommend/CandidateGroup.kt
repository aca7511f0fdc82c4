package app.recommend

/** Pool entries of one content type that the strict ranker merged into one candidate, under the candidate's [id]. */
class CandidateGroup(val id: String, val category: ContentType, val members: List<PoolEntry>)
