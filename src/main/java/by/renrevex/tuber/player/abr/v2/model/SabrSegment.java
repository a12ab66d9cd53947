/*
 * Represents one downloaded media or initialization segment whose bytes live either in a byte
 * array or in a file, together with its timing, byte-range and seek-generation metadata. Callers
 * build it with createInMemory or createFileBacked, then read it whole with readAllBytes or in
 * pieces through a SegmentReader from openReader. Each open reader raises a count under the
 * segment's lock, and closing it lowers the count. evict marks the segment and deletes its file at
 * once if no reader is open; otherwise the deletion waits until the last reader closes.
 */
package by.renrevex.tuber.player.abr.v2.model;

import by.renrevex.tuber.player.abr.v2.exception.SabrStorageException;

import java.util.Objects;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public final class SabrSegment {

    /**
     * INITIALIZATION and MEDIA are the only kinds; isInitialization and isMedia test against them.
     */
    public enum Kind {
        INITIALIZATION,
        MEDIA
    }

    private final SabrFormatKey formatKey;
    private final int headerId;
    private final Kind kind;
    private final long sequenceNumber;
    private final long startTimeMs;
    private final long durationMs;
    /**
     * Absolute byte offset of the first byte of this segment within the source stream, or -1 when
     * no offset is known.
     */
    private final long startDataRange;
    private final long contentLength;
    private final long seekGeneration;

    private final byte[] data;
    private final File file;
    /**
     * Volatile because markDelivered and the seek-generation setter have no lock, yet other
     * threads read these flags.
     */
    private volatile boolean delivered;
    private volatile long lastRelevantSeekGeneration;
    /**
     * Both guarded by the segment's monitor. readerCount counts open SegmentReaders, and evicted
     * is set once and never cleared.
     */
    private int readerCount;
    private boolean evicted;

    private SabrSegment(SabrFormatKey formatKey,
                        int headerId,
                        Kind kind,
                        long sequenceNumber,
                        long startTimeMs,
                        long durationMs,
                        long startDataRange,
                        byte[] data,
                        File file,
                        long contentLength,
                        long seekGeneration) {
        this.formatKey = Objects.requireNonNull(formatKey, "formatKey");
        this.kind = Objects.requireNonNull(kind, "kind");
        // Both backings null or both set fails, so exactly one of data and file is non-null for
        // the segment's whole life.
        if ((data == null) == (file == null)) {
            throw new IllegalArgumentException("Exactly one segment backing must be set");
        }
        // -1 is the lowest value accepted for these fields. For startDataRange, getEndDataRange
        // and containsRange treat -1 as "no known range".
        if (headerId < -1 || sequenceNumber < -1L || startTimeMs < -1L || durationMs < -1L
                || startDataRange < -1L || seekGeneration < 0) {
            throw new IllegalArgumentException("Invalid SABR segment metadata");
        }
        this.headerId = headerId;
        this.sequenceNumber = sequenceNumber;
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
        this.startDataRange = startDataRange;
        this.data = data;
        this.file = file;
        this.contentLength = contentLength;
        this.seekGeneration = seekGeneration;
        // Starts equal to the creation generation and changes later only through
        // setLastRelevantSeekGeneration.
        this.lastRelevantSeekGeneration = seekGeneration;
    }

    /**
     * SegmentReader reads the segment's length and start offset through these package-level
     * helpers, and calls releaseFrom when it closes.
     */
    static long contentLengthOf(SabrSegment segment) {
        return segment.contentLength;
    }

    static long startDataRangeOf(SabrSegment segment) {
        return segment.startDataRange;
    }

    static void releaseFrom(SabrSegment segment) {
        segment.releaseReader();
    }

    private void deleteFile() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static SabrSegment createFileBacked(SabrFormatKey formatKey,
                                               int headerId,
                                               Kind kind,
                                               long sequenceNumber,
                                               long startTimeMs,
                                               long durationMs,
                                               long startDataRange,
                                               File file,
                                               long contentLength,
                                               long seekGeneration) {
        Objects.requireNonNull(file, "file");
        // contentLength is supplied by the caller here rather than read from the file, and readers
        // treat it as the segment's size.
        if (contentLength < 0) {
            throw new IllegalArgumentException("Negative contentLength");
        }
        return new SabrSegment(formatKey, headerId, kind, sequenceNumber, startTimeMs,
                durationMs, startDataRange, null, file, contentLength, seekGeneration);
    }

    public static SabrSegment createInMemory(SabrFormatKey formatKey,
                                             int headerId,
                                             Kind kind,
                                             long sequenceNumber,
                                             long startTimeMs,
                                             long durationMs,
                                             long startDataRange,
                                             byte[] data,
                                             long seekGeneration) {
        Objects.requireNonNull(data, "data");
        // For in-memory segments contentLength always equals the array length.
        return new SabrSegment(formatKey, headerId, kind, sequenceNumber, startTimeMs,
                durationMs, startDataRange, data, null, data.length, seekGeneration);
    }

    /**
     * The guard keeps the count from going below zero. If evict ran while readers were open, the
     * file is deleted here when the last of them closes.
     */
    private synchronized void releaseReader() {
        if (readerCount > 0) {
            readerCount--;
        }
        if (readerCount == 0 && evicted) {
            deleteFile();
        }
    }

    /**
     * Clamps instead of wrapping, e.g. saturatingAdd(Long.MAX_VALUE - 5, 10) gives Long.MAX_VALUE.
     * Only positive right operands are checked.
     */
    private static long saturatingAdd(long left, long right) {
        if (right > 0 && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }

    public int contentLengthInt() {
        // Clamps lengths above Integer.MAX_VALUE instead of letting the cast truncate them.
        return contentLength > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) contentLength;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getEndDataRange() {
        // Exclusive end offset, e.g. start 1000 with length 500 gives 1500. An unknown start stays
        // -1.
        return startDataRange == -1 ? -1 : saturatingAdd(startDataRange, contentLength);
    }

    public SabrFormatKey getFormatKey() {
        return formatKey;
    }

    public Kind getKind() {
        return kind;
    }

    public long getLastRelevantSeekGeneration() {
        return lastRelevantSeekGeneration;
    }

    public void setLastRelevantSeekGeneration(long lastRelevantSeekGeneration) {
        if (lastRelevantSeekGeneration < 0) {
            throw new IllegalArgumentException("seek generation must not be negative");
        }
        this.lastRelevantSeekGeneration = lastRelevantSeekGeneration;
    }

    public long getSeekGeneration() {
        return seekGeneration;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public long getStartDataRange() {
        return startDataRange;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public boolean isFileBacked() {
        return file != null;
    }

    public boolean isInitialization() {
        return kind == Kind.INITIALIZATION;
    }

    public boolean isMedia() {
        return kind == Kind.MEDIA;
    }

    /**
     * Tests whether [position, position + length) lies inside the segment, with length -1 meaning
     * "from position to the end". Example: start 1000, length 500. Position 1200 with length 300
     * gives offset 200 and 300 <= 300, so true. Position 1500 with length -1 gives offset 500,
     * which is not < 500, so false. Position 1500 with length 0 returns true.
     */
    public boolean containsRange(long position, long length) {
        if (startDataRange == -1 || length < -1) {
            return false;
        }
        final long offset = position - startDataRange;
        if (offset < 0 || offset > contentLength) {
            return false;
        }
        if (length == -1) {
            return offset < contentLength;
        }
        return length <= contentLength - offset;
    }

    public byte[] readAllBytes() {
        // Refused up front because a Java array cannot hold more than Integer.MAX_VALUE bytes.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IllegalStateException("SABR segment is too large for byte[]");
        }
        if (data != null) {
            // Returns a fresh copy, so callers cannot change the segment's own array.
            return Arrays.copyOf(data, data.length);
        }

        final byte[] output = new byte[(int) contentLength];
        try (FileInputStream input = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full. A file shorter than contentLength ends in EOFException, which the catch
            // below turns into IllegalStateException.
            while (offset < output.length) {
                final int read = input.read(output, offset, output.length - offset);
                if (read < 0) {
                    throw new EOFException("Unexpected EOF in SABR segment file");
                }
                offset += read;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read SABR segment file", e);
        }
        return output;
    }

    public SegmentReader openReader() {
        RandomAccessFile accessFile = null;
        // The eviction check and readerCount++ run under the same lock as evict, so a segment
        // cannot be evicted between the check and the count increment.
        synchronized (this) {
            if (evicted) {
                // Rethrown without being declared, so callers receive a checked IOException from a
                // method with no throws clause.
                throw sneakyThrow(new IOException("SABR segment has been evicted"));
            }
            if (file != null) {
                if (!file.isFile()) {
                    throw sneakyThrow(new SabrStorageException(SabrStorageException.Operation.READ,
                            "SABR segment file is missing: " + file, null));
                }
                try {
                    accessFile = new RandomAccessFile(file, "r");
                } catch (IOException | SecurityException e) {
                    throw sneakyThrow(new SabrStorageException(SabrStorageException.Operation.READ,
                            "Could not open SABR segment file: " + file, e));
                }
            }
            readerCount++;
            // The file handle opened here belongs to the reader and is closed in its close method.
            // Until that method runs, the file is not deleted.
            return new SegmentReader(this, data, accessFile);
        }
    }

    public synchronized void evict() {
        // Calling evict again does nothing, so the file is deleted at most once from this path.
        if (evicted) {
            return;
        }
        evicted = true;
        if (readerCount == 0) {
            deleteFile();
        }
    }

    public void markDelivered() {
        // No method resets this flag, so delivery is one-way.
        delivered = true;
    }

    @Override
    public String toString() {
        return "SabrSegment{"
                + "formatKey=" + formatKey
                + ", headerId=" + headerId
                + ", kind=" + kind
                + ", sequenceNumber=" + sequenceNumber
                + ", startTimeMs=" + startTimeMs
                + ", durationMs=" + durationMs
                + ", startDataRange=" + startDataRange
                + ", contentLength=" + contentLength
                + ", fileBacked=" + (file != null)
                + ", delivered=" + delivered
                + ", seekGeneration=" + seekGeneration
                + ", lastRelevantSeekGeneration=" + lastRelevantSeekGeneration
                + '}';
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A cursor-free reader over one segment. Each read names an absolute source position, and
     * close gives back the segment's reader slot.
     */
    public static final class SegmentReader implements AutoCloseable {
        private final SabrSegment segment;
        private final byte[] data;
        private final RandomAccessFile file;
        private boolean closed;

        private SegmentReader(SabrSegment segment, byte[] data, RandomAccessFile file) {
            this.segment = segment;
            this.data = data;
            this.file = file;
        }

        /**
         * Returns the number of bytes copied, which may be fewer than length, or -1 at or after
         * the segment's end. Example: start 1000, length 500. Reading 100 bytes at 1450 gives
         * local position 450 and requested 50. A source position before the start throws instead
         * of returning -1.
         */
        public int read(long sourcePosition,
                        byte[] target,
                        int offset,
                        int length) throws IOException {
            Objects.requireNonNull(target, "target");
            if (closed) {
                throw new IOException("SABR segment reader is closed");
            }
            if (offset < 0 || length < 0 || offset > target.length
                    || length > target.length - offset) {
                throw new IndexOutOfBoundsException();
            }
            if (length == 0) {
                return 0;
            }

            // Turns the absolute stream offset into an offset inside this segment's bytes.
            final long position = sourcePosition - startDataRangeOf(segment);
            if (position < 0) {
                throw new IOException("Read position is before SABR segment");
            }
            if (position >= contentLengthOf(segment)) {
                return -1;
            }

            // The result fits in int because it never exceeds length.
            final int requested = (int) Math.min(
                    length, contentLengthOf(segment) - position);
            if (data != null) {
                System.arraycopy(data, (int) position, target, offset, requested);
                return requested;
            }

            try {
                // The file holds only this segment's bytes starting at file offset 0, so the local
                // position is used directly. This read may return fewer than requested bytes.
                file.seek(position);
                return file.read(target, offset, requested);
            } catch (IOException e) {
                throw new SabrStorageException(SabrStorageException.Operation.READ,
                        "Could not read SABR segment file", e);
            }
        }

        @Override
        public void close() {
            // The closed flag makes repeated close calls harmless, so releaseFrom runs at most
            // once per reader.
            if (closed) {
                return;
            }
            closed = true;

            IOException error = null;
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    error = e;
                }
            }
            // The reader slot is released even when closing the file failed, and the error is
            // rethrown only afterwards, so eviction cleanup is not blocked.
            releaseFrom(segment);
            if (error != null) {
                throw sneakyThrow(error);
            }
        }
    }
}
