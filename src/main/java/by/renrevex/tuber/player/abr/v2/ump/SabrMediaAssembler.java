/*
 * Turns the media parts of one streamed response into complete segments and hands them to a
 * segment store. A header part opens a segment under a one-byte id, media parts append payload
 * bytes to that segment, and an end part closes it, checks its length, decodes it and offers it to
 * the store. Callers must open a response with beginResponse, feed parts, then end it with
 * finishResponse or abort; the open-segment map, the response flag and the seek generation are
 * shared across these calls, and every public entry point is synchronized on the assembler.
 * Uncompressed media goes to temp files when a storage directory is usable; everything else is
 * held in memory, and recoverFromStorageFailure decides between retrying disk, falling back to
 * memory, or giving up.
 */
package by.renrevex.tuber.player.abr.v2.ump;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.renrevex.tuber.player.abr.v2.SabrDiagnostics;
import by.renrevex.tuber.player.abr.v2.catalog.SabrTrackCatalog;
import by.renrevex.tuber.player.abr.v2.exception.SabrStorageException;
import by.renrevex.tuber.player.abr.v2.model.SabrFormatKey;
import by.renrevex.tuber.player.abr.v2.model.SabrSegment;
import by.renrevex.tuber.player.abr.v2.store.SabrSegmentStore;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Objects;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import misc.CompressionType;
import misc.FormatId;

import video_streaming.MediaHeader;

public final class SabrMediaAssembler implements AutoCloseable {

  /**
   * 1024 * 1024 = 1,048,576 bytes; passed to readBoundedPayload as the cap on a single header
   * part.
   */
  public static final int DEFAULT_MAX_HEADER_BYTES = 1024 * 1024;
  /**
   * 256 * 1024 * 1024 = 268,435,456 bytes; caps the content length a header may announce, the raw
   * bytes a segment may receive and the size of its decoded form.
   */
  public static final int DEFAULT_MAX_SEGMENT_BYTES = 256 * 1024 * 1024;

  private static final String LOG_TAG = "ASSEMBLER";

  /**
   * One segment under assembly. The constructor picks exactly one sink: a buffered temp file, an
   * exact-size array when the length is known, or a growable buffer when it is not. appendBytes
   * tests them in that same order, so the two unused sinks must stay null.
   */
  private static final class OpenSegment {
    private final HeaderInfo headerInfo;
    /**
     * Taken from the assembler when the header arrives and copied into both the finished segment
     * and any incomplete-segment report.
     */
    private final long seekGeneration;
    /**
     * -1 when the header carried no content length; then only maxBytes bounds the size and the
     * end-of-segment length check is skipped.
     */
    private final long expectedLength;
    private final int maxBytes;

    // Uncompressed media segments are written directly to disk (tempFile != null)
    private File tempFile;
    private OutputStream fileOutput;
    /**
     * Set the first time closeOutputFile runs so that buildSegment and discardResources can both
     * call it without closing the stream twice.
     */
    private boolean finished;

    // Otherwise the payload accumulates in memory
    private byte[] buffer;
    private ByteArrayOutputStream dynamicBuffer;

    /**
     * Bytes accepted so far. Stays within int because appendBytes rejects any chunk that would
     * push it past maxBytes, which is an int.
     */
    private int receivedBytes;

    private OpenSegment(HeaderInfo headerInfo, long seekGeneration, int maxBytes, File storageDirectory) throws SabrStorageException, SabrMediaProtocolException {
      this.headerInfo = Objects.requireNonNull(headerInfo, "headerInfo");
      this.seekGeneration = seekGeneration;
      this.expectedLength = headerInfo.expectedContentLength;
      this.maxBytes = maxBytes;

      // The file route needs a media segment, no compression and a directory; init segments and
      // compressed data stay in memory because only the in-memory path in buildSegment passes
      // bytes through the decoder.
      if (headerInfo.kind == SabrSegment.Kind.MEDIA
          && headerInfo.compressionType == CompressionType.UNKNOWN
          && storageDirectory != null) {
        File file = null;
        try {
          // The second isDirectory check covers a directory that appeared between the first check
          // and a failed mkdirs, which would otherwise count as a failure.
          if (!storageDirectory.isDirectory() && !storageDirectory.mkdirs() && !storageDirectory.isDirectory()) {
            throw new IOException("Could not create directory");
          }
          // createTempFile picks a unique name, so several open segments in the same directory
          // never share a file.
          file = File.createTempFile("segment_", ".tmp", storageDirectory);
          this.tempFile = file;
          this.fileOutput = new BufferedOutputStream(new FileOutputStream(file), 65_536);
          this.buffer = null;
          this.dynamicBuffer = null;
          // Returning here skips the in-memory setup below; the file sink is the only one this
          // segment will use.
          return;
        } catch (IOException | SecurityException e) {
          // The file may already exist when opening the output stream fails, so it is removed
          // before the error is rethrown.
          if (file != null) {
            try { file.delete(); } catch (SecurityException ignored) {}
          }
          // Tagged CREATE_FILE rather than MEMORY_ALLOCATION, so recoverFromStorageFailure may
          // still grant a disk retry or a memory fallback.
          throw new SabrStorageException(SabrStorageException.Operation.CREATE_FILE, "Could not create SABR segment file in " + storageDirectory, e);
        }
      }

      // A known length lets the whole payload land in one preallocated array with no later copy;
      // for example, a content length of 4,096 allocates exactly 4,096 bytes.
      if (expectedLength >= 0L) {
        // Keeps the int cast below lossless.
        if (expectedLength > Integer.MAX_VALUE) {
          throw new SabrMediaProtocolException("SABR segment does not fit byte[]: " + expectedLength);
        }
        try {
          this.buffer = new byte[(int) expectedLength];
        } catch (OutOfMemoryError e) {
          throw new SabrStorageException(SabrStorageException.Operation.MEMORY_ALLOCATION, "Could not allocate SABR segment byte[]: " + expectedLength, e);
        }
        this.dynamicBuffer = null;
        this.tempFile = null;
        this.fileOutput = null;
      } else {
        this.buffer = null;
        try {
          // Starts at 64 KiB and grows as chunks arrive, since the final size is unknown.
          this.dynamicBuffer = new ByteArrayOutputStream(65_536);
        } catch (OutOfMemoryError e) {
          throw new SabrStorageException(SabrStorageException.Operation.MEMORY_ALLOCATION, "Could not allocate SABR dynamic segment buffer", e);
        }
        this.tempFile = null;
        this.fileOutput = null;
      }
    }

    /**
     * Closes the file, ignoring any close error, and deletes the temp file if present; in-memory
     * buffers need no release. Used on duplicate headers, failed builds and response resets.
     */
    private void discardResources() {
      try { closeOutputFile(); } catch (IOException ignored) {}
      if (tempFile != null && tempFile.exists()) {
        tempFile.delete();
      }
    }

    /**
     * Checks both limits before reading any data, then streams exactly length bytes into the
     * active sink.
     */
    private void appendBytes(InputStream payload, int length) throws IOException {
      if (length < 0) throw new IllegalArgumentException("count must not be negative: " + length);
      if (length == 0) return;

      // Summed as long so that an int total close to Integer.MAX_VALUE plus a chunk cannot wrap
      // negative and slip past the checks.
      long nextLength = (long) receivedBytes + length;

      // The rejected bytes are still drained so the stream sits at the next part boundary.
      // Example: with 268,435,000 bytes received and a 1,000-byte chunk, 268,436,000 exceeds
      // 268,435,456, so the chunk is consumed and the error thrown.
      if (nextLength > maxBytes) {
        drainPayload(payload, length);
        throw new SabrMediaProtocolException("SABR segment exceeds maximum: headerId=" + headerInfo.headerId + ", bytes=" + nextLength + ", maximum=" + maxBytes);
      }

      // Example: expected 500 bytes, 400 received, a 200-byte chunk gives 600, which is over 500,
      // so it is drained and rejected.
      if (expectedLength >= 0L && nextLength > expectedLength) {
        drainPayload(payload, length);
        throw new SabrMediaProtocolException("SABR segment length overflow: headerId=" + headerInfo.headerId + ", expected=" + expectedLength + ", receivedAtLeast=" + nextLength);
      }

      if (fileOutput != null) {
        writeMediaPayload(payload, fileOutput, length);
      } else if (buffer != null) {
        // receivedBytes is the write offset; the length check above guarantees offset plus length
        // fits the preallocated array.
        fillPayloadArray(payload, buffer, receivedBytes, length);
      } else {
        try {
          copyPayloadToBuffer(payload, dynamicBuffer, length);
        } catch (OutOfMemoryError e) {
          throw new SabrStorageException(SabrStorageException.Operation.MEMORY_ALLOCATION, "Could not grow SABR dynamic segment buffer", e);
        }
      }

      // The count advances only after the full copy returns without throwing.
      receivedBytes += length;
    }

    /**
     * Closing also flushes the 64 KiB buffer to disk; a failure is reported as CLOSE_FILE.
     */
    private void closeOutputFile() throws SabrStorageException {
      if (fileOutput != null && !finished) {
        finished = true;
        try {
          fileOutput.close();
        } catch (IOException e) {
          throw new SabrStorageException(SabrStorageException.Operation.CLOSE_FILE, "Could not close SABR segment file", e);
        }
      }
    }

    /**
     * Verifies the byte count, then returns either a file-backed segment or a decoded in-memory
     * one.
     */
    private SabrSegment buildSegment(CompressionDecoder decoder, int maxDecodedBytes) throws IOException {
      // Only applies when the header gave a length; example: expected 1,000 with 900 received
      // fails here. With an unknown length any count passes.
      if (expectedLength >= 0L && receivedBytes != expectedLength) {
        throw new SabrMediaProtocolException("SABR segment length mismatch: headerId=" + headerInfo.headerId + ", expected=" + expectedLength + ", actual=" + receivedBytes);
      }

      if (fileOutput != null) {
        // Must precede the length check so that buffered bytes are on disk before the file size is
        // read.
        closeOutputFile();
        long actualLength = tempFile.length();
        // Catches a file whose size on disk differs from the bytes counted as written; the file is
        // deleted before the error is thrown.
        if (actualLength != receivedBytes) {
          discardResources();
          throw new SabrStorageException(SabrStorageException.Operation.WRITE, "SABR segment file length mismatch: expected=" + receivedBytes + ", actual=" + actualLength, null);
        }
        // The temp file now belongs to the returned segment. No decoding happens here because only
        // uncompressed media takes the file route.
        return SabrSegment.createFileBacked(headerInfo.formatKey, headerInfo.headerId, headerInfo.kind, headerInfo.sequenceNumber, headerInfo.startTimeMs, headerInfo.durationMs, headerInfo.startDataRange, tempFile, receivedBytes, seekGeneration);
      }

      byte[] data;
      try {
        // The preallocated array is already full thanks to the length check above, so it is used
        // as is; the growable buffer is copied out.
        data = buffer != null ? buffer : dynamicBuffer.toByteArray();
      } catch (OutOfMemoryError e) {
        throw new SabrStorageException(SabrStorageException.Operation.MEMORY_ALLOCATION, "Could not finalize SABR segment byte[]", e);
      }

      byte[] decodedData;
      try {
        // With the default decoder, UNKNOWN returns the same array; GZIP and BROTLI return a new
        // one limited to maxDecodedBytes.
        decodedData = decoder.decode(headerInfo.compressionType, data, maxDecodedBytes);
      } catch (OutOfMemoryError e) {
        throw new SabrStorageException(SabrStorageException.Operation.MEMORY_ALLOCATION, "Could not allocate decoded SABR segment", e);
      }

      // Repeats the size limit so that a custom decoder that ignores maxDecodedBytes still cannot
      // hand back an oversize segment.
      if (decodedData.length > maxDecodedBytes) {
        throw new SabrMediaProtocolException("Decoded SABR segment is too large: " + decodedData.length);
      }

      return SabrSegment.createInMemory(headerInfo.formatKey, headerInfo.headerId, headerInfo.kind, headerInfo.sequenceNumber, headerInfo.startTimeMs, headerInfo.durationMs, headerInfo.startDataRange, decodedData, seekGeneration);
    }

    private String describeHeader() {
      return headerInfo.toString();
    }

    /**
     * Snapshot of a segment that never reached its end part, including how many bytes had arrived.
     */
    private IncompleteSegment toIncompleteSegment() {
      return new IncompleteSegment(headerInfo.headerId, headerInfo.formatKey, headerInfo.kind, headerInfo.sequenceNumber, headerInfo.startTimeMs, headerInfo.expectedContentLength, receivedBytes, seekGeneration);
    }
  }

  private final SabrTrackCatalog trackCatalog;
  private final SabrSegmentStore segmentStore;
  private final CompressionDecoder compressionDecoder;
  private final int maxHeaderBytes;
  private final int maxSegmentBytes;

  private final File storageDirectory;
  /**
   * True when a directory was given; recoverFromStorageFailure clears it for good when it falls
   * back to memory.
   */
  private boolean fileStorageEnabled;
  /**
   * Counts disk retries granted; only the first eligible failure, when this is still zero, gets a
   * retry.
   */
  private int failureCount;

  /**
   * Keyed by header id, which is 0 to 255. Insertion order is kept so incomplete reports list
   * segments in the order their headers arrived.
   */
  private final Map<Integer, OpenSegment> openSegments = new LinkedHashMap<>();

  private boolean closed;
  /**
   * True between beginResponse and the next finishResponse, abort or storage recovery; every
   * part-handling method requires it.
   */
  private boolean responseActive;

  /**
   * -1 whenever no response is open; beginResponse only accepts non-negative values.
   */
  private long seekGeneration = -1L;

  /**
   * Counts each segment that was built and offered to the store, stored or not.
   */
  private long completedSegments;
  /**
   * Counts completed segments the store declined; those are evicted at once.
   */
  private long unstoredSegments;

  /**
   * Uses the default limits and decoder; a null directory means memory-only storage from the
   * start.
   */
  public SabrMediaAssembler(SabrTrackCatalog trackCatalog, SabrSegmentStore segmentStore, File storageDirectory) {
    this(trackCatalog, segmentStore, DEFAULT_MAX_HEADER_BYTES, DEFAULT_MAX_SEGMENT_BYTES, new DefaultCompressionDecoder(), storageDirectory);
  }

  /**
   * Both limits must be positive; the directory may be null, which disables file storage.
   */
  public SabrMediaAssembler(SabrTrackCatalog trackCatalog, SabrSegmentStore segmentStore, int maxHeaderBytes, int maxSegmentBytes, CompressionDecoder compressionDecoder, File storageDirectory) {
    this.trackCatalog = Objects.requireNonNull(trackCatalog, "trackCatalog");
    this.segmentStore = Objects.requireNonNull(segmentStore, "segmentStore");
    if (maxHeaderBytes <= 0) throw new IllegalArgumentException("maxHeaderBytes must be greater than 0: " + maxHeaderBytes);
    if (maxSegmentBytes <= 0) throw new IllegalArgumentException("maxSegmentBytes must be greater than 0: " + maxSegmentBytes);
    this.maxHeaderBytes = maxHeaderBytes;
    this.maxSegmentBytes = maxSegmentBytes;
    this.compressionDecoder = Objects.requireNonNull(compressionDecoder, "compressionDecoder");
    this.storageDirectory = storageDirectory;
    this.fileStorageEnabled = storageDirectory != null;
    SabrDiagnostics.log(LOG_TAG, "created storage=" + (fileStorageEnabled ? "disk" : "memory") + " maxSegment=" + SabrDiagnostics.formatBytes(maxSegmentBytes));
  }

  /**
   * Must be called before any part is handled and cannot nest: a second call before finishResponse
   * or abort throws.
   */
  public synchronized void beginResponse(long seekGeneration) throws SabrMediaProtocolException {
    ensureOpen();
    if (responseActive) throw new IllegalStateException("Previous SABR response is still open");
    if (seekGeneration < 0L) throw new IllegalArgumentException("seekGeneration must not be negative: " + seekGeneration);

    // Open segments should not survive a reset, so any left over are discarded and reported as a
    // protocol error. responseActive stays false, so the caller may call beginResponse again.
    if (!openSegments.isEmpty()) {
      closeOpenSegments();
      throw new SabrMediaProtocolException("Open segments remained before new response");
    }

    this.seekGeneration = seekGeneration;
    responseActive = true;
  }

  /**
   * Ends the response in every case; the exception, when thrown, comes after the state is already
   * reset.
   */
  public synchronized void finishResponse() throws IncompleteMediaResponseException {
    ensureResponseActive();
    // The report must be collected before the reset, which empties the open-segment map.
    IncompleteMediaReport report = collectIncompleteReport();
    resetResponseState();
    if (report.hasIncompleteSegments()) {
      throw new IncompleteMediaResponseException("SABR response ended with incomplete media: " + report, report);
    }
  }

  /**
   * Same as abortAndReport with the report discarded.
   */
  public synchronized void abort() {
    abortAndReport();
  }

  /**
   * Works with or without an open response and even after close, since it does not call
   * ensureOpen. Temp files of unfinished segments are deleted.
   */
  @NonNull
  public synchronized IncompleteMediaReport abortAndReport() {
    IncompleteMediaReport report = collectIncompleteReport();
    resetResponseState();
    return report;
  }

  /**
   * Idempotent; later calls return at once, while other public methods that check state throw
   * IllegalStateException.
   */
  @Override
  public synchronized void close() {
    if (closed) return;
    closed = true;
    abort();
  }

  @Nullable
  public synchronized CompletedSegment processPart(UmpStreamReader.Part part, InputStream payload) throws IOException {
    Objects.requireNonNull(part, "part");
    Objects.requireNonNull(payload, "payload");
    ensureResponseActive();

    switch (part.getType()) {
      case 20: // MEDIA_HEADER
        readMediaHeader(payload, part.getSize());
        return null;
      case 21: // MEDIA
        handleMediaChunk(payload, part.getSize());
        return null;
      case 22: // MEDIA_END
        return completeSegment(payload, part.getSize());
      default:
        throw new IllegalArgumentException("Part is not a media part: " + part);
    }
  }

  @NonNull
  public synchronized MediaHeader readMediaHeader(InputStream payload, int payloadLength) throws IOException {
    ensureResponseActive();
    byte[] headerBytes = UmpStreamReader.readBoundedPayload(payload, payloadLength, maxHeaderBytes);
    return beginSegment(headerBytes);
  }

  @NonNull
  public synchronized MediaHeader beginSegment(byte[] headerBytes) throws SabrStorageException, SabrMediaProtocolException {
    ensureResponseActive();
    Objects.requireNonNull(headerBytes, "payload");

    if (headerBytes.length == 0) throw new SabrMediaProtocolException("MEDIA_HEADER payload is empty");

    MediaHeader mediaHeader;
    try {
      mediaHeader = MediaHeader.parseFrom(headerBytes);
    } catch (InvalidProtocolBufferException e) {
      throw new SabrMediaProtocolException("Could not parse MediaHeader", e);
    }

    HeaderInfo headerInfo = parseHeaderInfo(mediaHeader);
    int headerId = headerInfo.headerId;

    // A second header for an id that is still open drops both: the old one is discarded and the
    // new one is never registered.
    OpenSegment previous = openSegments.get(headerId);
    if (previous != null) {
      openSegments.remove(headerId);
      previous.discardResources();
      throw new SabrMediaProtocolException("Duplicate MEDIA_HEADER before MEDIA_END: headerId=" + headerId + ", previous=" + previous.describeHeader() + ", new=" + headerInfo);
    }

    // The current response's seek generation is stamped on the segment; passing a null directory
    // when disk storage is off forces the in-memory sinks.
    openSegments.put(headerId, new OpenSegment(headerInfo, seekGeneration, maxSegmentBytes, fileStorageEnabled ? storageDirectory : null));
    // The logged target repeats the condition the OpenSegment constructor uses to choose the file
    // route.
    SabrDiagnostics.log(LOG_TAG, "header id=" + headerId + " type=" + headerInfo.kind + " itag=" + headerInfo.formatKey.getItag() + " seq=" + headerInfo.sequenceNumber + " expected=" + headerInfo.expectedContentLength + " compression=" + headerInfo.compressionType + " target=" + (fileStorageEnabled && headerInfo.kind == SabrSegment.Kind.MEDIA && headerInfo.compressionType == CompressionType.UNKNOWN ? "file" : "memory"));
    return mediaHeader;
  }

  /**
   * A media payload is one header-id byte followed by segment data.
   */
  public synchronized void handleMediaChunk(InputStream payload, int payloadLength) throws IOException {
    ensureResponseActive();
    Objects.requireNonNull(payload, "payload");

    if (payloadLength < 1) throw new SabrMediaProtocolException("MEDIA payload contains no headerId");

    int headerId = readHeaderIdByte(payload, "Unexpected EOF before MEDIA headerId");
    // Example: a 1,001-byte payload carries 1,000 data bytes after the id.
    int dataLength = payloadLength - 1;

    OpenSegment segment = openSegments.get(headerId);
    if (segment == null) {
      // Drained before throwing so the stream stays aligned at the next part even when the chunk
      // is rejected.
      drainPayload(payload, dataLength);
      throw new SabrMediaProtocolException("MEDIA received without MEDIA_HEADER: headerId=" + headerId);
    }

    segment.appendBytes(payload, dataLength);
  }

  @NonNull
  public synchronized CompletedSegment completeSegment(InputStream payload, int payloadLength) throws IOException {
    ensureResponseActive();
    Objects.requireNonNull(payload, "payload");

    if (payloadLength < 1) throw new SabrMediaProtocolException("MEDIA_END payload contains no headerId");

    int headerId = readHeaderIdByte(payload, "Unexpected EOF before MEDIA_END headerId");
    // Any bytes after the id are skipped so the stream ends up at the next part.
    drainPayload(payload, payloadLength - 1);

    // Removed before building, so the segment leaves the map whether or not the build succeeds;
    // from here this method owns its resources.
    OpenSegment segment = openSegments.remove(headerId);
    if (segment == null) {
      throw new SabrMediaProtocolException("MEDIA_END received without MEDIA_HEADER: headerId=" + headerId);
    }

    SabrSegment completedSegment = null;

    try {
      completedSegment = segment.buildSegment(compressionDecoder, maxSegmentBytes);
      boolean stored = segmentStore.put(completedSegment);

      completedSegments++;
      if (!stored) {
        unstoredSegments++;
        // A segment the store declined is evicted at once but still returned, flagged as not
        // stored.
        completedSegment.evict();
      }

      SabrDiagnostics.log(LOG_TAG, "segment complete id=" + headerId + " type=" + completedSegment.getKind() + " itag=" + completedSegment.getFormatKey().getItag() + " seq=" + completedSegment.getSequenceNumber() + " bytes=" + completedSegment.contentLengthInt() + " stored=" + stored + " backing=" + (completedSegment.isFileBacked() ? "file" : "memory"));
      return new CompletedSegment(completedSegment, stored);

    } catch (IOException | RuntimeException e) {
      // Before a segment exists the open segment's temp file is removed; after that, the built
      // segment is evicted instead.
      if (completedSegment == null) {
        segment.discardResources();
      } else {
        completedSegment.evict();
      }
      throw e;
    }
  }

  @NonNull
  public synchronized StorageRecovery recoverFromStorageFailure(SabrStorageException error) {
    Objects.requireNonNull(error, "exception");
    ensureOpen();

    resetResponseState();
    segmentStore.clearAll();
    SabrDiagnostics.error(LOG_TAG, "storage failure operation=" + error.getOperation() + " fileEnabled=" + fileStorageEnabled + " previousFailures=" + failureCount, error);

    // A failed memory allocation cannot be recovered from
    if (error.getOperation() == SabrStorageException.Operation.MEMORY_ALLOCATION) {
      return StorageRecovery.UNRECOVERABLE;
    }

    // Clear the storage directory and retry file storage once
    if (fileStorageEnabled && failureCount == 0) {
      // Counted before the directory is prepared, so a failed preparation also uses up the single
      // retry.
      failureCount++;
      if (prepareStorageDirectory()) {
        SabrDiagnostics.log(LOG_TAG, "disk cache cleared; retrying file storage once");
        return StorageRecovery.RETRY_FILE_ONCE;
      }
    }

    // Disk storage keeps failing: fall back to memory with a 64 MiB cache
    fileStorageEnabled = false;

    // 67,108,864 bytes = 64 * 1,048,576.
    segmentStore.setMaxCacheBytes(67_108_864L);
    // Removes files left behind by the disk mode now switched off.
    clearDirectory(storageDirectory);
    SabrDiagnostics.warn(LOG_TAG, "persistent disk failure; switched to 64MiB memory fallback");

    return StorageRecovery.MEMORY_FALLBACK;
  }

  private void ensureOpen() {
    if (closed) throw new IllegalStateException("SabrMediaAssembler is closed");
  }

  private void ensureResponseActive() {
    ensureOpen();
    if (!responseActive) throw new IllegalStateException("No active SABR response");
  }

  @NonNull
  private HeaderInfo parseHeaderInfo(MediaHeader mediaHeader) throws SabrMediaProtocolException {
    if (!mediaHeader.hasHeaderId()) {
      throw new SabrMediaProtocolException("MediaHeader contains no headerId");
    }

    int headerId = mediaHeader.getHeaderId();
    // Media and end parts carry the id as one byte read by readHeaderIdByte, so only 0 to 255 can
    // ever be matched.
    if (headerId < 0 || headerId > 255) {
      throw new SabrMediaProtocolException("MediaHeader headerId does not fit one byte: " + headerId);
    }

    // Counts as an init segment only when the flag is both present and true.
    boolean initialization = mediaHeader.hasInitSegment() && mediaHeader.getInitSegment();

    SabrFormatKey formatKey = resolveFormatKey(mediaHeader);

    long expectedContentLength = -1L;
    if (mediaHeader.hasContentLength()) {
      expectedContentLength = mediaHeader.getContentLength();
      if (expectedContentLength < 0L) {
        throw new SabrMediaProtocolException("Negative MediaHeader contentLength: " + expectedContentLength);
      }
      // Rejecting lengths above the int limit here also keeps the OpenSegment array allocation
      // within int range.
      if (expectedContentLength > maxSegmentBytes) {
        throw new SabrMediaProtocolException("SABR segment is too large: " + expectedContentLength + " bytes, maximum=" + maxSegmentBytes);
      }
    }

    // Absent fields stay -1 for media segments but default to 0 for init segments; the next three
    // fields follow the same rule.
    long sequenceNumber = -1L;
    if (mediaHeader.hasSequenceNumber()) {
      sequenceNumber = mediaHeader.getSequenceNumber();
    } else if (initialization) {
      sequenceNumber = 0L;
    }

    long startTimeMs = -1L;
    if (mediaHeader.hasStartTimeMs()) {
      startTimeMs = mediaHeader.getStartTimeMs();
    } else if (initialization) {
      startTimeMs = 0L;
    }

    long durationMs = -1L;
    if (mediaHeader.hasDurationMs()) {
      durationMs = mediaHeader.getDurationMs();
    } else if (initialization) {
      durationMs = 0L;
    }

    long startDataRange = -1L;
    if (mediaHeader.hasStartDataRange()) {
      startDataRange = mediaHeader.getStartDataRange();
    } else if (initialization) {
      startDataRange = 0L;
    }

    // Absent compression means raw data, which also makes a media segment eligible for the file
    // route.
    CompressionType compressionType = CompressionType.UNKNOWN;
    if (mediaHeader.hasCompressionType()) {
      compressionType = mediaHeader.getCompressionType();
    }

    SabrSegment.Kind kind = initialization ? SabrSegment.Kind.INITIALIZATION : SabrSegment.Kind.MEDIA;
    return new HeaderInfo(mediaHeader, headerId, formatKey, kind, sequenceNumber, startTimeMs, durationMs, startDataRange, expectedContentLength, compressionType);
  }

  @NonNull
  private IncompleteMediaReport collectIncompleteReport() {
    if (openSegments.isEmpty()) {
      return IncompleteMediaReport.sharedEmpty();
    }

    List<IncompleteSegment> result = new ArrayList<>(openSegments.size());
    for (OpenSegment segment : openSegments.values()) {
      result.add(segment.toIncompleteSegment());
    }

    return new IncompleteMediaReport(result);
  }

  /**
   * Empties the directory, then makes sure it exists; false when no directory is set, it cannot be
   * created, or a security check fails.
   */
  private boolean prepareStorageDirectory() {
    if (storageDirectory == null) return false;
    clearDirectory(storageDirectory);
    try {
      return storageDirectory.isDirectory() || storageDirectory.mkdirs() || storageDirectory.isDirectory();
    } catch (SecurityException ignored) {
      return false;
    }
  }

  /**
   * read() yields 0 to 255 or -1, so a valid result always fits the id range enforced in
   * parseHeaderInfo.
   */
  private static int readHeaderIdByte(InputStream payload, String eofMessage) throws IOException {
    throwIfInterrupted();
    int value = payload.read();
    if (value < 0) throw new EOFException(eofMessage);
    return value;
  }

  /**
   * Values from the nested FormatId come first; top-level header fields only fill gaps (itag not
   * positive, lastModified not positive, empty xtags). The catalog's own key is returned, never
   * the requested one.
   */
  private SabrFormatKey resolveFormatKey(MediaHeader mediaHeader) throws SabrMediaProtocolException {
    int itag = -1;
    long lastModifiedNs = 0L;
    String xtags = "";

    if (mediaHeader.hasFormatId()) {
      FormatId formatId = mediaHeader.getFormatId();

      if (formatId.hasItag()) {
        itag = formatId.getItag();
      }

      if (formatId.hasLastModified()) {
        lastModifiedNs = formatId.getLastModified();
      }

      if (formatId.hasXtags()) {
        xtags = formatId.getXtags();
      }
    }

    if (itag <= 0 && mediaHeader.hasItag()) {
      itag = mediaHeader.getItag();
    }

    if (lastModifiedNs <= 0L && mediaHeader.hasLastModified()) {
      lastModifiedNs = mediaHeader.getLastModified();
    }

    if (xtags.isEmpty() && mediaHeader.hasXtags()) {
      xtags = mediaHeader.getXtags();
    }

    if (itag <= 0) {
      throw new SabrMediaProtocolException("MediaHeader contains no valid itag");
    }

    // Negative lastModified values are clamped to 0 before the lookup.
    SabrFormatKey requestedKey = new SabrFormatKey(itag, Math.max(0L, lastModifiedNs), xtags);

    // Tries an exact match first, then itag plus xtags, ignoring lastModified.
    SabrTrackCatalog.Track catalogTrack = trackCatalog.findByFormatKey(requestedKey);
    if (catalogTrack != null) {
      return catalogTrack.getFormatKey();
    }

    catalogTrack = trackCatalog.findByItagAndXtags(itag, xtags);
    if (catalogTrack != null) {
      return catalogTrack.getFormatKey();
    }

    // Fall back to the itag alone only when the catalog has exactly one track for it
    List<SabrTrackCatalog.Track> itagTracks = trackCatalog.findByItag(itag);
    if (itagTracks.size() == 1) {
      return itagTracks.get(0).getFormatKey();
    }

    // Example: itag 140 with two catalog tracks whose xtags both differ from the header's fails
    // every lookup and ends here.
    throw new SabrMediaProtocolException("MediaHeader format is not present in catalog: " + requestedKey);
  }

  /**
   * Discards every open segment and marks the response closed.
   */
  private void resetResponseState() {
    closeOpenSegments();
    responseActive = false;
    seekGeneration = -1L;
  }

  /**
   * Deletes each open segment's temp file before the map is cleared.
   */
  private void closeOpenSegments() {
    for (OpenSegment segment : openSegments.values()) {
      segment.discardResources();
    }

    openSegments.clear();
  }

  /**
   * Uses isInterrupted, which leaves the flag set for callers further up.
   */
  private static void throwIfInterrupted() throws InterruptedIOException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedIOException("Interrupted while assembling SABR media");
    }
  }

  /**
   * Reads exactly length bytes into target from offset. A bulk read of 0 falls back to a
   * single-byte read, which blocks until a byte or EOF arrives.
   */
  private static void fillPayloadArray(InputStream payload, byte[] target, int offset, int length) throws IOException {
    int remaining = length;
    while (remaining > 0) {
      throwIfInterrupted();
      // Reads straight into the target array with no intermediate copy.
      int read = payload.read(target, offset, remaining);
      if (read < 0) {
        throw new EOFException("Unexpected EOF inside MEDIA payload: " + remaining + " bytes remaining");
      }
      if (read == 0) {
        int single = payload.read();
        if (single < 0) {
          throw new EOFException("Unexpected EOF inside MEDIA payload");
        }
        target[offset] = (byte) single;
        offset++;
        remaining--;
        continue;
      }
      offset += read;
      remaining -= read;
    }
  }

  /**
   * Copies length bytes from the payload into the file stream in chunks of at most 8 KiB.
   */
  private static void writeMediaPayload(InputStream payload, OutputStream output, int length) throws IOException {
    int remaining = length;
    byte[] buffer = new byte[8_192];

    while (remaining > 0) {
      throwIfInterrupted();
      int read = payload.read(buffer, 0, Math.min(buffer.length, remaining));
      if (read < 0) {
        throw new EOFException("Unexpected EOF in SABR media payload");
      }

      // A zero-length read simply retries the bulk read.
      if (read == 0) {
        continue;
      }

      try {
        output.write(buffer, 0, read);
      } catch (IOException e) {
        // Only write errors are tagged WRITE for recoverFromStorageFailure; read errors keep their
        // plain IOException type.
        throw new SabrStorageException(SabrStorageException.Operation.WRITE, "Could not write SABR media to local storage", e);
      }
      remaining -= read;
    }
  }

  /**
   * Same loop as fillPayloadArray, but appends to the growable buffer.
   */
  private static void copyPayloadToBuffer(InputStream payload, ByteArrayOutputStream output, int length) throws IOException {
    int remaining = length;
    byte[] buffer = new byte[8_192];

    while (remaining > 0) {
      throwIfInterrupted();
      int read = payload.read(buffer, 0, Math.min(buffer.length, remaining));
      if (read < 0) {
        throw new EOFException("Unexpected EOF inside MEDIA payload: " + remaining + " bytes remaining");
      }

      if (read == 0) {
        int single = payload.read();
        if (single < 0) {
          throw new EOFException("Unexpected EOF inside MEDIA payload");
        }
        output.write(single);
        remaining--;
        continue;
      }

      output.write(buffer, 0, read);
      remaining -= read;
    }
  }

  /**
   * Reads and throws away exactly length bytes so the stream lands on the next part boundary; EOF
   * before that is an error.
   */
  private static void drainPayload(InputStream payload, int length) throws IOException {
    if (length < 0) {
      throw new IllegalArgumentException("count must not be negative: " + length);
    }

    int remaining = length;
    byte[] buffer = new byte[8_192];

    while (remaining > 0) {
      throwIfInterrupted();
      int read = payload.read(buffer, 0, Math.min(buffer.length, remaining));
      if (read < 0) {
        throw new EOFException("Unexpected EOF while draining media payload: " + remaining + " bytes remaining");
      }

      if (read == 0) {
        int single = payload.read();
        if (single < 0) {
          throw new EOFException("Unexpected EOF while draining media payload");
        }
        remaining--;
        continue;
      }

      remaining -= read;
    }
  }

  /**
   * Deletes everything inside the directory, recursing into subdirectories, but leaves the
   * directory itself.
   */
  private static void clearDirectory(File directory) {
    if (directory == null || !directory.isDirectory()) return;
    File[] files = directory.listFiles();
    // listFiles returns null on an I/O error, which is treated as nothing to delete.
    if (files == null) return;
    for (File file : files) {
      if (file.isDirectory()) clearDirectory(file);
      try { file.delete(); } catch (SecurityException ignored) {}
    }
  }

  /**
   * Implementations receive the raw segment bytes; buildSegment checks the returned length against
   * maxDecodedBytes regardless.
   */
  public interface CompressionDecoder {
    @NonNull
    byte[] decode(@NonNull CompressionType compressionType, @NonNull byte[] compressedData, int maxDecodedBytes) throws IOException;
  }

  /**
   * Extends IOException so protocol errors travel through the same throws IOException signatures
   * as stream errors.
   */
  public static class SabrMediaProtocolException extends IOException {
    public SabrMediaProtocolException(String message) { super(message); }
    public SabrMediaProtocolException(String message, Throwable cause) { super(message, cause); }
  }

  /**
   * Subclass of the protocol error, so an unsupported codec is not mistaken for a storage failure.
   */
  public static final class UnsupportedCompressionException extends SabrMediaProtocolException {
    public UnsupportedCompressionException(String message) { super(message); }
    public UnsupportedCompressionException(String message, Throwable cause) { super(message, cause); }
  }

  /**
   * Carries the report of segments that were still open when the response ended.
   */
  public static final class IncompleteMediaResponseException extends IOException {
    @NonNull private final IncompleteMediaReport report;
    public IncompleteMediaResponseException(String message, @NonNull IncompleteMediaReport report) {
      super(message);
      this.report = Objects.requireNonNull(report, "report");
    }
    public IncompleteMediaResponseException(String message, @NonNull IncompleteMediaReport report, Throwable cause) {
      super(message, cause);
      this.report = Objects.requireNonNull(report, "report");
    }
  }

  /**
   * Result of a finished segment; when stored is false the segment was already evicted.
   */
  public static final class CompletedSegment {
    @NonNull private final SabrSegment segment;
    private final boolean stored;
    private CompletedSegment(@NonNull SabrSegment segment, boolean stored) {
      this.segment = Objects.requireNonNull(segment, "segment");
      this.stored = stored;
    }
    @NonNull public SabrSegment getSegment() { return segment; }
    public boolean isStored() { return stored; }
    @Override @NonNull public String toString() { return "CompletedSegment{segment=" + segment + ", stored=" + stored + "}"; }
  }

  /**
   * Outcomes of recoverFromStorageFailure: retry disk once, continue in memory with a 64 MiB
   * cache, or stop.
   */
  public enum StorageRecovery { RETRY_FILE_ONCE, MEMORY_FALLBACK, UNRECOVERABLE }

  /**
   * Normalised header fields; -1 marks an absent numeric value, and expectedContentLength of -1
   * means unknown length.
   */
  private static final class HeaderInfo {
    @NonNull private final MediaHeader header;
    private final int headerId;
    @NonNull private final SabrFormatKey formatKey;
    @NonNull private final SabrSegment.Kind kind;
    private final long sequenceNumber;
    private final long startTimeMs;
    private final long durationMs;
    private final long startDataRange;
    private final long expectedContentLength;
    @NonNull private final CompressionType compressionType;

    private HeaderInfo(@NonNull MediaHeader header, int headerId, @NonNull SabrFormatKey formatKey, @NonNull SabrSegment.Kind kind, long sequenceNumber, long startTimeMs, long durationMs, long startDataRange, long expectedContentLength, @NonNull CompressionType compressionType) {
      this.header = header;
      this.headerId = headerId;
      this.formatKey = formatKey;
      this.kind = kind;
      this.sequenceNumber = sequenceNumber;
      this.startTimeMs = startTimeMs;
      this.durationMs = durationMs;
      this.startDataRange = startDataRange;
      this.expectedContentLength = expectedContentLength;
      this.compressionType = compressionType;
    }

    @Override
    public String toString() {
      return "HeaderInfo{headerId=" + headerId + ", formatKey=" + formatKey + ", kind=" + kind + ", sequenceNumber=" + sequenceNumber + ", startTimeMs=" + startTimeMs + ", durationMs=" + durationMs + ", startDataRange=" + startDataRange + ", expectedContentLength=" + expectedContentLength + ", compressionType=" + compressionType + '}';
    }
  }

  /**
   * Totals received and expected bytes over all incomplete segments; expectedBytes only sums the
   * segments whose length was known.
   */
  public static final class IncompleteMediaReport {
    @NonNull private final List<IncompleteSegment> segments;
    private final long receivedBytes;
    private final long expectedBytes;
    private final boolean allExpectedLengthsKnown;

    private IncompleteMediaReport(@NonNull List<IncompleteSegment> segments) {
      // The list is copied and wrapped so later changes to the caller's list do not show up in the
      // report.
      this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
      long sumReceived = 0L;
      long sumExpected = 0L;
      boolean allKnown = true;
      for (IncompleteSegment s : segments) {
        // Totals saturate at Long.MAX_VALUE instead of wrapping.
        sumReceived = saturatingAdd(sumReceived, s.getReceivedBytes());
        if (s.hasExpectedLength()) {
          sumExpected = saturatingAdd(sumExpected, s.getExpectedContentLength());
        } else {
          allKnown = false;
        }
      }
      this.receivedBytes = sumReceived;
      this.expectedBytes = sumExpected;
      this.allExpectedLengthsKnown = allKnown;
    }

    @NonNull
    private static IncompleteMediaReport sharedEmpty() {
      return EMPTY;
    }

    public boolean hasIncompleteSegments() { return !segments.isEmpty(); }
    @Override
    public String toString() {
      return "IncompleteMediaReport{incompleteSegmentCount=" + segments.size() + ", receivedBytes=" + receivedBytes + ", expectedBytes=" + expectedBytes + ", allExpectedLengthsKnown=" + allExpectedLengthsKnown + ", segments=" + segments + '}';
    }
    /**
     * Zero segments and zero totals, with allExpectedLengthsKnown true because no segment lacked a
     * length.
     */
    private static final IncompleteMediaReport EMPTY = new IncompleteMediaReport(new ArrayList<>());
    /**
     * Example: a = Long.MAX_VALUE - 5 and b = 10 returns Long.MAX_VALUE. Negative b is added as
     * is; the callers here only pass non-negative values.
     */
    private static long saturatingAdd(long a, long b) {
      if (b > 0 && a > Long.MAX_VALUE - b) return Long.MAX_VALUE;
      return a + b;
    }
  }

  /**
   * Snapshot of one unfinished segment; receivedBytes counts data bytes only, without the id
   * bytes.
   */
  public static final class IncompleteSegment {
    private final int headerId;
    @NonNull private final SabrFormatKey formatKey;
    @NonNull private final SabrSegment.Kind kind;
    private final long sequenceNumber;
    private final long startTimeMs;
    private final long expectedContentLength;
    private final int receivedBytes;
    private final long seekGeneration;
    private IncompleteSegment(int headerId, @NonNull SabrFormatKey formatKey, @NonNull SabrSegment.Kind kind, long sequenceNumber, long startTimeMs, long expectedContentLength, int receivedBytes, long seekGeneration) {
      this.headerId = headerId;
      this.formatKey = Objects.requireNonNull(formatKey, "formatKey");
      this.kind = Objects.requireNonNull(kind, "kind");
      this.sequenceNumber = sequenceNumber;
      this.startTimeMs = startTimeMs;
      this.expectedContentLength = expectedContentLength;
      this.receivedBytes = receivedBytes;
      this.seekGeneration = seekGeneration;
    }
    public long getExpectedContentLength() { return expectedContentLength; }
    public int getReceivedBytes() { return receivedBytes; }
    public boolean hasExpectedLength() { return expectedContentLength >= 0L; }
    @Override
    public String toString() {
      return "IncompleteSegment{headerId=" + headerId + ", formatKey=" + formatKey + ", kind=" + kind + ", sequenceNumber=" + sequenceNumber + ", startTimeMs=" + startTimeMs + ", expectedContentLength=" + expectedContentLength + ", receivedBytes=" + receivedBytes + ", seekGeneration=" + seekGeneration + '}';
    }
  }

  /**
   * Handles UNKNOWN, GZIP and BROTLI; any other type throws UnsupportedCompressionException.
   */
  public static final class DefaultCompressionDecoder implements CompressionDecoder {
    @Override
    @NonNull
    public byte[] decode(@NonNull CompressionType compressionType, @NonNull byte[] compressedData, int maxDecodedBytes) throws IOException {
      Objects.requireNonNull(compressionType, "compressionType");
      Objects.requireNonNull(compressedData, "encodedData");
      switch (compressionType) {
        case UNKNOWN:
          // Returned as the same array with no size check; buildSegment applies the limit
          // afterwards.
          return compressedData;
        case GZIP:
          return decodeGzip(compressedData, maxDecodedBytes);
        case BROTLI:
          return decodeBrotli(compressedData, maxDecodedBytes);
        default:
          throw new UnsupportedCompressionException("Unsupported SABR compression: " + compressionType);
      }
    }
    @NonNull
    private static byte[] decodeGzip(@NonNull byte[] compressedData, int maxDecodedBytes) throws IOException {
      try (GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(compressedData))) {
        return readLimitedDecoded(input, maxDecodedBytes);
      }
    }
    @NonNull
    private static byte[] decodeBrotli(@NonNull byte[] compressedData, int maxDecodedBytes) throws IOException {
      final InputStream brotliInput;
      try {
        // Brotli is loaded by reflection so it works only when that library is on the classpath;
        // when it is absent the error is a protocol error, not a storage error.
        Class<?> brotliInputStreamClass = Class.forName("org.brotli.dec.BrotliInputStream", true, DefaultCompressionDecoder.class.getClassLoader());
        Constructor<?> constructor = brotliInputStreamClass.getConstructor(InputStream.class);
        brotliInput = (InputStream) constructor.newInstance(new ByteArrayInputStream(compressedData));
      } catch (ClassNotFoundException e) {
        throw new UnsupportedCompressionException("Brotli SABR segment received, but org.brotli.dec.BrotliInputStream is not available", e);
      } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
        // Other reflection failures surface as a plain IOException.
        throw new IOException("Could not create Brotli decoder", e);
      }
      try (InputStream input = brotliInput) {
        return readLimitedDecoded(input, maxDecodedBytes);
      }
    }

    @NonNull
    private static byte[] readLimitedDecoded(@NonNull InputStream input, int maxDecodedBytes) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream(65_536);
      byte[] buffer = new byte[8_192];
      int total = 0;
      while (true) {
        throwIfInterrupted();
        int read = input.read(buffer);
        if (read < 0) {
          return output.toByteArray();
        }
        if(read == 0) continue;
        // Written as a subtraction so total + read cannot overflow. Example: max 100, total 96,
        // read 8 gives 96 > 92 and throws; total 92, read 8 gives 92 > 92, false, so exactly 100
        // bytes is allowed.
        if (total > maxDecodedBytes - read) { // prevent overflow
          throw new SabrMediaProtocolException("Decoded SABR segment exceeds maximum: " + maxDecodedBytes);
        }
        output.write(buffer, 0, read);
        total += read;
      }
    }
    public DefaultCompressionDecoder() {}
  }
}
