/*
 * Describes one request for media data: which format and track, whether it is an initialization or
 * a numbered media segment, the byte position and length wanted, the player time, and the seek
 * generation it belongs to. The constructor checks every field, and the two factory methods fill
 * in the segment kind, so every built demand has passed those checks. There are two ways to
 * compare demands: equals and hashCode use all eight fields, while isSameRequest ignores
 * playerTimeMs.
 */
package by.renrevex.tuber.player.abr.v2.model;

import java.util.Objects;

/**
 * Immutable description of one data requirement.
 */
public final class SabrDemand {

    public enum TrackType {
        AUDIO,
        VIDEO
    }

    private final SabrFormatKey formatKey;
    private final TrackType trackType;
    private final SabrSegment.Kind kind;

    /**
     * Ranges kept by the constructor: sequenceNumber is -1 or larger, playerTimeMs,
     * requestedPosition and seekGeneration are non-negative, and requestedLength is -1 or larger.
     */
    private final long sequenceNumber;
    private final long playerTimeMs;
    private final long requestedPosition;
    private final long requestedLength;
    private final long seekGeneration;

    public SabrDemand(final SabrFormatKey formatKey,
                      final TrackType trackType,
                      final SabrSegment.Kind kind,
                      final long sequenceNumber,
                      final long playerTimeMs,
                      final long requestedPosition,
                      final long requestedLength,
                      final long seekGeneration) {
        this.formatKey = Objects.requireNonNull(formatKey, "formatKey");
        this.trackType = Objects.requireNonNull(trackType, "trackType");
        this.kind = Objects.requireNonNull(kind, "kind");
        // -1 is the only negative value allowed here; it is the marker that hasSequenceNumber
        // tests for.
        if (sequenceNumber < -1L) {
            throw new IllegalArgumentException("Invalid sequenceNumber: " + sequenceNumber);
        }
        if (playerTimeMs < 0L) {
            throw new IllegalArgumentException("playerTimeMs must not be negative: "
                    + playerTimeMs);
        }
        if (requestedPosition < 0L) {
            throw new IllegalArgumentException(
                    "requestedPosition must not be negative: " + requestedPosition
            );
        }
        // As with sequenceNumber, -1 passes and anything lower throws; for example, -2 raises
        // IllegalArgumentException.
        if (requestedLength < -1L) {
            throw new IllegalArgumentException("Invalid requestedLength: " + requestedLength);
        }
        if (seekGeneration < 0L) {
            throw new IllegalArgumentException(
                    "seekGeneration must not be negative: " + seekGeneration
            );
        }

        this.sequenceNumber = sequenceNumber;
        this.playerTimeMs = playerTimeMs;
        this.requestedPosition = requestedPosition;
        this.requestedLength = requestedLength;
        this.seekGeneration = seekGeneration;
    }

    /**
     * Initialization demands always carry sequence number -1 and player time 0, so
     * hasSequenceNumber returns false for them. Two such demands for the same format, track, range
     * and generation compare equal.
     */
    public static SabrDemand createInitialization(final SabrFormatKey formatKey,
                                                  final TrackType trackType,
                                                  final long requestedPosition,
                                                  final long requestedLength,
                                                  final long seekGeneration) {
        return new SabrDemand(
                formatKey,
                trackType,
                SabrSegment.Kind.INITIALIZATION,
                -1L,
                0L,
                requestedPosition,
                requestedLength,
                seekGeneration
        );
    }

    /**
     * Arguments reach the constructor checks unchanged; sequenceNumber may still be -1 here
     * because the constructor accepts it.
     */
    public static SabrDemand createMedia(final SabrFormatKey formatKey,
                                         final TrackType trackType,
                                         final long sequenceNumber,
                                         final long playerTimeMs,
                                         final long requestedPosition,
                                         final long requestedLength,
                                         final long seekGeneration) {
        return new SabrDemand(
                formatKey,
                trackType,
                SabrSegment.Kind.MEDIA,
                sequenceNumber,
                playerTimeMs,
                requestedPosition,
                requestedLength,
                seekGeneration
        );
    }

    public SabrFormatKey getFormatKey() {
        return formatKey;
    }

    public SabrSegment.Kind getKind() {
        return kind;
    }

    public long getPlayerTimeMs() {
        return playerTimeMs;
    }

    public long getRequestedLength() {
        return requestedLength;
    }

    public long getRequestedPosition() {
        return requestedPosition;
    }

    /**
     * Compares all eight fields, playerTimeMs included; hashCode hashes the same fields, so equal
     * demands share a hash.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SabrDemand)) {
            return false;
        }

        final SabrDemand demand = (SabrDemand) other;
        return sequenceNumber == demand.sequenceNumber
                && playerTimeMs == demand.playerTimeMs
                && requestedPosition == demand.requestedPosition
                && requestedLength == demand.requestedLength
                && seekGeneration == demand.seekGeneration
                && formatKey.equals(demand.formatKey)
                && trackType == demand.trackType
                && kind == demand.kind;
    }

    public long getSeekGeneration() {
        return seekGeneration;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * False only for the -1 marker, which createInitialization always sets.
     */
    public boolean hasSequenceNumber() {
        return sequenceNumber != -1L;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                formatKey,
                trackType,
                kind,
                sequenceNumber,
                playerTimeMs,
                requestedPosition,
                requestedLength,
                seekGeneration
        );
    }

    /**
     * Unlike equals, this skips playerTimeMs. For example, two demands for the same format and
     * track, sequence 5, position 0, length 1000 and generation 2, made at player times 3000 and
     * 3500, are the same request but not equal. A null argument yields false.
     */
    public boolean isSameRequest(final SabrDemand other) {
        if (other == null) {
            return false;
        }
        return formatKey.equals(other.formatKey)
                && trackType == other.trackType
                && kind == other.kind
                && sequenceNumber == other.sequenceNumber
                && requestedPosition == other.requestedPosition
                && requestedLength == other.requestedLength
                && seekGeneration == other.seekGeneration;
    }

    public boolean isAudio() {
        return trackType == TrackType.AUDIO;
    }

    public boolean isInitialization() {
        return kind == SabrSegment.Kind.INITIALIZATION;
    }

    public boolean isMedia() {
        return kind == SabrSegment.Kind.MEDIA;
    }

    @Override
    public String toString() {
        return "SabrDemand{"
                + "formatKey=" + formatKey
                + ", trackType=" + trackType
                + ", kind=" + kind
                + ", sequenceNumber=" + sequenceNumber
                + ", playerTimeMs=" + playerTimeMs
                + ", requestedPosition=" + requestedPosition
                + ", requestedLength=" + requestedLength
                + ", seekGeneration=" + seekGeneration
                + '}';
    }
}
