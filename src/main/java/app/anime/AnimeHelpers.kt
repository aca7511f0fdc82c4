/*
 * Groups four unrelated helpers: a looping Compose canvas animation, a base-URL lookup on a remote
 * client, a database insert of an Anime row with its tag references, and a token-level parser for
 * inline links. The parser reads link text through LinkParsing, then expects "(", an optional
 * destination and an optional quoted or parenthesised title (each possibly preceded by one
 * whitespace token), and a closing ")". Each step moves to a new iterator returned by advance, and
 * any mismatch makes the whole parse return null.
 */
package app.anime

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.data.AppDatabase
import app.library.model.Anime
import links.LinkParsing
import parsing.Node
import parsing.ParsingResult
import remote.RemoteClient
import remote.RemoteClientImpl
import tokens.TokenIterator
import tokentypes.TokenTypes
import kotlin.math.roundToInt

object AnimeHelpers {

    // ─── Bubble cluster animation ────────────

    @Composable
    fun BubbleClusterAnimation(modifier: Modifier, color: Color) {
        // Looping 0→1 phase that drives the bubble drawing
        val transition = rememberInfiniteTransition(label = "bubbleCluster")
        // Rises linearly from 0 to 1 over 1900 ms, then jumps back to 0, so drawBubbleCluster sees
        // a repeating sawtooth phase.
        val phase by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1900, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "bubbleClusterPhase"
        )

        // The fixed 24×18 dp size is chained after whatever the caller's modifier already holds.
        Canvas(modifier = modifier.size(24.dp, 18.dp)) {
            drawBubbleCluster(phase, color)
        }
    }

    fun extractMarkerUrl(room: RemoteClient): String? {
        // Precondition: room must be a RemoteClientImpl, otherwise this cast throws
        // ClassCastException.
        val endpoint = (room as RemoteClientImpl).endpoint
        return endpoint.url ?: endpoint.scheme?.let { scheme -> endpoint.host?.let { host -> "$scheme://$host" } }
    }

    fun insertAnime(database: AppDatabase, anime: Anime, updatedAt: Long) {
        // Booleans are stored as 1L/0L and enums by name; status, encryptionIv and deletedAt are
        // always null and isAiRecommendation and isPrivate always 0. The rating is stored as
        // rounded tenths: 7.26 becomes 73, 12 is clamped to 10 and stored as 100, and -1 becomes
        // 0.
        database.animeQueries.insertAnime(
            id                     = anime.id,
            title                  = anime.title,
            imagePath              = anime.imageFileName,
            episodes               = anime.episodes.toLong(),
            rating                 = (anime.rating.coerceIn(0f, 10f) * 10).roundToInt().toLong(),
            status                 = null,
            isFavorite             = if (anime.isFavorite) 1L else 0L,
            updatedAt              = updatedAt,
            orderIndex             = anime.orderIndex,
            dateAdded              = anime.dateAdded,
            categoryType           = anime.categoryType,
            comment                = anime.comment,
            isAiRecommendation     = 0L,
            anilist_id             = anime.anilistId?.toLong(),
            mal_id                 = anime.malId?.toLong(),
            shikimori_id           = anime.shikimoriId?.toLong(),
            anilist_not_found_at   = anime.anilistNotFoundAt,
            mal_not_found_at       = anime.malNotFoundAt,
            shikimori_not_found_at = anime.shikimoriNotFoundAt,
            isPrivate              = 0L,
            encryptionIv           = null,
            deletedAt              = null,
            mediaType              = anime.mediaType.name,
            title_en               = anime.titleEn,
            title_ru               = anime.titleRu,
            tmdb_id                = anime.tmdbId?.toLong(),
            kinopoisk_id           = anime.kinopoiskId?.toLong(),
            tmdb_not_found_at      = anime.tmdbNotFoundAt,
            kinopoisk_not_found_at = anime.kinopoiskNotFoundAt,
            imdb_id                = anime.imdbId,
            watch_status           = anime.watchStatus?.name,
            release_year           = anime.releaseYear?.toLong()
        )
        // Issues one tag-reference insert per entry in tags, after the anime row has been written.
        anime.tags.forEach { database.animeQueries.insertTagRef(anime.id, it) }
    }

    // Parses a link's text followed by "(destination title)" and wraps it all in one inline-link node
    fun parseInlineLink(iterator: TokenIterator): ParsingResult? {
        // Kept so the final INLINE_LINK node spans from the first token of the link text.
        val startIndex = iterator.index
        val linkText = LinkParsing.parseLinkText(iterator) ?: return null
        if (linkText.iterator.nextType() != TokenTypes.LEFT_PAREN) return null

        // linkText's iterator rests on the last link-text token; the first advance lands on "("
        // and the second moves past it.
        var current = linkText.iterator.advance().advance()
        if (current.type == TokenTypes.WHITE_SPACE) {
            current = current.advance()
        }

        val destination = if (current.type != TokenTypes.WHITE_SPACE && current.type != TokenTypes.RIGHT_PAREN) {
            val destinationStart = current.index
            // In the angle form the scan runs up to ">", so the node covers both brackets;
            // reaching the end first yields no destination.
            val inAngleBrackets = current.type == TokenTypes.LESS_THAN
            var cursor = if (inAngleBrackets) current.advance() else current
            // A bare destination may hold one level of balanced parentheses
            var insideParens = false
            // In the bare form the cursor stops on the last token before whitespace, end of input
            // or an unmatched ")"; it allows one open "(" at a time.
            while (cursor.type != null && (!inAngleBrackets || cursor.type != TokenTypes.GREATER_THAN)) {
                if (!inAngleBrackets) {
                    if (cursor.type == TokenTypes.LEFT_PAREN) {
                        if (insideParens) break
                        insideParens = true
                    }
                    val nextType = cursor.nextType()
                    val nextChar = cursor.lookAheadChar(1)
                    if (nextChar == '\u0000' || Character.isSpaceChar(nextChar) || nextChar.isWhitespace() || nextType == null) break
                    if (nextType == TokenTypes.RIGHT_PAREN) {
                        if (!insideParens) break
                        insideParens = false
                    }
                }
                cursor = cursor.advance()
            }
            // Rejected if input ran out or a "(" stayed open. Otherwise the range ends one past
            // the last token, so destination tokens 5 to 7 give IntRange(5, 8).
            if (cursor.type != null && !insideParens) {
                ParsingResult(
                    cursor,
                    listOf(Node(IntRange(destinationStart, cursor.index + 1), TokenTypes.LINK_DESTINATION)),
                    emptyList()
                )
            } else {
                null
            }
        } else {
            null
        }

        if (destination != null) {
            // Advance past the destination's last token before looking for a title.
            current = destination.iterator.advance()
            if (current.type == TokenTypes.WHITE_SPACE) {
                current = current.advance()
            }
        }

        val title = if (current.type != TokenTypes.WHITE_SPACE) {
            val titleStart = current.index
            // A quote closes with the same quote and "(" with ")". The scan below has no escape
            // handling and stops at the first matching closer.
            val closingType = when (current.type) {
                TokenTypes.SINGLE_QUOTE, TokenTypes.DOUBLE_QUOTE -> current.type
                TokenTypes.LEFT_PAREN -> TokenTypes.RIGHT_PAREN
                else -> null
            }
            if (closingType != null) {
                var cursor = current.advance()
                while (cursor.type != null && cursor.type != closingType) {
                    cursor = cursor.advance()
                }
                if (cursor.type != null) {
                    ParsingResult(
                        cursor,
                        listOf(Node(IntRange(titleStart, cursor.index + 1), TokenTypes.LINK_TITLE)),
                        emptyList()
                    )
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }

        if (title != null) {
            current = title.iterator.advance()
            if (current.type == TokenTypes.WHITE_SPACE) {
                current = current.advance()
            }
        }

        // Even when a destination or title was found, anything other than ")" here makes the whole
        // link fail.
        if (current.type != TokenTypes.RIGHT_PAREN) return null

        // The nodes come in order: link text, destination, title, then the enclosing link ending
        // on ")". The returned iterator sits on that ")", and only the link text's ranges are
        // passed on.
        val nodes = linkText.nodes +
            (destination?.nodes ?: emptyList()) +
            (title?.nodes ?: emptyList()) +
            Node(IntRange(startIndex, current.index + 1), TokenTypes.INLINE_LINK)
        return ParsingResult(current, nodes, linkText.ranges)
    }
}
