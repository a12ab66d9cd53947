/*
 * Immutable data class holding an integrity token string, a Long, and two nullable values.
 */
package by.renrevex.tuber.pot.po

data class IntegrityTokenData(
    val integrityTokenU8: String,
    val estimatedTtlSecs: Long,
    val mintRefreshThreshold: Long?,
    val fallbackToken: String?
)
