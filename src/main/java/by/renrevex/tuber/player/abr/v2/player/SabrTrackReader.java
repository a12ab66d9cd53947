/*
 * Serves the bytes of one SABR segment of a single format through an open, read and close cycle,
 * one cycle per requested byte range. open validates the request, asks the segment locator which
 * segment covers it, and waits on the session until that segment has been downloaded. The first
 * time an initialization segment arrives for a format, open parses its MP4 sidx or WebM cues into
 * an index, registers it with the locator, and resolves the request again. It then opens a stream
 * on the segment's memory or file storage, and read copies bytes from readPosition until
 * bytesRemaining reaches zero. close increments seekGeneration, which makes an open still waiting
 * on another thread fail with InterruptedIOException, and then resets the per-open state under
 * lock.
 */
package by.renrevex.tuber.player.abr.v2.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;

import by.renrevex.tuber.player.abr.v2.core.SabrSession;
import by.renrevex.tuber.player.abr.v2.exception.PlayerReloadReason;
import by.renrevex.tuber.player.abr.v2.exception.PlayerReloadRequiredException;
import by.renrevex.tuber.player.abr.v2.exception.SabrStorageException;

import formats.FormatCatalog;

import by.renrevex.tuber.player.abr.v2.player.SegmentIndex;

import logging.AbrLogger;

import media.MediaFormat2;
import media.SabrSegment;
import media.SegmentDemand;

import mp4.SidxParser;

import webm.CuesParser;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DataSource-like reader for a single SABR track segment.
 * <p>
 * The reader owns only the currently-open segment. Close it after the current
 * DataSpec to receive the next media segment.
 */
public final class SabrTrackReader implements AutoCloseable {

    public final SabrSession session;
    public final SabrSegmentLocator segmentLocator;
    public final MediaFormat2 formatKey;
    public final SegmentDemand.TrackType trackType;
    /**
     * Guards the per-open fields and the handoff between open and close. open writes demand,
     * segment and stream only inside this lock, and only after ensureActive confirms that no close
     * has happened since the open began.
     */
    public final Object lock = new Object();
    /**
     * A value of -1 means wait for a download without any limit. Every other value must be
     * positive, which the constructor enforces.
     */
    public final long awaitTimeoutMs;
    /**
     * Counts calls to close. open captures the value at its start and ensureActive compares
     * against it later. Example: open reads 3, another thread calls close and the counter becomes
     * 4, so the next ensureActive(3) throws.
     */
    public final AtomicLong seekGeneration = new AtomicLong();
    /**
     * Holds at most one in-flight download handle. close takes it and closes it, which releases an
     * open that is blocked waiting for the segment.
     */
    public final AtomicReference<SabrSession.DemandHandle> activeDemand = new AtomicReference<>();

    /**
     * Set by a successful open and cleared by close. It stays null after a zero-length open.
     */
    public SegmentDemand demand;
    public SabrSegment segment;
    public SabrSegment.SegmentStream segmentStream;
    /**
     * This is an absolute byte offset within the stream, starting at the position given by the
     * DataSpec. read advances it by each chunk it returns.
     */
    public long readPosition;
    /**
     * read counts this down by each chunk it returns. Once it reaches 0, read returns -1.
     */
    public long bytesRemaining;
    public long resolvedLength;
    /**
     * This is the session seek tracker's generation at the time open ran. It is separate from
     * readerGeneration, which holds this reader's own close counter as captured by open.
     */
    public long openedSeekGeneration = -1L;
    public long readerGeneration = -1L;
    public boolean opened;
    /**
     * While true, open and read throw IllegalStateException and ensureActive fails.
     */
    public volatile boolean closed;

    /**
     * Fails fast on bad arguments. Example: an awaitTimeoutMs of 0 is rejected, while -1 is
     * accepted and means no timeout.
     */
    public SabrTrackReader(
            SabrSession session,
            SabrSegmentLocator segmentLocator,
            MediaFormat2 formatKey,
            SegmentDemand.TrackType trackType,
            long awaitTimeoutMs
    ) {
        this.session = Objects.requireNonNull(session, "session");
        this.segmentLocator = Objects.requireNonNull(segmentLocator, "segmentLocator");
        this.trackType = trackType;
        if (awaitTimeoutMs != -1L && awaitTimeoutMs <= 0L) {
            throw new IllegalArgumentException(
                    "awaitTimeoutMs must be greater than 0 or TIMEOUT_UNSET: " + awaitTimeoutMs);
        }
        this.awaitTimeoutMs = awaitTimeoutMs;
        this.formatKey = Objects.requireNonNull(formatKey, "formatKey");
        // The reader's declared track type must match the type the session's format catalog
        // records for formatKey. This prevents a video reader from being built for an audio
        // format.
        SegmentDemand.TrackType formatType = session.videoContext.formatCatalog.require(formatKey).trackType;
        if (formatType != trackType) {
            throw new IllegalArgumentException("SABR format type mismatch: readerType="
                    + trackType + ", formatType=" + formatType + ", format=" + formatKey);
        }
    }

    /**
     * Returns how many bytes the caller may read, or 0 for a zero-length request. Requires the
     * reader to be unreleased and not already open. It may block while the session downloads the
     * segment, and a concurrent close aborts it with InterruptedIOException.
     */
    public final long open(DataSpec dataSpec) throws IOException {
        Objects.requireNonNull(dataSpec, "dataSpec");
        if (closed) {
            throw new IllegalStateException("SabrTrackReader is released");
        }
        // Captured before any other work, so that a close racing with this open is detected by
        // every later ensureActive check.
        long readerGeneration = seekGeneration.get();

        if (opened) {
            throw new IllegalStateException("SabrTrackReader is already open. Call close() before the next open().");
        }
        if (dataSpec.position < 0) {
            throw new IllegalArgumentException("DataSpec.position must not be negative: " + dataSpec.position);
        }
        // A length of -1 is allowed and is resolved below to the distance from the position to the
        // segment's end.
        if (dataSpec.length < C.LENGTH_UNSET) {
            throw new IllegalArgumentException("Invalid DataSpec.length: " + dataSpec.length);
        }
        AbrLogger.log("READER", "video=" + session.videoContext.videoId
                + " open track=" + trackType
                + " itag=" + formatKey.itag
                + " position=" + dataSpec.position
                + " length=" + dataSpec.length);

        // A zero-length request skips locating and downloading entirely. The reader becomes open
        // with bytesRemaining at 0, so read returns -1 at once.
        if (dataSpec.length == 0) {
            synchronized (lock) {
                ensureActive(readerGeneration, null);
                this.demand = null;
                this.segment = null;
                this.readPosition = dataSpec.position;
                this.bytesRemaining = 0L;
                this.resolvedLength = 0L;
                this.openedSeekGeneration = session.seekTracker.generation();
                this.readerGeneration = readerGeneration;
                this.opened = true;
            }
            return 0L;
        }

        // Captured once and reused for both resolveSegment calls and for openedSeekGeneration.
        // Reads are therefore checked against the generation under which the segment was chosen.
        long openedGeneration = session.seekTracker.generation();
        SegmentDemand localDemand = segmentLocator.resolveSegment(
                formatKey,
                trackType,
                dataSpec,
                openedGeneration
        );
        AbrLogger.log("READER", "video=" + session.videoContext.videoId
                + " located " + localDemand);

        SabrSegment localSegment = openSegment(readerGeneration, localDemand);
        // When the locator has no index for this format yet, a request maps to the initialization
        // segment. That segment is used to build the index before the request is resolved again.
        if (localDemand.kind == SabrSegment.SegmentKind.INITIALIZATION) {
            validateSegment(localSegment, localDemand);
            // Parse the segment index from the initialization data once per format.
            if (formatKey == null || !segmentLocator.indexes.containsKey(formatKey)) {
                if (localSegment.kind != SabrSegment.SegmentKind.INITIALIZATION) {
                    throw new IllegalArgumentException("Expected initialization segment, got: " + localSegment);
                }
                FormatCatalog formatCatalog = segmentLocator.formatCatalog;
                MediaFormat2 segmentFormat = localSegment.formatKey;
                FormatCatalog.Entry formatEntry = formatCatalog.require(segmentFormat);
                long segmentSize = localSegment.size;
                // The whole initialization segment is loaded into one byte array, so its size must
                // fit in an int.
                if (segmentSize > Integer.MAX_VALUE) {
                    throw new IllegalStateException("SABR segment is too large for byte[]");
                }
                // Memory-backed data is copied before parsing. File-backed data is read fully in a
                // loop, because a single read call may return fewer bytes than requested.
                byte[] inMemoryData = localSegment.data;
                byte[] initializationData;
                if (inMemoryData != null) {
                    initializationData = Arrays.copyOf(inMemoryData, inMemoryData.length);
                } else {
                    int size = (int) segmentSize;
                    initializationData = new byte[size];
                    try (FileInputStream stream = new FileInputStream(localSegment.file)) {
                        int offset = 0;
                        while (offset < size) {
                            int count = stream.read(initializationData, offset, size - offset);
                            // A negative count means the file is shorter than the segment's size.
                            // The resulting EOFException is caught below and rethrown as
                            // IllegalStateException.
                            if (count < 0) {
                                throw new EOFException("Unexpected EOF in SABR segment file");
                            }
                            offset += count;
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException("Could not read SABR segment file", e);
                    }
                }
                // Selects a parser by container MIME type, compared case-insensitively. audio/webm
                // and video/webm go to the cues branch, audio/mp4 and video/mp4 go to the sidx
                // branch, and anything else fails with UnsupportedContainerException.
                boolean isWebmAudio = formatEntry.containerMimeType().equalsIgnoreCase("audio/webm");
                if (!isWebmAudio && !formatEntry.containerMimeType().equalsIgnoreCase("video/webm")) {
                    if (!formatEntry.containerMimeType().equalsIgnoreCase("audio/mp4")
                            && !formatEntry.containerMimeType().equalsIgnoreCase("video/mp4")) {
                        throw new SabrSegmentLocator.UnsupportedContainerException(
                                "Index parsing is not implemented for " + formatEntry.mimeType
                                        + ", format=" + formatEntry.format);
                    }
                    long startDataRange = localSegment.startDataRange;
                    // A startDataRange of -1 marks an unknown start, which is replaced by 0 before
                    // the value reaches SidxParser.
                    long indexAnchor = startDataRange == -1L ? 0L : startDataRange;
                    Objects.requireNonNull(segmentFormat, "formatKey");
                    Objects.requireNonNull(initializationData, "initializationData");
                    FormatCatalog.Entry mp4Entry = formatCatalog.require(segmentFormat);
                    if (!mp4Entry.containerMimeType().equalsIgnoreCase("audio/mp4")
                            && !mp4Entry.containerMimeType().equalsIgnoreCase("video/mp4")) {
                        throw new SabrSegmentLocator.UnsupportedContainerException(
                                "Expected MP4 format, got " + mp4Entry.mimeType + ", format=" + segmentFormat);
                    }
                    SegmentIndex segmentIndex;
                    try {
                        // The catalog's index start and end are passed only when the entry has an
                        // index range. Otherwise both are passed as -1.
                        segmentIndex = SidxParser.parse(
                                indexAnchor,
                                mp4Entry.hasIndexRange() ? mp4Entry.indexStart : -1L,
                                mp4Entry.hasIndexRange() ? mp4Entry.indexEnd : -1L,
                                initializationData
                        );
                    } catch (RuntimeException e) {
                        throw new IOException("Could not parse MP4 SIDX for " + segmentFormat, e);
                    }
                    SabrSegmentLocator.IndexEntry indexEntry =
                            SabrSegmentLocator.IndexEntry.create(segmentIndex, initializationData.length);
                    // Registering the index lets the second resolveSegment call map the same
                    // DataSpec to a media segment.
                    segmentLocator.indexes.put(segmentFormat, indexEntry);
                    SabrSegmentLocator.IndexEntry.verify(indexEntry);
                } else {
                    Objects.requireNonNull(segmentFormat, "formatKey");
                    Objects.requireNonNull(initializationData, "initPlusIndex");
                    formatCatalog.require(segmentFormat);
                    // Empty initialization data is rejected before it reaches the cues parser.
                    if (initializationData.length == 0) {
                        throw new IOException("Initialization data is empty for " + segmentFormat);
                    }
                    SegmentIndex segmentIndex;
                    try {
                        segmentIndex = CuesParser.parse(initializationData);
                    } catch (RuntimeException e) {
                        throw new IOException("Could not parse WebM cues for " + segmentFormat, e);
                    }
                    SabrSegmentLocator.IndexEntry indexEntry =
                            SabrSegmentLocator.IndexEntry.create(segmentIndex, initializationData.length);
                    segmentLocator.indexes.put(segmentFormat, indexEntry);
                    SabrSegmentLocator.IndexEntry.verify(indexEntry);
                }
            }
            // Now that the index exists, the same request may resolve to a media segment, which is
            // then downloaded. If it still resolves to the initialization segment, the segment
            // already downloaded is reused.
            localDemand = segmentLocator.resolveSegment(
                    formatKey,
                    trackType,
                    dataSpec,
                    openedGeneration
            );
            AbrLogger.log("READER", "video=" + session.videoContext.videoId
                    + " index registered; resolved " + localDemand);
            if (localDemand.kind != SabrSegment.SegmentKind.INITIALIZATION) {
                localSegment = openSegment(readerGeneration, localDemand);
            }
        }
        // openStorage may replace the segment after a storage recovery, so localSegment is
        // reassigned from its result.
        OpenedSegment opened = openStorage(localDemand, localSegment, readerGeneration);
        localSegment = opened.segment;

        // Without a known start offset, the segment's byte range cannot be checked against the
        // request. No field owns the opened stream yet, so each rejection below closes it.
        if (localSegment.startDataRange == -1L) {
            try {
                opened.segmentStream.close();
            } catch (IOException ignored) {
            }
            throw new ReadPositionOutOfRangeException(
                    "SABR segment contains no startDataRange: " + localSegment
            );
        }
        long requestedLength = dataSpec.length;
        if (!localSegment.contains(dataSpec.position, requestedLength)) {
            try {
                opened.segmentStream.close();
            } catch (IOException ignored) {
            }
            throw new ReadPositionOutOfRangeException(
                    "Requested DataSpec range is not contained inside SABR segment: "
                            + "position=" + dataSpec.position
                            + ", length=" + dataSpec.length
                            + ", segmentStart=" + localSegment.startDataRange
                            + ", segmentEndExclusive=" + localSegment.endExclusive()
                            + ", segmentBytes=" + localSegment.byteCount()
            );
        }

        long resolvedLength = dataSpec.length;
        // An unbounded request runs to the segment's end. Example: segment endExclusive 5000 and
        // position 3000 give resolvedLength 2000.
        if (resolvedLength == C.LENGTH_UNSET) {
            long segmentEndExclusive = localSegment.endExclusive();
            if (segmentEndExclusive == -1L) {
                try {
                    opened.segmentStream.close();
                } catch (IOException ignored) {
                }
                throw new ReadPositionOutOfRangeException(
                        "Cannot resolve DataSpec length because segment byte range is unknown"
                );
            }
            resolvedLength = segmentEndExclusive - dataSpec.position;
            if (resolvedLength < 0L) {
                try {
                    opened.segmentStream.close();
                } catch (IOException ignored) {
                }
                throw new ReadPositionOutOfRangeException(
                        "DataSpec starts after segment end: position=" + dataSpec.position
                                + ", segmentEnd=" + segmentEndExclusive
                );
            }
        }

        // The open is published only if no close happened while this thread was downloading. If
        // one did, the freshly opened stream is closed here, because no field owns it yet.
        synchronized (lock) {
            try {
                ensureActive(readerGeneration, localDemand);
            } catch (InterruptedIOException e) {
                try {
                    opened.segmentStream.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            this.demand = localDemand;
            this.segment = localSegment;
            this.segmentStream = opened.segmentStream;
            this.readPosition = dataSpec.position;
            this.bytesRemaining = resolvedLength;
            this.resolvedLength = resolvedLength;
            this.openedSeekGeneration = openedGeneration;
            this.readerGeneration = readerGeneration;
            this.opened = true;
        }
        AbrLogger.log("READER", "video=" + session.videoContext.videoId
                + " opened bytes=" + resolvedLength
                + " segmentSeq=" + localSegment.sequence
                + " backing=" + (localSegment.isFileBacked() ? "file" : "memory"));

        return resolvedLength;
    }

    /**
     * Returns 0 when maxLength is 0 and -1 once the range is exhausted. Otherwise it returns a
     * positive count; a short read is reported as EOFException or IOException rather than returned
     * as 0.
     */
    public final int read(byte[] target, int targetOffset, int maxLength) throws IOException {
        Objects.requireNonNull(target, "target");

        if (closed) {
            throw new IllegalStateException("SabrTrackReader is released");
        }
        if (!opened) {
            throw new IllegalStateException("SabrTrackReader is not open");
        }
        if (targetOffset < 0 || maxLength < 0 || targetOffset > target.length
                || maxLength > target.length - targetOffset) {
            throw new IndexOutOfBoundsException(
                    "targetOffset=" + targetOffset + ", maxLength=" + maxLength
                            + ", target.length=" + target.length
            );
        }
        if (maxLength == 0) {
            return 0;
        }

        // The end of the resolved range has been reached. Zero-length opens also end here.
        if (bytesRemaining == 0L) {
            return -1;
        }
        // Only media reads are tied to a seek. Initialization data stays valid across seeks.
        // Example: a segment opened under generation 5 fails with StaleReadException once the seek
        // tracker reports 6.
        if (demand != null
                && demand.kind != SabrSegment.SegmentKind.INITIALIZATION) {
            long currentGeneration = session.seekTracker.generation();
            if (currentGeneration != openedSeekGeneration) {
                throw new StaleReadException(
                        "SABR read belongs to stale seek generation: opened="
                                + openedSeekGeneration
                                + ", current=" + currentGeneration
                );
            }
        }

        if (segment == null) {
            return -1;
        }

        // Clamps the chunk to both maxLength and the int range. Example: maxLength 8192 with 3000
        // bytes remaining reads 3000.
        int bytesToRead = (int) Math.min(
                maxLength,
                Math.min(bytesRemaining, Integer.MAX_VALUE)
        );
        int bytesRead;
        try {
            bytesRead = segmentStream.read(
                    readPosition,
                    target,
                    targetOffset,
                    bytesToRead
            );
        } catch (SabrStorageException storageException) {
            SabrSegment.SegmentStream failedStream = segmentStream;
            if (failedStream != null) {
                try {
                    failedStream.close();
                } catch (IOException ignored) {
                }
                segmentStream = null;
            }
            session.refreshStorageState();
            if (!session.recoverStorage(storageException)) {
                session.refreshStorageState();
                throw new PlayerReloadRequiredException(
                        PlayerReloadReason.LOCAL_STORAGE_FAILURE,
                        "SABR local storage recovery failed",
                        storageException,
                        null
                );
            }
            long openedReaderGeneration = readerGeneration;
            SabrSegment replacement = openSegment(openedReaderGeneration, demand);
            OpenedSegment reopened = openStorage(demand, replacement, openedReaderGeneration);
            // The replacement segment is used only if it still covers the unread range, from
            // readPosition for bytesRemaining bytes. The read is then retried recursively, so a
            // further storage failure goes through this same path again.
            if (reopened.segment.contains(readPosition, bytesRemaining)) {
                segment = reopened.segment;
                segmentStream = reopened.segmentStream;
                return read(target, targetOffset, maxLength);
            }
            try {
                reopened.segmentStream.close();
            } catch (IOException ignored) {
            }
            throw new IOException("Replacement SABR segment does not contain remaining range");
        }
        if (bytesRead < 0) {
            throw new EOFException("SABR segment ended before requested range: format=" + formatKey
                    + ", position=" + readPosition
                    + ", remaining=" + bytesRemaining
                    + ", segment=" + segment);
        }
        // A stream must return at least one byte for a non-empty request. Returning 0 here would
        // make callers spin in a loop.
        if (bytesRead == 0) {
            throw new IOException("SabrSegment.read() returned 0 for a non-empty request");
        }

        readPosition += bytesRead;
        bytesRemaining -= bytesRead;

        // The delivered flag is set on the SabrSegment object itself once the whole requested
        // range has been consumed.
        if (bytesRemaining == 0L) {
            segment.delivered = true;
            AbrLogger.log("READER", "video=" + session.videoContext.videoId
                    + " delivered itag=" + segment.formatKey.itag
                    + " seq=" + segment.sequence
                    + " bytes=" + resolvedLength);
        }
        return bytesRead;
    }

    /**
     * Registers the demand with the session and records it in activeDemand, so that close can
     * cancel the wait. It then waits with or without a timeout and checks again afterwards that no
     * close intervened. If another openSegment is already in flight, the compareAndSet fails and
     * this call throws IllegalStateException.
     */
    public final SabrSegment openSegment(long readerGeneration, SegmentDemand localDemand) throws IOException {
        SabrSession.DemandHandle downloadDemand = session.requestSegment(localDemand);
        try {
            synchronized (lock) {
                ensureActive(readerGeneration, localDemand);
                if (!activeDemand.compareAndSet(null, downloadDemand)) {
                    throw new IllegalStateException("Another SABR demand is already active for this reader");
                }
            }
            try {
                SabrSegment result = awaitTimeoutMs == -1L
                        ? session.awaitSegment(downloadDemand)
                        : session.awaitSegmentWithTimeout(downloadDemand, awaitTimeoutMs);
                ensureActive(readerGeneration, localDemand);
                return result;
            } finally {
                // The handle is cleared only if it is still this call's own, because close may
                // already have taken it. Either way, the outer finally block always closes the
                // handle.
                activeDemand.compareAndSet(downloadDemand, null);
            }
        } finally {
            downloadDemand.close();
        }
    }

    /**
     * Makes at most three attempts, at steps 0, 1 and 2, each of which validates the segment and
     * opens its stream. After a storage failure on step 0 or 1, it recovers and downloads the
     * segment again. A third failure rethrows the last storage exception. A
     * SegmentMismatchException is not caught, so it propagates on the first attempt.
     */
    public final OpenedSegment openStorage(SegmentDemand localDemand, SabrSegment initialSegment, long readerGeneration)
            throws IOException {
        IOException lastFailure = null;
        SabrSegment current = initialSegment;
        for (int step = 0; step <= 2; step++) {
            validateSegment(current, localDemand);
            try {
                return new OpenedSegment(current, current.openStream());
            } catch (SabrStorageException storageException) {
                lastFailure = storageException;
                if (step == 2) {
                    break;
                }
                session.refreshStorageState();
                if (!session.recoverStorage(storageException)) {
                    session.refreshStorageState();
                    throw new PlayerReloadRequiredException(
                            PlayerReloadReason.LOCAL_STORAGE_FAILURE,
                            "SABR local storage recovery failed",
                            lastFailure,
                            null
                    );
                }
                current = openSegment(readerGeneration, localDemand);
            }
        }
        throw lastFailure == null
                ? new IOException("Could not open SABR segment storage")
                : lastFailure;
    }

    /**
     * Throws if the reader is released, or if close has run since readerGeneration was captured.
     * The demand is used only to build the message.
     */
    public final void ensureActive(long readerGeneration, SegmentDemand localDemand) throws InterruptedIOException {
        if (closed || seekGeneration.get() != readerGeneration) {
            throw new InterruptedIOException(
                    "SABR reader was closed while waiting"
                            + (localDemand == null ? "" : " for " + localDemand)
            );
        }
    }

    /**
     * Checks the format, the kind and, when the demand names a sequence other than -1, the
     * sequence number.
     */
    public final void validateSegment(
            SabrSegment localSegment,
            SegmentDemand localDemand
    ) throws SegmentMismatchException {
        Objects.requireNonNull(localDemand, "demand");
        if (!formatKey.equals(localSegment.formatKey)) {
            throw new SegmentMismatchException(
                    "Received segment of another format: expected=" + formatKey
                            + ", actual=" + localSegment.formatKey
            );
        }
        if (localDemand.kind != localSegment.kind) {
            throw new SegmentMismatchException(
                    "Received segment of another kind: expected=" + localDemand.kind
                            + ", actual=" + localSegment.kind
            );
        }
        if (localDemand.hasSequence()
                && localDemand.sequence != -1L
                && localSegment.sequence != localDemand.sequence) {
            throw new SegmentMismatchException(
                    "Received segment of another sequence: expected=" + localDemand.sequence
                            + ", actual=" + localSegment.sequence
            );
        }
    }

    /**
     * Can be called repeatedly, and increments seekGeneration even when the reader is not open, so
     * any pending open fails. Errors from closing the stream are ignored. The reader stays usable
     * afterwards, and a later open starts a new cycle.
     */
    @Override
    public final void close() {
        SabrSession.DemandHandle active;
        synchronized (lock) {
            boolean wasOpened = opened;
            long remaining = bytesRemaining;
            seekGeneration.incrementAndGet();
            active = activeDemand.getAndSet(null);
            if (segmentStream != null) {
                try {
                    segmentStream.close();
                } catch (IOException ignored) {
                }
                segmentStream = null;
            }
            demand = null;
            segment = null;
            readPosition = 0L;
            bytesRemaining = 0L;
            resolvedLength = 0L;
            openedSeekGeneration = -1L;
            readerGeneration = -1L;
            opened = false;
            if (wasOpened) {
                AbrLogger.log("READER", "video=" + session.videoContext.videoId
                        + " close remaining=" + remaining);
            }
        }
        // The demand handle taken from activeDemand is closed only after the lock is released.
        if (active != null) {
            active.close();
        }
    }

    /**
     * Reads the per-open fields without taking lock, so the output is a diagnostic snapshot.
     */
    @Override
    public final String toString() {
        return "SabrTrackReader{"
                + "formatKey=" + formatKey
                + ", trackType=" + trackType
                + ", opened=" + opened
                + ", closed=" + closed
                + ", readPosition=" + readPosition
                + ", bytesRemaining=" + bytesRemaining
                + ", resolvedLength=" + resolvedLength
                + ", openedSeekGeneration=" + openedSeekGeneration
                + '}';
    }

    /**
     * A common base class, so that callers can catch every failure specific to this reader as one
     * IOException subtype.
     */
    public static class TrackReaderException extends IOException {
        public TrackReaderException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when the request falls outside the segment, or when the segment's byte range cannot
     * be determined.
     */
    public static final class ReadPositionOutOfRangeException extends TrackReaderException {
        public ReadPositionOutOfRangeException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by validateSegment when a downloaded segment differs in format, kind or sequence from
     * what was demanded.
     */
    public static final class SegmentMismatchException extends TrackReaderException {
        public SegmentMismatchException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by read when a media segment's seek generation no longer matches the session's
     * current generation.
     */
    public static final class StaleReadException extends TrackReaderException {
        public StaleReadException(String message) {
            super(message);
        }
    }

    /**
     * Pairs a segment with the stream opened on it, because openStorage may return a replacement
     * segment. The caller owns the stream and must close it.
     */
    public static final class OpenedSegment {
        public final SabrSegment segment;
        public final SabrSegment.SegmentStream segmentStream;

        public OpenedSegment(SabrSegment segment, SabrSegment.SegmentStream segmentStream) {
            this.segment = segment;
            this.segmentStream = segmentStream;
        }
    }
}
