/*
 * Turns a pool of candidate entries into at most 80 scored recommendation items. Entries are split
 * by content type, then merged with union-find whenever they share an external id or a normalized
 * title key, and each resulting cluster becomes one item. Clusters with no poster are dropped, and
 * the rest get up to four optional scores: tag affinity, seed support, rating quality and seed
 * weight. A second pass needs every surviving candidate's vote count to compute an obscurity
 * percentile, and then blends the scores with quality according to `diversity`.
 */
package app.recommend

import com.example.myapplication.domain.recommendations.RecommendationEvidence
import com.example.myapplication.domain.recommendations.RecommendationItem
import app.anilist.TitleNormalizer as TextNormalizer
import app.anilist.ApiSearchResult
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class RecommendationRanker(
	val affinity: Map<String, Float>,
	val genreToTagId: (String) -> String?,
	val currentSource: String?,
	val seedWeights: LinkedHashMap<String, Float>,
	val diversity: Float,
) {
	companion object {
		// How strongly a single pool entry vouches for its candidate, in [0, 1].
		@JvmStatic
		fun evidenceStrength(entry: PoolEntry): Float {
			val rating = entry.seedRating
			val ratingFactor =
				if (rating <= 0f) 0.5f else ((rating - 4f) / 6f).coerceIn(0f, 1f) * 0.7f + 0.3f
			val votes = entry.result.linkWeight
			val popularityFactor = if (votes != null) {
				(ln(votes.coerceAtLeast(0) + 1f) / ln(31f)).coerceIn(0.35f, 1f)
			} else {
				(1f / ((entry.rank ?: 0) / 12f + 1f)).coerceIn(0.35f, 1f)
			}
			// Picked by the signal's ordinal position, so reordering the enum changes these
			// weights.
			val kindFactor = when (entry.signal.ordinal) {
				1 -> 0.6f
				2 -> 0.8f
				else -> 1f
			}
			return ratingFactor * popularityFactor * kindFactor
		}
	}

	/**
	 * Euclidean norm of all affinity values, computed once on first use and shared by every
	 * candidate.
	 */
	private val tagNorm = lazy { sqrt(affinity.values.sumOf { (it * it).toDouble() }).toFloat() }

	fun matchScore(result: ApiSearchResult): Int {
		// A matching source adds 100 and always outweighs the at most 8 points for completeness,
		// so `best` prefers the current source.
		var score = if (result.source.equals(currentSource, ignoreCase = true)) 100 else 0
		val poster = result.posterUrl
		if (poster != null && !poster.isBlank()) {
			score += 4
		}
		if (result.genres.isNotEmpty()) {
			score += 2
		}
		if (result.rating != null) {
			score++
		}
		return if (!result.description.isBlank()) score + 1 else score
	}

	fun rank(pool: List<PoolEntry>): List<RecommendationItem> {
		val groups = ArrayList<CandidateGroup>()
		val byCategory = LinkedHashMap<ContentType, MutableList<PoolEntry>>()
		for (entry in pool) {
			byCategory.getOrPut(entry.contentType) { ArrayList() }.add(entry)
		}
		for ((category, members) in byCategory) {
			// Union-find: entries sharing an external id or a normalized title key end up in one cluster.
			val parent = IntArray(members.size) { it }
			// Path compression: after finding the root, every node on the walked path is pointed
			// directly at it.
			fun find(start: Int): Int {
				var root = start
				while (parent[root] != root) {
					root = parent[root]
				}
				var node = start
				while (parent[node] != root) {
					val next = parent[node]
					parent[node] = root
					node = next
				}
				return root
			}

			val firstIndexByKey = HashMap<String, Int>()
			members.forEachIndexed { index, entry ->
				val result = entry.result
				val idKeys = ExternalIds.buildExternalIds(result).map { "id:$it" }
				val titleKeys = listOfNotNull(result.title, result.altTitle, result.originalTitle)
					.map { TextNormalizer.normalize(it) }
					.filter { it.isNotEmpty() }
					.distinct()
					.map {
						// For TMDB categories the season year is part of the key, so equal titles
						// from different years stay apart; a null year becomes an empty suffix.
						if (category.isTmdb) "t:$it@${result.seasonYear ?: ""}" else "t:$it"
					}
				for (key in titleKeys + idKeys) {
					val other = firstIndexByKey[key]
					if (other == null) {
						firstIndexByKey[key] = index
						continue
					}
					val rootA = find(index)
					val rootB = find(other)
					if (rootA != rootB) {
						// The smaller index always becomes the root, so each cluster's root is its
						// earliest entry and `cluster.first()` below is that entry.
						parent[max(rootA, rootB)] = min(rootA, rootB)
					}
				}
			}

			val clusters = LinkedHashMap<Int, MutableList<PoolEntry>>()
			members.forEachIndexed { index, entry ->
				clusters.getOrPut(find(index)) { ArrayList() }.add(entry)
			}

			clusters.values.mapTo(groups) { cluster ->
				val ids = ArrayList<String>()
				for (entry in cluster) {
					ids.addAll(ExternalIds.buildExternalIds(entry.result))
				}
				// Prefer the id of the highest-priority provider; fall back to the normalized title.
				val preferredId = ExternalIds.SUPPORTED_SOURCES.firstNotNullOfOrNull { prefix ->
					ids.firstOrNull { it.startsWith("$prefix:") }
				} ?: ("title:" + TextNormalizer.normalize(cluster.first().result.title))
				CandidateGroup("${category.name}:$preferredId", category, cluster)
			}
		}

		val scored = ArrayList<CandidateScores>()
		for (group in groups) {
			val members = group.members
			val category = group.category
			val best = members.maxBy { matchScore(it.result) }
			val imageUrl = members.firstNotNullOfOrNull { m -> m.result.posterUrl?.takeIf { !it.isBlank() } }
			// Candidates without any image are dropped.
			val candidate = if (imageUrl != null) {
				val genres = members.firstNotNullOfOrNull { m -> m.result.genres.takeIf { it.isNotEmpty() } }.orEmpty()
				val tagIds = genres.mapNotNull(genreToTagId).distinct()
				val score = members.firstNotNullOfOrNull { m ->
					m.result.rating?.let { if (it <= 10) it * 10 else it }?.coerceIn(0, 100)
				}
				val voteCount = members.firstNotNullOfOrNull { it.result.voteCount }
				val seeds = members.filter {
					!it.seedTitle.isBlank() && it.signal != RecommendationKind.TRENDING && it.signal != RecommendationKind.DISCOVER
				}
				val result = best.result
				val episodes = members.maxOf { it.result.episodes }
				val description = members.map { it.result.description }.firstOrNull { !it.isBlank() }
					?: result.description
				// The `else` branch throws, so a content type beyond the first three fails the
				// whole ranking; the same holds for the prior table below.
				val mediaType = when (category.ordinal) {
					0 -> result.categoryType.ifBlank { "ANIME" }
					1 -> "MOVIE"
					2 -> "SERIES"
					else -> throw NoWhenBranchMatchedException()
				}
				val seedTitle = seeds.maxByOrNull { it.seedRating }?.seedTitle
				// Evidence is de-duplicated on source, seed key and seed title, keeping the first
				// of each, and capped at 8.
				val evidence = members.map { m ->
					RecommendationEvidence(
						m.result.source,
						m.seedKey,
						m.seedTitle.takeIf { !it.isBlank() },
						m.result.linkWeight?.toDouble(),
						m.rank,
						m.signal,
					)
				}.distinctBy { Triple(it.source, it.seedKey, it.seedTitle) }.take(8)

				val item = RecommendationItem(
					id = group.id,
					title = result.title,
					subtitle = result.altTitle,
					imageUrl = imageUrl,
					genres = genres,
					rating = score,
					score = 0f,
					episodes = episodes,
					description = description,
					source = result.source,
					sourceId = result.externalId,
					mediaType = mediaType,
					seedTitle = seedTitle,
					contentType = category,
					seedKeys = evidence,
				)

				// Cosine-like match of the candidate's tags against the user's tag affinity.
				val affinityScore = if (!(tagNorm.value <= 0f) && tagIds.isNotEmpty()) {
					// Tags absent from `affinity` add 0. With affinity {a:1, b:0} and tags [a],
					// the norm is 1 and the ratio is 1/(1·1) = 1, which maps from [-1,1] to 1.0.
					val sum = tagIds.sumOf { (affinity[it] ?: 0f).toDouble() }
					((sum.toFloat() / (tagNorm.value * sqrt(tagIds.size.toFloat()))).coerceIn(-1f, 1f) + 1f) / 2f
				} else {
					null
				}

				// Noisy-OR over the strongest entry of each distinct seed.
				val strengths = members
					.filter { it.signal != RecommendationKind.TRENDING && it.signal != RecommendationKind.DISCOVER }
					.groupBy { it.seedKey ?: "title:${it.seedTitle}" }
					.mapValues { (_, entries) -> entries.maxOf { evidenceStrength(it) } }
				// Each seed's strength is scaled by 0.6, so one seed yields at most 0.6. Two seeds
				// of strength 0.5 each give a miss of 0.7·0.7 = 0.49 and a support of 0.51.
				val support = if (strengths.isEmpty()) {
					null
				} else {
					var miss = 1.0
					for (strength in strengths.values) {
						miss *= 1.0 - strength * 0.6
					}
					(1.0 - miss).toFloat().coerceIn(0f, 1f)
				}

				// Bayesian average of the rating against a per-category prior.
				val quality = if (score != null) {
					val rating = score / 10f
					val (priorWeight, priorMean) = when (category.ordinal) {
						0 -> 40f to 6.9f
						1 -> 150f to 6.4f
						2 -> 150f to 6.9f
						else -> throw NoWhenBranchMatchedException()
					}
					// Unknown vote counts count as 30. For an anime scored 80 with 40 votes, the
					// total is 80, so (0.5·6.9 + 0.5·8)/10 = 0.745.
					val votes = voteCount?.toFloat() ?: 30f
					val total = votes + priorWeight
					((priorWeight / total * priorMean + votes / total * rating) / 10f).coerceIn(0f, 1f)
				} else {
					null
				}

				val seedScore = if (seedWeights.isNotEmpty()) {
					// Looked up by seed title, not seed key. Each weight w maps through (w+1)/2
					// and is clamped to [0,1].
					val weights = seeds.map { it.seedTitle }.distinct().mapNotNull { seedWeights[it] }
					if (weights.isNotEmpty()) {
						((weights.average().toFloat() + 1f) / 2f).coerceIn(0f, 1f)
					} else {
						null
					}
				} else {
					null
				}

				CandidateScores(item, affinityScore, support, quality, seedScore, voteCount)
			} else {
				null
			}
			if (candidate != null) {
				scored.add(candidate)
			}
		}

		if (scored.isEmpty()) {
			return emptyList()
		}
		// Uses the vote counts of all scored candidates, so an item's obscurity depends on the
		// rest of the pool.
		val voteCounts = scored.mapNotNull { it.voteCount }.sorted()
		val items = scored.map { candidate ->
			val affinityScore = candidate.affinity
			// Less-voted titles get a small discovery bonus, scaled by how well they fit the user's taste.
			val obscurity = candidate.voteCount?.let { votes ->
				val percentile = if (voteCounts.size < 2) {
					0.5f
				} else {
					(voteCounts.count { it < votes }.toFloat() / (voteCounts.size - 1)).coerceIn(0f, 1f)
				}
				1f - percentile
			}
			// Without a vote count there is no discovery term; without affinity the obscurity is
			// halved.
			val discovery = obscurity?.let { it * (affinityScore ?: 0.5f) }
			val weighted = listOf(
				0.3f to affinityScore,
				0.35f to candidate.support,
				0.15f to candidate.quality,
				0.15f to candidate.seedScore,
				0.05f to discovery,
			).mapNotNull { (weight, value) -> value?.let { weight to it } }
			// Missing scores drop out and the remaining weights are renormalized. Affinity 0.8 and
			// quality 0.6 alone give (0.24+0.09)/0.45 ≈ 0.733.
			val composite = if (weighted.isEmpty()) {
				0.5f
			} else {
				(weighted.sumOf { (weight, value) -> (value * weight).toDouble() } /
					weighted.sumOf { it.first.toDouble() }).toFloat()
			}
			val quality = candidate.quality ?: 0.5f
			// The weight ranges from 0.5 to 1. Diversity 0 splits the score evenly between quality
			// and composite, while diversity 1 uses the composite alone.
			val weight = diversity.coerceIn(0f, 1f) * 0.5f + 0.5f
			candidate.item.copy(score = (1f - weight) * quality + composite * weight)
		}
		// The sort is stable, so equal scores keep the group order, which follows content type and
		// then earliest pool entry.
		return items.sortedWith(compareByDescending<RecommendationItem> { it.score }).take(80)
	}
}
