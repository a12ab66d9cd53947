/*
 * Turns byte-range requests for a media format into segment requests, using per-format cue tables
 * of byte offsets, sizes, start times and durations. A ChunkIndex becomes a validated
 * SegmentIndex, and the concurrent indexes map holds it by format. locateSegment reads a cue by
 * position, while resolveSegment classifies a DataSpec as a header (initialization) request or
 * finds the cue holding it. Cue times arrive in microseconds and are divided by 1000 into
 * milliseconds, and sequence numbers are always the cue index plus one.
 */
package by.renrevex.tuber.player.abr.v2.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;

import catalog.FormatIndex;

import segment.MediaFormat2;
import segment.MediaSegment;
import segment.SegmentRequest;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.google.android.exoplayer2.extractor.ChunkIndex;

import java.io.IOException;
import java.util.Arrays;

public final class SabrSegmentLocator {
    /**
     * Summary of a SegmentIndex with times already in milliseconds; the two time fields are -1
     * when there are no segments.
     */
    public static final class IndexInfo {
        public final long firstSegmentTimeMs;
        public final int initializationDataSize;
        public final long lastSegmentTimeMs;
        public final int segmentCount;

        public IndexInfo(int segmentCount, int initializationDataSize, long firstSegmentTimeMs, long lastSegmentTimeMs) {
            this.segmentCount = segmentCount;
            this.initializationDataSize = initializationDataSize;
            this.firstSegmentTimeMs = firstSegmentTimeMs;
            this.lastSegmentTimeMs = lastSegmentTimeMs;
        }

        @Override
        public final String toString() {
            return "IndexInfo{segmentCount=" + this.segmentCount + ", initializationDataSize=" + this.initializationDataSize + ", firstSegmentTimeMs=" + this.firstSegmentTimeMs + ", lastSegmentTimeMs=" + this.lastSegmentTimeMs + '}';
        }
    }

    /**
     * Parallel arrays where entry i of each array describes cue i; the constructor guarantees all
     * four arrays have the same length.
     */
    public static final class SegmentIndex {
        public final int initializationDataSize;
        public final long[] segmentDurations;
        public final long[] segmentOffsets;
        public final int segmentCount;
        public final int[] segmentSizes;
        public final long[] segmentTimes;

        /**
         * The arrays are copied before they are checked, so the caller changing its arrays later
         * cannot affect this index. Sizes must be positive, and offsets and times must not be
         * negative. Durations are not checked, and empty arrays are accepted, giving segmentCount
         * 0.
         */
        public SegmentIndex(int[] sizes, long[] offsets, long[] durations, long[] times, int initializationDataSize) {
            this.segmentCount = sizes.length;
            this.segmentSizes = Arrays.copyOf(sizes, sizes.length);
            this.segmentOffsets = Arrays.copyOf(offsets, offsets.length);
            this.segmentDurations = Arrays.copyOf(durations, durations.length);
            this.segmentTimes = Arrays.copyOf(times, times.length);
            this.initializationDataSize = initializationDataSize;
            if (this.segmentSizes.length != this.segmentOffsets.length || this.segmentSizes.length != this.segmentDurations.length || this.segmentSizes.length != this.segmentTimes.length) {
                throw new IllegalArgumentException("Invalid ChunkIndex array lengths");
            }
            for (int index = 0; index < this.segmentCount; index++) {
                if (this.segmentSizes[index] <= 0) {
                    throw new IllegalArgumentException("Invalid segment size at cue " + index + ": " + this.segmentSizes[index]);
                } else if (this.segmentOffsets[index] < 0) {
                    throw new IllegalArgumentException("Invalid segment offset at cue " + index + ": " + this.segmentOffsets[index]);
                } else if (this.segmentTimes[index] < 0) {
                    throw new IllegalArgumentException("Invalid segment time at cue " + index + ": " + this.segmentTimes[index]);
                }
            }
        }

        /**
         * Times and durations are taken from timesUs and durationsUs, so this index stores
         * microseconds. An empty ChunkIndex is rejected, so indexes built this way always have at
         * least one cue.
         */
        public static SegmentIndex fromChunkIndex(ChunkIndex chunkIndex, int initializationDataSize) throws IOException {
            Objects.requireNonNull(chunkIndex, "chunkIndex");
            if (chunkIndex.length > 0) {
                return new SegmentIndex(chunkIndex.sizes, chunkIndex.offsets, chunkIndex.durationsUs, chunkIndex.timesUs, initializationDataSize);
            }
            throw new IOException("ChunkIndex is empty");
        }

        public static IndexInfo toIndexInfo(SegmentIndex segmentIndex) {
            long[] times = segmentIndex.segmentTimes;
            int count = segmentIndex.segmentCount;

            // The count == 0 guard only matters for indexes built directly by the constructor. For
            // example, times {0, 4_000_000} give first 0 ms and last 4000 ms. The last value is
            // when the final segment starts, not when it ends.
            return new IndexInfo(count, segmentIndex.initializationDataSize, count == 0 ? -1 : times[0] / 1000, count == 0 ? -1 : times[count - 1] / 1000);
        }
    }

    public static class SegmentLookupException extends IOException {
        public SegmentLookupException(String message) {
            super(message);
        }
    }

    /**
     * Separate subtype so callers can tell "no index registered yet" from an invalid lookup
     * against an existing index.
     */
    public static final class IndexNotReadyException extends SegmentLookupException {
        public IndexNotReadyException(String message) {
            super(message);
        }
    }

    /**
     * Position of one cue; times are milliseconds, and startDataRange and contentLength are the
     * cue's byte offset and size.
     */
    public static final class LocatedSegment {

        public final long contentLength;
        public final long durationMs;
        public final int cueIndex;
        public final long sequenceNumber;
        public final long startDataRange;
        public final long startTimeMs;

        public LocatedSegment(int cueIndex, long sequenceNumber, long startTimeMs, long durationMs, long startDataRange, long contentLength) {
            this.cueIndex = cueIndex;
            this.sequenceNumber = sequenceNumber;
            this.startTimeMs = startTimeMs;
            this.durationMs = durationMs;
            this.startDataRange = startDataRange;
            this.contentLength = contentLength;
        }

        @Override
        public final String toString() {
            return "LocatedSegment{cueIndex=" + this.cueIndex + ", sequenceNumber=" + this.sequenceNumber + ", startTimeMs=" + this.startTimeMs + ", durationMs=" + this.durationMs + ", startDataRange=" + this.startDataRange + ", contentLength=" + this.contentLength + '}';
        }
    }

    public static final class UnsupportedContainerException extends IOException {

        public UnsupportedContainerException(String message) {
            super(message);
        }
    }

    /**
     * Cue tables per format; lookups read this map without locking, so entries can be added while
     * lookups run.
     */
    public final ConcurrentHashMap<MediaFormat2, SegmentIndex> indexes = new ConcurrentHashMap<>();
    public final FormatIndex trackCatalog;

    /** Adds two values, clamping to {@link Long#MAX_VALUE} on positive overflow. */
    public static long addSaturated(long current, long increment) {
        // The sum only overflows when increment is positive and current exceeds MAX_VALUE minus
        // increment. For example, (MAX_VALUE - 5, 10) returns MAX_VALUE. Non-positive increments
        // are added directly.
        if (increment <= 0 || current <= Long.MAX_VALUE - increment) {
            return current + increment;
        }
        return Long.MAX_VALUE;
    }

    /**
     * segmentIndex is zero-based, and the returned sequence number is one-based: cue 0 gives
     * sequence 1. A format with no index throws IndexNotReadyException, while an index out of
     * range throws the base exception.
     */
    public final LocatedSegment locateSegment(MediaFormat2 formatKey, int segmentIndex) throws SegmentLookupException {
        SegmentIndex index = this.indexes.get(formatKey);
        if (index != null) {
            int segmentCount = index.segmentCount;
            if (segmentIndex < 0 || segmentIndex >= segmentCount) {
                throw new SegmentLookupException("Invalid segment index for " + formatKey + ": " + segmentIndex + "/" + segmentCount);
            }
            return new LocatedSegment(segmentIndex, segmentIndex + 1, index.segmentTimes[segmentIndex] / 1000, index.segmentDurations[segmentIndex] / 1000, index.segmentOffsets[segmentIndex], index.segmentSizes[segmentIndex]);
        }
        throw new IndexNotReadyException("Index is not registered for " + formatKey);
    }

    public SabrSegmentLocator(FormatIndex trackCatalog) {
        this.trackCatalog = Objects.requireNonNull(trackCatalog, "trackCatalog");
    }

    /**
     * Checks the arguments and then the catalog's header byte ranges. Any request inside those
     * ranges becomes an INITIALIZATION request. Otherwise the registered cue table is searched,
     * first for an exact offset and size match, then for a cue that fully contains the range.
     */
    public final SegmentRequest resolveSegment(MediaFormat2 formatKey, SegmentRequest.TrackType trackType, DataSpec dataSpec, long seekGeneration) throws SegmentLookupException {
        Objects.requireNonNull(dataSpec, "dataSpec");
        Objects.requireNonNull(formatKey, "formatKey");
        Objects.requireNonNull(trackType, "trackType");
        // A length of -1 marks an open-ended read; any other negative length is rejected.
        if (dataSpec.position < 0) {
            throw new IllegalArgumentException("requestedPosition must not be negative: " + dataSpec.position);
        } else if (dataSpec.length < C.LENGTH_UNSET) {
            throw new IllegalArgumentException("Invalid requestedLength: " + dataSpec.length);
        } else if (seekGeneration < 0) {
            throw new IllegalArgumentException("seekGeneration must not be negative: " + seekGeneration);
        } else {
            FormatIndex.FormatInfo trackEntry = this.trackCatalog.getFormatInfo(formatKey);
            if (trackEntry.trackType != trackType) {
                throw new IllegalArgumentException("Track type mismatch: requested=" + trackType + ", catalog=" + trackEntry.trackType + ", format=" + formatKey);
            }
            long initEndPosition;
            // A missing or inverted init range counts as unknown (-1), so only the index range, if
            // any, can set the header end.
            if (trackEntry.initRangeStart < 0 || trackEntry.initRangeEnd < trackEntry.initRangeStart) {
                initEndPosition = -1;
            } else {
                initEndPosition = Math.max(-1, trackEntry.initRangeEnd);
            }
            long effectiveEndPosition = initEndPosition;
            // The header region ends at the later of the two ranges. For example, init 0..700 and
            // index 701..1500 give 1500.
            if (trackEntry.hasIndexRange()) {
                effectiveEndPosition = Math.max(effectiveEndPosition, trackEntry.indexRangeEnd);
            }
            // A request that stays within the header ranges (or starts at 0 when they are unknown) is an initialization request
            boolean isInitializationRequest;
            // Ends are treated as inclusive, so with end 1500, position 0 and length 1501 reach
            // byte 1501 <= 1501 and count as a header request, but length 1502 does not. An
            // open-ended read only counts when it starts at 0.
            if (effectiveEndPosition >= 0) {
                long currentLength = dataSpec.length;
                isInitializationRequest = dataSpec.position >= 0 && dataSpec.position <= effectiveEndPosition
                        && (currentLength == C.LENGTH_UNSET ? dataSpec.position == 0 : addSaturated(dataSpec.position, currentLength) <= addSaturated(effectiveEndPosition, 1));
            } else {
                isInitializationRequest = dataSpec.position == 0;
            }
            if (isInitializationRequest) {
                return new SegmentRequest(formatKey, trackType, MediaSegment.SegmentType.INITIALIZATION, -1, 0, 0, -1, seekGeneration);
            }
            SegmentIndex index = this.indexes.get(formatKey);
            // Unlike locateSegment, a missing index does not throw here; the request falls back to
            // an initialization request.
            if (index == null) {
                return new SegmentRequest(formatKey, trackType, MediaSegment.SegmentType.INITIALIZATION, -1, 0, 0, -1, seekGeneration);
            }
            int i;
            int segmentCount = index.segmentCount;
            int[] segmentSizes = index.segmentSizes;
            long[] segmentOffsets = index.segmentOffsets;
            int cueIndex = -1;
            // Exact match pass; skipped for open-ended reads because the length cannot equal a
            // positive cue size.
            if (dataSpec.length != C.LENGTH_UNSET) {
                for (i = 0; i < segmentCount; i++) {
                    if (segmentOffsets[i] == dataSpec.position && segmentSizes[i] == dataSpec.length) {
                        cueIndex = i;
                        break;
                    }
                }
            }
            if (cueIndex < 0) {
                // Containment pass: the first cue whose [offset, offset+size) holds the start and
                // whose end is not passed by the requested end wins. With offset 2000 and size
                // 1000, position 2500 length 400 matches, while length 600 (end 3100) does not.
                for (i = 0; i < segmentCount; i++) {
                    long segmentEnd = addSaturated(segmentOffsets[i], segmentSizes[i]);
                    if (dataSpec.position >= segmentOffsets[i] && dataSpec.position < segmentEnd && (dataSpec.length == C.LENGTH_UNSET || addSaturated(dataSpec.position, dataSpec.length) <= segmentEnd)) {
                        cueIndex = i;
                        break;
                    }
                }
            }
            if (cueIndex >= 0) {
                // The sequence number follows the same cue + 1 rule as locateSegment, but the
                // request keeps the caller's byte range, not the cue's full range.
                long startTimeMs = Math.max(0, index.segmentTimes[cueIndex] / 1000);
                return new SegmentRequest(formatKey, trackType, MediaSegment.SegmentType.MEDIA, cueIndex + 1, startTimeMs, dataSpec.position, dataSpec.length, seekGeneration);
            }
            // Reached when a range runs across a cue boundary or lies outside every cue;
            // segmentCount is included to help show which case happened.
            StringBuilder message = new StringBuilder("Could not locate indexed segment: format=");
            message.append(formatKey);
            message.append(", position=");
            message.append(dataSpec.position);
            message.append(", length=");
            message.append(dataSpec.length);
            message.append(", indexLength=");
            message.append(segmentCount);
            throw new SegmentLookupException(message.toString());
        }
    }
}
