/*
 * Collects the outcome of reading one SABR response stream into an immutable summary. A Builder is
 * fed while reading: addUmpPart for each part, addControlEvent for parsed control messages,
 * addMalformedControlPart or addUnprocessedPart (or their dropped counters) for parts not turned
 * into events, and addSegment for each completed segment. finishRead must come next. It checks the
 * builder's part and byte totals against the reader's own, then locks the builder, after which
 * every add and count method throws and build becomes allowed. The built result copies the
 * builder's collections into unmodifiable containers and answers queries by scanning its control
 * events.
 */
package by.renrevex.tuber.player.abr.v2.model;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video_streaming.StreamProtectionStatus;
import video_streaming.UMPPartId;

/**
 * Immutable summary of a SABR response stream.
 */
public final class SabrResponseResult {

    /**
     * Kinds of control message a response can carry; ControlEvent and MalformedControlPart tag
     * their entries with one, and the hasX queries and needsPlayerReload look them up.
     */
    public enum EventType {
        LIVE_METADATA,
        NEXT_REQUEST_POLICY,
        FORMAT_SELECTION_CONFIG,
        FORMAT_INITIALIZATION_METADATA,
        SABR_REDIRECT,
        SABR_ERROR,
        SABR_SEEK,
        RELOAD_PLAYER_RESPONSE,
        PLAYBACK_START_POLICY,
        START_BANDWIDTH_SAMPLING,
        PAUSE_BANDWIDTH_SAMPLING,
        REQUEST_IDENTIFIER,
        REQUEST_CANCELLATION_POLICY,
        SABR_CONTEXT_UPDATE,
        STREAM_PROTECTION_STATUS,
        SABR_CONTEXT_SENDING_POLICY,
        END_OF_TRACK,
        SNACKBAR_MESSAGE
    }

    /**
     * One parsed control message, tied to its part position and raw UMP type id; because the
     * constructor is private, instances come only from Builder.addControlEvent.
     */
    public static final class ControlEvent {
        private final int partIndex;
        private final int umpTypeId;
        private final UMPPartId umpPartId;
        private final EventType eventType;
        private final Object message;

        private ControlEvent(final int partIndex,
                             final int umpTypeId,
                             final EventType eventType,
                             final Object message) {
            // partIndex and umpTypeId must be non-negative. message may be null, in which case
            // getMessage throws instead of returning null.
            if (partIndex < 0) {
                throw new IllegalArgumentException(
                        "partIndex must not be negative: " + partIndex
                );
            }
            if (umpTypeId < 0) {
                throw new IllegalArgumentException(
                        "umpTypeId must not be negative: " + umpTypeId
                );
            }

            this.partIndex = partIndex;
            this.umpTypeId = umpTypeId;
            // Keeps the result of UMPPartId.b next to the raw id; it can be null, since addUmpPart
            // counts a null result as an unknown part, and toString prints it either way.
            this.umpPartId = UMPPartId.b(umpTypeId);
            this.eventType = Objects.requireNonNull(eventType, "eventType");
            this.message = message;
        }

        public EventType getEventType() {
            return eventType;
        }

        /**
         * Returns the message cast to messageClass. It throws IllegalStateException when there is
         * no message or it has a different type, naming both the expected and the actual class in
         * the text.
         */
        public <T> T getMessage(final Class<T> messageClass) {
            Objects.requireNonNull(messageClass, "messageClass");

            if (message == null) {
                throw new IllegalStateException("Event " + eventType + " has no message");
            }
            if (!messageClass.isInstance(message)) {
                throw new IllegalStateException(
                        "Unexpected message type for "
                                + eventType
                                + ": expected="
                                + messageClass.getName()
                                + ", actual="
                                + message.getClass().getName()
                );
            }
            return messageClass.cast(message);
        }

        @Override
        public String toString() {
            return "ControlEvent{"
                    + "partIndex=" + partIndex
                    + ", umpTypeId=" + umpTypeId
                    + ", umpPartId=" + umpPartId
                    + ", eventType=" + eventType
                    + ", messageType=" + (
                    message == null ? null : message.getClass().getSimpleName()
            )
                    + '}';
        }
    }

    public enum MalformedControlReason {
        INVALID_PROTOBUF,
        PAYLOAD_TOO_LARGE
    }

    /**
     * Record of a control part whose payload did not become a ControlEvent: its position, type id,
     * event type, payload size, reason, optional detail, and a payload preview no longer than the
     * payload.
     */
    public static final class MalformedControlPart {
        private final int partIndex;
        private final int umpTypeId;
        private final UMPPartId umpPartId;
        private final EventType eventType;
        private final int payloadSize;
        private final MalformedControlReason reason;
        private final String detail;
        private final byte[] payloadPreview;
        private final boolean previewTruncated;

        private MalformedControlPart(final int partIndex,
                                     final int umpTypeId,
                                     final EventType eventType,
                                     final int payloadSize,
                                     final MalformedControlReason reason,
                                     final String detail,
                                     final byte[] payloadPreview,
                                     final boolean previewTruncated) {
            if (partIndex < 0) {
                throw new IllegalArgumentException(
                        "partIndex must not be negative: " + partIndex
                );
            }
            if (umpTypeId < 0) {
                throw new IllegalArgumentException(
                        "umpTypeId must not be negative: " + umpTypeId
                );
            }
            if (payloadSize < 0) {
                throw new IllegalArgumentException(
                        "payloadSize must not be negative: " + payloadSize
                );
            }

            this.partIndex = partIndex;
            this.umpTypeId = umpTypeId;
            this.umpPartId = UMPPartId.b(umpTypeId);
            this.eventType = Objects.requireNonNull(eventType, "eventType");
            this.payloadSize = payloadSize;
            this.reason = Objects.requireNonNull(reason, "reason");
            // A null detail is stored as an empty string, so toString never prints null for it.
            this.detail = detail == null ? "" : detail;
            // Copies the caller's array so later changes to it do not reach this immutable record;
            // a null preview throws NullPointerException before its length is read.
            this.payloadPreview = Arrays.copyOf(
                    Objects.requireNonNull(payloadPreview, "payloadPreview"),
                    payloadPreview.length
            );
            // The preview may not exceed the payload. For example, payloadSize 10 with a 12-byte
            // preview throws, while 10 bytes or fewer pass. previewTruncated is stored as given
            // and is not checked against the lengths.
            if (this.payloadPreview.length > payloadSize) {
                throw new IllegalArgumentException("Preview is larger than payload");
            }
            this.previewTruncated = previewTruncated;
        }

        public static MalformedControlPart create(final int partIndex,
                                                  final int umpTypeId,
                                                  final EventType eventType,
                                                  final int payloadSize,
                                                  final MalformedControlReason reason,
                                                  final String detail,
                                                  final byte[] payloadPreview,
                                                  final boolean previewTruncated) {
            return new MalformedControlPart(
                    partIndex,
                    umpTypeId,
                    eventType,
                    payloadSize,
                    reason,
                    detail,
                    payloadPreview,
                    previewTruncated
            );
        }

        @Override
        public String toString() {
            return "MalformedControlPart{"
                    + "partIndex=" + partIndex
                    + ", umpTypeId=" + umpTypeId
                    + ", umpPartId=" + umpPartId
                    + ", eventType=" + eventType
                    + ", payloadSize=" + payloadSize
                    + ", reason=" + reason
                    + ", detail='" + detail + '\''
                    + ", payloadPreviewSize=" + payloadPreview.length
                    + ", previewTruncated=" + previewTruncated
                    + '}';
        }
    }

    /**
     * Same shape as MalformedControlPart without an event type, reason or detail; it holds parts
     * passed to Builder.addUnprocessedPart.
     */
    public static final class UnprocessedPart {
        private final int partIndex;
        private final int umpTypeId;
        private final UMPPartId umpPartId;
        private final int payloadSize;
        private final byte[] payloadPreview;
        private final boolean previewTruncated;

        private UnprocessedPart(final int partIndex,
                                final int umpTypeId,
                                final int payloadSize,
                                final byte[] payloadPreview,
                                final boolean previewTruncated) {
            if (partIndex < 0) {
                throw new IllegalArgumentException(
                        "partIndex must not be negative: " + partIndex
                );
            }
            if (umpTypeId < 0) {
                throw new IllegalArgumentException(
                        "umpTypeId must not be negative: " + umpTypeId
                );
            }
            if (payloadSize < 0) {
                throw new IllegalArgumentException(
                        "payloadSize must not be negative: " + payloadSize
                );
            }

            this.partIndex = partIndex;
            this.umpTypeId = umpTypeId;
            this.umpPartId = UMPPartId.b(umpTypeId);
            this.payloadSize = payloadSize;
            // Same copy and size rule as MalformedControlPart: the array is copied, and a preview
            // longer than payloadSize is rejected with IllegalArgumentException.
            this.payloadPreview = Arrays.copyOf(
                    Objects.requireNonNull(payloadPreview, "payloadPreview"),
                    payloadPreview.length
            );
            if (this.payloadPreview.length > payloadSize) {
                throw new IllegalArgumentException("Preview is larger than payload");
            }
            this.previewTruncated = previewTruncated;
        }

        public static UnprocessedPart create(final int partIndex,
                                             final int umpTypeId,
                                             final int payloadSize,
                                             final byte[] payloadPreview,
                                             final boolean previewTruncated) {
            return new UnprocessedPart(
                    partIndex,
                    umpTypeId,
                    payloadSize,
                    payloadPreview,
                    previewTruncated
            );
        }

        @Override
        public String toString() {
            return "UnprocessedPart{"
                    + "partIndex=" + partIndex
                    + ", umpTypeId=" + umpTypeId
                    + ", umpPartId=" + umpPartId
                    + ", payloadSize=" + payloadSize
                    + ", payloadPreviewSize=" + payloadPreview.length
                    + ", previewTruncated=" + previewTruncated
                    + '}';
        }
    }

    /**
     * Mutable and not synchronized. Counters start at zero and are only incremented or summed, and
     * every mutator returns this so calls can be chained.
     */
    public static final class Builder {
        private final List<ControlEvent> controlEvents = new ArrayList<>();
        /**
         * Keyed by raw umpTypeId. The LinkedHashMap keeps ids in first-seen order; for example,
         * ids 20, 21, 20 give {20=2, 21=1}.
         */
        private final Map<Integer, Integer> umpPartCounts = new LinkedHashMap<>();
        private final List<UnprocessedPart> unprocessedParts = new ArrayList<>();
        private final List<MalformedControlPart> malformedControlParts =
                new ArrayList<>();

        private int partCount;
        private int knownPartCount;
        private int unknownPartCount;
        /**
         * Sum of payload sizes, computed with saturatedAdd so it stops at Long.MAX_VALUE instead
         * of wrapping.
         */
        private long totalPayloadBytes;
        private int maximumPartPayloadBytes;
        private boolean stoppedEarly;
        private int completedSegmentCount;
        private int storedSegmentCount;
        private int discardedSegmentCount;
        private int initializationSegmentCount;
        private int mediaSegmentCount;
        private long completedMediaBytes;
        private int droppedUnprocessedPartCount;
        private int droppedMalformedControlPartCount;
        /**
         * Set only by a finishRead call whose checks all pass; it blocks every mutator and is
         * required by build.
         */
        private boolean finished;

        private Builder() {
        }

        /**
         * Clamps to Long.MAX_VALUE when a positive second operand would overflow. For example,
         * first = Long.MAX_VALUE - 10 and second = 20 give Long.MAX_VALUE instead of a negative
         * sum; otherwise the result is the plain sum.
         */
        private static long saturatedAdd(final long first, final long second) {
            if (second > 0L && first > Long.MAX_VALUE - second) {
                return Long.MAX_VALUE;
            }
            return first + second;
        }

        /**
         * Each mutator calls this first, so nothing can change the counts after finishRead has
         * verified and locked them.
         */
        private void ensureNotFinished() {
            if (finished) {
                throw new IllegalStateException(
                        "SabrResponseResult.Builder is already finished"
                );
            }
        }

        /**
         * Increments a tally without storing any record of the part.
         */
        public Builder countDroppedUnprocessedPart() {
            ensureNotFinished();
            droppedUnprocessedPartCount++;
            return this;
        }

        /**
         * Arguments are checked before any counting, so a rejected part leaves every counter
         * untouched. A null from UMPPartId.b counts the id as unknown and anything else as known,
         * so partCount always equals knownPartCount plus unknownPartCount; finishRead compares
         * these against the reader's figures.
         */
        public Builder addUmpPart(final int umpTypeId, final int payloadSize) {
            ensureNotFinished();
            if (umpTypeId < 0) {
                throw new IllegalArgumentException(
                        "umpTypeId must not be negative: " + umpTypeId
                );
            }
            if (payloadSize < 0) {
                throw new IllegalArgumentException(
                        "payloadSize must not be negative: " + payloadSize
                );
            }

            partCount++;
            if (UMPPartId.b(umpTypeId) == null) {
                unknownPartCount++;
            } else {
                knownPartCount++;
            }
            // Get-then-put increments the per-id tally; the first sighting of an id stores 1.
            final Integer currentCount = umpPartCounts.get(umpTypeId);
            umpPartCounts.put(
                    umpTypeId,
                    currentCount == null ? 1 : currentCount + 1
            );
            totalPayloadBytes = saturatedAdd(totalPayloadBytes, payloadSize);
            // Largest single payload seen; it stays 0 when no parts or only empty ones were added.
            maximumPartPayloadBytes = Math.max(maximumPartPayloadBytes, payloadSize);
            return this;
        }

        /**
         * Validation happens in the ControlEvent constructor, so a negative index or type id, or a
         * null event type, throws before the list changes. Events keep the order in which they
         * were added.
         */
        public Builder addControlEvent(final int partIndex,
                                       final int umpTypeId,
                                       final EventType eventType,
                                       final Object message) {
            ensureNotFinished();
            controlEvents.add(
                    new ControlEvent(partIndex, umpTypeId, eventType, message)
            );
            return this;
        }

        /**
         * A null part throws NullPointerException; the part already validated its own fields when
         * it was created.
         */
        public Builder addMalformedControlPart(final MalformedControlPart part) {
            ensureNotFinished();
            malformedControlParts.add(Objects.requireNonNull(part, "part"));
            return this;
        }

        public Builder addUnprocessedPart(final UnprocessedPart part) {
            ensureNotFinished();
            unprocessedParts.add(Objects.requireNonNull(part, "part"));
            return this;
        }

        /**
         * Requires a successful finishRead. Each call builds a fresh result from the builder's
         * state, and since the builder is locked by then, repeated calls give results with equal
         * content.
         */
        public SabrResponseResult build() {
            if (!finished) {
                throw new IllegalStateException("finishRead() was not called");
            }
            return new SabrResponseResult(this);
        }

        /**
         * Cross-checks the reader's tallies against what addUmpPart recorded, in the order parts,
         * known, unknown, bytes, and throws on the first difference. For example, three addUmpPart
         * calls against readerPartCount 4 raise a part count mismatch. On any mismatch the builder
         * stays unfinished, so build still throws.
         */
        public Builder finishRead(final int readerPartCount,
                                  final int readerKnownPartCount,
                                  final int readerUnknownPartCount,
                                  final long readerTotalPayloadBytes,
                                  final boolean stoppedEarly) {
            ensureNotFinished();
            if (readerPartCount != partCount) {
                throw new IllegalStateException(
                        "UMP part count mismatch: reader="
                                + readerPartCount
                                + ", builder="
                                + partCount
                );
            }
            if (readerKnownPartCount != knownPartCount) {
                throw new IllegalStateException(
                        "Known UMP part count mismatch: reader="
                                + readerKnownPartCount
                                + ", builder="
                                + knownPartCount
                );
            }
            if (readerUnknownPartCount != unknownPartCount) {
                throw new IllegalStateException(
                        "Unknown UMP part count mismatch: reader="
                                + readerUnknownPartCount
                                + ", builder="
                                + unknownPartCount
                );
            }
            if (readerTotalPayloadBytes != totalPayloadBytes) {
                throw new IllegalStateException(
                        "UMP payload byte count mismatch: reader="
                                + readerTotalPayloadBytes
                                + ", builder="
                                + totalPayloadBytes
                );
            }
            // stoppedEarly is recorded and the builder locked only after every check has passed.
            this.stoppedEarly = stoppedEarly;
            finished = true;
            return this;
        }

        /**
         * Each segment goes into exactly one of stored or discarded, and exactly one of
         * initialization or media, so completedSegmentCount equals both pairs' sums.
         * completedMediaBytes adds contentLengthInt for every segment, initialization segments
         * included, through saturatedAdd.
         */
        public Builder addSegment(final SabrSegment segment, final boolean stored) {
            ensureNotFinished();
            Objects.requireNonNull(segment, "segment");
            completedSegmentCount++;
            if (stored) {
                storedSegmentCount++;
            } else {
                discardedSegmentCount++;
            }
            if (segment.isInitialization()) {
                initializationSegmentCount++;
            } else {
                mediaSegmentCount++;
            }
            completedMediaBytes = saturatedAdd(
                    completedMediaBytes,
                    segment.contentLengthInt()
            );
            return this;
        }

        /**
         * Increments a tally without storing any record of the malformed part.
         */
        public Builder countDroppedMalformedControlPart() {
            ensureNotFinished();
            droppedMalformedControlPartCount++;
            return this;
        }
    }

    /**
     * Snapshot of the builder taken at build time. The collections are copied and wrapped as
     * unmodifiable, so later use of the builder cannot change them and callers cannot modify them.
     */
    private final List<ControlEvent> controlEvents;
    private final Map<Integer, Integer> umpPartCounts;
    private final List<UnprocessedPart> unprocessedParts;
    private final List<MalformedControlPart> malformedControlParts;
    private final int partCount;
    private final int knownPartCount;
    private final int unknownPartCount;
    private final long totalPayloadBytes;
    private final int maximumPartPayloadBytes;
    private final boolean stoppedEarly;
    private final int completedSegmentCount;
    private final int storedSegmentCount;
    private final int discardedSegmentCount;
    private final int initializationSegmentCount;
    private final int mediaSegmentCount;
    private final long completedMediaBytes;
    private final int droppedUnprocessedPartCount;
    private final int droppedMalformedControlPartCount;

    private SabrResponseResult(final Builder builder) {
        this.controlEvents = Collections.unmodifiableList(
                new ArrayList<>(builder.controlEvents)
        );
        this.umpPartCounts = Collections.unmodifiableMap(
                new LinkedHashMap<>(builder.umpPartCounts)
        );
        this.unprocessedParts = Collections.unmodifiableList(
                new ArrayList<>(builder.unprocessedParts)
        );
        this.malformedControlParts = Collections.unmodifiableList(
                new ArrayList<>(builder.malformedControlParts)
        );
        this.partCount = builder.partCount;
        this.knownPartCount = builder.knownPartCount;
        this.unknownPartCount = builder.unknownPartCount;
        this.totalPayloadBytes = builder.totalPayloadBytes;
        this.maximumPartPayloadBytes = builder.maximumPartPayloadBytes;
        this.stoppedEarly = builder.stoppedEarly;
        this.completedSegmentCount = builder.completedSegmentCount;
        this.storedSegmentCount = builder.storedSegmentCount;
        this.discardedSegmentCount = builder.discardedSegmentCount;
        this.initializationSegmentCount = builder.initializationSegmentCount;
        this.mediaSegmentCount = builder.mediaSegmentCount;
        this.completedMediaBytes = builder.completedMediaBytes;
        this.droppedUnprocessedPartCount = builder.droppedUnprocessedPartCount;
        this.droppedMalformedControlPartCount =
                builder.droppedMalformedControlPartCount;
    }

    /**
     * Each call returns a new, empty builder; outside this class, this is the only way to obtain
     * one, since its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Scans from the newest event backwards and stops at the first match, so the last event of the
     * type wins. If that event's message is null or has another class, getMessage throws instead
     * of earlier events being tried. Returns null when no event of the type exists.
     */
    private <T> T findEventMessage(final EventType eventType, final Class<T> messageClass) {
        for (int index = controlEvents.size() - 1; index >= 0; index--) {
            final ControlEvent event = controlEvents.get(index);
            if (event.getEventType() == eventType) {
                return event.getMessage(messageClass);
            }
        }
        return null;
    }

    public long getCompletedMediaBytes() {
        return completedMediaBytes;
    }

    public int getCompletedSegmentCount() {
        return completedSegmentCount;
    }

    public List<ControlEvent> getControlEvents() {
        return controlEvents;
    }

    public int getMediaSegmentCount() {
        return mediaSegmentCount;
    }

    public int getStoredSegmentCount() {
        return storedSegmentCount;
    }

    /**
     * Null when no stream protection status event was recorded; with several, the latest one is
     * returned.
     */
    public StreamProtectionStatus getStreamProtectionStatus() {
        return findEventMessage(
                EventType.STREAM_PROTECTION_STATUS,
                StreamProtectionStatus.class
        );
    }

    public long getTotalPayloadBytes() {
        return totalPayloadBytes;
    }

    public boolean hasCompletedSegments() {
        return completedSegmentCount > 0;
    }

    /**
     * Linear scan in arrival order that returns true at the first event of the type; a null
     * eventType throws NullPointerException.
     */
    public boolean hasEvent(final EventType eventType) {
        Objects.requireNonNull(eventType, "eventType");
        for (final ControlEvent event : controlEvents) {
            if (event.getEventType() == eventType) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of five event types is present: error, redirect, reload request, seek or end
     * of track. They are checked in that order through hasEvent, and evaluation stops at the first
     * hit.
     */
    public boolean needsPlayerReload() {
        return hasSabrError()
                || hasSabrRedirect()
                || hasReloadPlayerResponse()
                || hasSabrSeek()
                || hasEndOfTrack();
    }

    public boolean hasSabrRedirect() {
        return hasEvent(EventType.SABR_REDIRECT);
    }

    public boolean hasReloadPlayerResponse() {
        return hasEvent(EventType.RELOAD_PLAYER_RESPONSE);
    }

    public boolean hasSabrError() {
        return hasEvent(EventType.SABR_ERROR);
    }

    public boolean hasSabrSeek() {
        return hasEvent(EventType.SABR_SEEK);
    }

    public boolean hasEndOfTrack() {
        return hasEvent(EventType.END_OF_TRACK);
    }

    /**
     * Reports list sizes instead of list contents.
     */
    @Override
    public String toString() {
        return "SabrResponseResult{"
                + "partCount=" + partCount
                + ", knownPartCount=" + knownPartCount
                + ", unknownPartCount=" + unknownPartCount
                + ", totalPayloadBytes=" + totalPayloadBytes
                + ", maximumPartPayloadBytes=" + maximumPartPayloadBytes
                + ", completedSegmentCount=" + completedSegmentCount
                + ", storedSegmentCount=" + storedSegmentCount
                + ", discardedSegmentCount=" + discardedSegmentCount
                + ", initializationSegmentCount=" + initializationSegmentCount
                + ", mediaSegmentCount=" + mediaSegmentCount
                + ", completedMediaBytes=" + completedMediaBytes
                + ", controlEventCount=" + controlEvents.size()
                + ", unprocessedPartCount=" + unprocessedParts.size()
                + ", malformedControlPartCount=" + malformedControlParts.size()
                + ", droppedMalformedControlPartCount="
                + droppedMalformedControlPartCount
                + ", stoppedEarly=" + stoppedEarly
                + '}';
    }
}
