package tokenizer

import lexer.ApiClient

// ============================================================================
// Information about a token
// ============================================================================
data class TokenInfo(
    val type: ApiClient?,
    val tokenStart: Int,
    val tokenEnd: Int,
    val rawIndex: Int,
    val normIndex: Int
)
