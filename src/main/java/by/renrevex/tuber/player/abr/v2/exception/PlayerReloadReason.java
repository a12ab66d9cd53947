package by.renrevex.tuber.player.abr.v2.exception;

/**
 * Reasons which require the player to obtain a fresh player response.
 */
public enum PlayerReloadReason {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal().
     */
    SERVER_REQUESTED_RELOAD,
    PO_TOKEN_RECOVERY_FAILED,
    SABR_ERROR,
    PLAYER_RESPONSE_EXPIRED,
    MEDIA_DEMAND_STALLED,
    MEDIA_RECOVERY_EXHAUSTED,
    REGISTRATION_EXPIRED,
    LOCAL_STORAGE_FAILURE
}
