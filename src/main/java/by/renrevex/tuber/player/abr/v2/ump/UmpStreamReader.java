/*
 * Parses a UMP byte stream as a run of parts. Each part is a variable-length type, a
 * variable-length size and that many payload bytes, and it is dispatched by its numeric type. Some
 * types go to the processor's SabrMediaAssembler; control types go to
 * SabrResponseProcessor.processPart with a matching event type and protobuf parser; a few become
 * events with no message; anything else is kept as a bounded UnknownPart. Each payload is read
 * through a PartPayloadStream that cannot pass the end of the part, and whatever a handler leaves
 * unread is drained so the next header starts at the right byte.
 */
package by.renrevex.tuber.player.abr.v2.ump;

import handler.UmpPartHandler;

import java.util.Objects;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.LinkedHashMap;

import proto.FormatInitializationMetadata;
import proto.FormatSelectionConfig;
import proto.LiveMetadata;
import proto.NextRequestPolicy;
import proto.PlaybackStartPolicy;
import proto.RequestCancellationPolicy;
import proto.RequestIdentifier;
import proto.SabrContextSendingPolicy;
import proto.SabrContextUpdate;
import proto.SabrError;
import proto.SabrRedirect;
import proto.SabrSeek;
import proto.SnackbarMessage;
import proto.StreamProtectionStatus;
import proto.UmpPartType;

import sabr.SabrResponseResult;
import sabr.SabrSegment;

import video_streaming.ReloadPlaybackContext;

public final class UmpStreamReader {

    /**
     * Ceiling on any part's declared size, 256 MiB. A larger size ends the read with
     * UmpPartTooLargeException before any handler sees the part.
     */
    public static final int MAX_SUPPORTED_PART_SIZE_BYTES =
            256 * 1024 * 1024;

    /**
     * Loops until end of stream is met where a new part would begin; an EOF anywhere inside a
     * header or payload throws EOFException. The handler must carry the processor, builder and
     * context of the current response, since they are taken from it for every part. Counters go
     * both to the builder and to the returned ReadResult.
     */
    public ReadResult readParts(
            InputStream input,
            UmpPartHandler partHandler
    ) throws IOException {
        Objects.requireNonNull(input, "input");

        // Counts every part handled, known or unknown, and serves as both Part.index and the
        // returned partCount.
        int partIndex = 0;

        long totalPayloadBytes = 0L;
        int knownPartCount = 0;
        int unknownPartCount = 0;

        while (true) {
            // Interruption is checked at each part boundary, as well as inside every byte read
            // below.
            checkInterrupted();
            // A clean end of stream is accepted only here, before the first type byte of a part.
            int firstByte = input.read();
            if (firstByte < 0) {
                break;
            }
            long rawPartType =
                    readVarInt(
                            input,
                            firstByte
                    );

            // The size varint starts with a fresh byte, so a missing byte here means the header
            // was cut short.
            long rawPayloadSize =
                    readVarInt(
                            input,
                            readUnsignedByte(
                                    input,
                                    "Unexpected EOF before UMP part size"
                            )
                    );
            // A five-byte varint can reach 4,294,967,295, so values above Integer.MAX_VALUE are
            // rejected before the casts to int.
            if (rawPartType < 0L
                    || rawPartType > Integer.MAX_VALUE) {
                throw new UmpProtocolException(
                        "Invalid UMP part type: "
                                + rawPartType
                );
            }
            int umpTypeId = (int) rawPartType;
            if (rawPayloadSize < 0L
                    || rawPayloadSize > Integer.MAX_VALUE) {
                throw new UmpProtocolException(
                        "Invalid UMP payload size: "
                                + rawPayloadSize
                );
            }
            // Checked after the int range, so a size between 256 MiB and Integer.MAX_VALUE gets
            // the more specific exception.
            if (rawPayloadSize > MAX_SUPPORTED_PART_SIZE_BYTES) {
                throw new UmpPartTooLargeException(
                        "UMP part exceeds configured limit: "
                                + rawPayloadSize
                                + " bytes, maximum="
                                + MAX_SUPPORTED_PART_SIZE_BYTES
                );
            }
            int payloadSize = (int) rawPayloadSize;

            // forNumber gives null for numbers the enum does not define; that null marks the part
            // as unknown in Part and in the counts.
            UmpPartType type =
                    UmpPartType.forNumber(umpTypeId);
            Part part =
                    new Part(
                            partIndex,
                            umpTypeId,
                            type,
                            payloadSize
                    );
            // A new payload view is made for each part and is limited to payloadSize bytes of
            // input.
            PartPayloadStream payload =
                    new PartPayloadStream(
                            input,
                            payloadSize
                    );

            SabrResponseProcessor processor = partHandler.processor;
            SabrResponseResult.Builder resultBuilder = partHandler.resultBuilder;
            // The builder must still be open, because its counters are changed directly for every
            // part before the part is handled.
            resultBuilder.checkNotBuilt();
            if (umpTypeId < 0) {
                throw new IllegalArgumentException("umpTypeId must not be negative: " + umpTypeId);
            }
            if (payloadSize < 0) {
                throw new IllegalArgumentException("payloadSize must not be negative: " + payloadSize);
            }
            resultBuilder.partCount++;
            if (UmpPartType.forNumber(umpTypeId) == null) {
                resultBuilder.unknownPartCount++;
            } else {
                resultBuilder.knownPartCount++;
            }
            // Histogram of parts per raw type id, in first-seen order; three parts of type 35
            // leave the entry 35 -> 3.
            LinkedHashMap<Integer, Integer> partCounts = resultBuilder.partCountsByType;
            Integer typeCount = partCounts.get(umpTypeId);
            partCounts.put(umpTypeId, typeCount == null ? 1 : typeCount + 1);
            // Saturating add: a sum that would pass Long.MAX_VALUE stays at Long.MAX_VALUE instead
            // of wrapping negative.
            long builderPayloadBytes = resultBuilder.totalPayloadBytes;
            if (payloadSize > 0 && builderPayloadBytes > Long.MAX_VALUE - payloadSize) {
                resultBuilder.totalPayloadBytes = Long.MAX_VALUE;
            } else {
                resultBuilder.totalPayloadBytes = builderPayloadBytes + payloadSize;
            }
            // Records the largest declared size in the response, not the bytes actually read.
            resultBuilder.maxPayloadSize = Math.max(resultBuilder.maxPayloadSize, payloadSize);
            SabrResponseProcessor.ProcessingContext processingContext = partHandler.processingContext;

            switch (umpTypeId) {
                // Types 20 and 21 go to the assembler, which reads what it needs from payload; the
                // value it returns is not used for them.
                case 20:
                case 21:
                    processor.assembler.processMediaPart(part, payload);
                    break;
                // For type 22 the assembler must return a completed segment. Its accepted flag and
                // segment type split the counts, and segment.size() is added to totalSegmentBytes
                // with the same saturating rule as the payload bytes.
                case 22: {
                    SabrMediaAssembler.CompletedSegment completed =
                            processor.assembler.processMediaPart(part, payload);
                    if (completed == null) {
                        throw new SabrResponseProcessor.SabrResponseProtocolException(
                                "MEDIA_END produced no completed segment: " + part
                        );
                    }
                    resultBuilder.checkNotBuilt();
                    SabrSegment segment = completed.segment;
                    Objects.requireNonNull(segment, "segment");
                    resultBuilder.completedSegmentCount++;
                    if (completed.accepted) {
                        resultBuilder.acceptedSegmentCount++;
                    } else {
                        resultBuilder.rejectedSegmentCount++;
                    }
                    if (segment.type == SabrSegment.Type.INITIALIZATION) {
                        resultBuilder.initializationSegmentCount++;
                    } else {
                        resultBuilder.mediaSegmentCount++;
                    }
                    long segmentBytes = resultBuilder.totalSegmentBytes;
                    long segmentSize = segment.size();
                    resultBuilder.totalSegmentBytes =
                            segmentSize > 0L && segmentBytes > Long.MAX_VALUE - segmentSize
                                    ? Long.MAX_VALUE
                                    : segmentBytes + segmentSize;
                    break;
                }
                // Each of these types is parsed by processPart with the listed protobuf parser. A
                // part whose payload is too large or fails to parse becomes a PartError instead of
                // an event.
                case 31:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.LIVE_METADATA, LiveMetadata.parser());
                    break;
                case 35:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.NEXT_REQUEST_POLICY, NextRequestPolicy.parser());
                    break;
                case 37:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.FORMAT_SELECTION_CONFIG, FormatSelectionConfig.parser());
                    break;
                case 42:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.FORMAT_INITIALIZATION_METADATA,
                            FormatInitializationMetadata.parser());
                    break;
                case 43:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SABR_REDIRECT, SabrRedirect.parser());
                    break;
                case 44:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SABR_ERROR, SabrError.parser());
                    break;
                case 45:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SABR_SEEK, SabrSeek.parser());
                    break;
                case 46:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.RELOAD_PLAYER_RESPONSE, ReloadPlaybackContext.parser());
                    break;
                case 47:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.PLAYBACK_START_POLICY, PlaybackStartPolicy.parser());
                    break;
                // Types 49, 50 and 62 produce events with no message and read nothing; any payload
                // they carry is skipped by the drain below.
                case 49:
                    resultBuilder.addEvent(partIndex, umpTypeId,
                            SabrResponseResult.EventType.START_BANDWIDTH_SAMPLING, null);
                    break;
                case 50:
                    resultBuilder.addEvent(partIndex, umpTypeId,
                            SabrResponseResult.EventType.PAUSE_BANDWIDTH_SAMPLING, null);
                    break;
                case 52:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.REQUEST_IDENTIFIER, RequestIdentifier.parser());
                    break;
                case 53:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.REQUEST_CANCELLATION_POLICY,
                            RequestCancellationPolicy.parser());
                    break;
                case 57:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SABR_CONTEXT_UPDATE, SabrContextUpdate.parser());
                    break;
                case 58:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.STREAM_PROTECTION_STATUS, StreamProtectionStatus.parser());
                    break;
                case 59:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SABR_CONTEXT_SENDING_POLICY,
                            SabrContextSendingPolicy.parser());
                    break;
                case 62:
                    resultBuilder.addEvent(partIndex, umpTypeId,
                            SabrResponseResult.EventType.END_OF_TRACK, null);
                    break;
                case 67:
                    processor.processPart(part, payload, resultBuilder, processingContext,
                            SabrResponseResult.EventType.SNACKBAR_MESSAGE, SnackbarMessage.parser());
                    break;
                default: {
                    // Unrecognised parts keep a bounded preview, limited like errors
                    int errorCount = processingContext.errorCount;
                    // Once the shared budget is spent, the part is still counted above but no
                    // UnknownPart is stored, and its bytes are only drained.
                    if (errorCount >= processor.maxErrorCount) {
                        resultBuilder.checkNotBuilt();
                        break;
                    }
                    processingContext.errorCount = errorCount + 1;
                    int previewSize = Math.min(payloadSize, processor.maxPreviewSize);
                    byte[] preview = previewSize == 0
                            ? new byte[0]
                            : SabrResponseProcessor.readPreview(payload, previewSize);
                    // A 100,000-byte unknown part keeps 65,536 bytes with truncated true; a
                    // 10-byte one keeps all 10 bytes.
                    boolean truncated = previewSize < payloadSize;
                    SabrResponseResult.UnknownPart unknownPart =
                            new SabrResponseResult.UnknownPart(
                                    preview,
                                    partIndex,
                                    umpTypeId,
                                    payloadSize,
                                    truncated
                            );
                    resultBuilder.checkNotBuilt();
                    resultBuilder.unknownParts.add(unknownPart);
                    break;
                }
            }

            // Drains what the handler left unread so the input sits at the next part header. Reads
            // go through payload so that remaining counts down to zero, and an EOF before then
            // throws.
            if (payload.remaining > 0) {
                byte[] buffer = new byte[8192];
                while (payload.remaining > 0) {
                    checkInterrupted();
                    int toRead = Math.min(8192, payload.remaining);
                    int bytesRead = payload.read(buffer, 0, toRead);
                    if (bytesRead < 0) {
                        throw new EOFException("Unexpected EOF while draining UMP payload");
                    }
                    // A zero-byte bulk read falls back to one single-byte read, which also counts
                    // toward remaining, so each pass either makes progress or reports EOF.
                    if (bytesRead == 0 && payload.read() < 0) {
                        throw new EOFException("Unexpected EOF while draining UMP payload");
                    }
                }
            }

            // These local totals follow the same rules as the builder's counters and become the
            // ReadResult.
            partIndex++;
            if (payloadSize > 0 && totalPayloadBytes > Long.MAX_VALUE - payloadSize) {
                totalPayloadBytes = Long.MAX_VALUE;
            } else {
                totalPayloadBytes += payloadSize;
            }
            if (type == null) {
                unknownPartCount++;
            } else {
                knownPartCount++;
            }
        }
        return new ReadResult(partIndex, knownPartCount, totalPayloadBytes, unknownPartCount);
    }

    /**
     * Reads exactly length bytes into a new array and refuses lengths above maxLength with
     * UmpPartTooLargeException before allocating. A length of 0 returns an empty array without
     * reading.
     */
    public static byte[] readPayload(
            PartPayloadStream input,
            int length,
            int maxLength
    ) throws IOException {
        if (length < 0) {
            throw new IllegalArgumentException("length must not be negative: " + length);
        }
        if (maxLength < 0) {
            throw new IllegalArgumentException("maxLength must not be negative: " + maxLength);
        }
        if (length > maxLength) {
            throw new UmpPartTooLargeException(
                    "UMP payload is too large: " + length + " bytes, maximum=" + maxLength
            );
        }

        byte[] buffer = new byte[length];
        int offset = 0;

        while (offset < length) {
            checkInterrupted();
            // A -1 here means the part held fewer than length bytes, since PartPayloadStream
            // returns -1 only when its remaining count is used up.
            int read = input.read(buffer, offset, length - offset);
            if (read < 0) {
                throw new EOFException(
                        "Unexpected EOF while reading UMP payload: expected="
                                + length
                                + ", received="
                                + offset
                );
            }
            if (read == 0) {
                int value = input.read();
                if (value < 0) {
                    throw new EOFException("Unexpected EOF while reading UMP payload");
                }
                buffer[offset] = (byte) value;
                offset += 1;
                continue;
            }
            offset += read;
        }
        return buffer;
    }

    /**
     * Decodes one UMP varint whose first byte the caller has already read. firstByte below 128 is
     * the whole value; below 192 two bytes are used; below 224 three; below 240 four; otherwise
     * five. The low bits of firstByte not used as markers are the least significant part. For
     * example, 0x85 followed by 0x02 gives (0x85 & 0x3F) + 64 * 2 = 5 + 128 = 133.
     */
    public static long readVarInt(InputStream input, int firstByte) throws IOException {
        if (firstByte < 0) {
            throw new EOFException("Unexpected EOF in UMP integer");
        }
        // The leading one bits of the first byte give the number of following little-endian bytes.
        if (firstByte < 128) {
            return firstByte;
        }
        if (firstByte < 192) {
            long secondByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 2-byte UMP integer"
                    );
            return (firstByte & 0x3FL) + 64L * secondByte;
        }
        if (firstByte < 224) {
            long secondByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 3-byte UMP integer"
                    );
            long thirdByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 3-byte UMP integer"
                    );
            // Bytes 0xC1 0x00 0x01 give 1 + 32 * (0 + 256 * 1) = 8193.
            return (firstByte & 0x1FL)
                    + 32L * (secondByte + 256L * thirdByte);
        }
        if (firstByte < 240) {
            long secondByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 4-byte UMP integer"
                    );
            long thirdByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 4-byte UMP integer"
                    );
            long fourthByte =
                    readUnsignedByte(
                            input,
                            "Unexpected EOF in 4-byte UMP integer"
                    );
            // Four low bits plus 16 times a 24-bit value, so the largest four-byte result is 15 +
            // 16 * 16,777,215 = 268,435,455.
            return (firstByte & 0x0FL)
                    + 16L * (
                    secondByte
                            + 256L * thirdByte
                            + 256L * 256L * fourthByte
            );
        }
        // The remaining four bytes form an unsigned 32-bit little-endian value of up to
        // 4,294,967,295, which readParts range-checks before casting to int.
        long secondByte =
                readUnsignedByte(
                        input,
                        "Unexpected EOF in 5-byte UMP integer"
                );
        long thirdByte =
                readUnsignedByte(
                        input,
                        "Unexpected EOF in 5-byte UMP integer"
                );
        long fourthByte =
                readUnsignedByte(
                        input,
                        "Unexpected EOF in 5-byte UMP integer"
                );
        long fifthByte =
                readUnsignedByte(
                        input,
                        "Unexpected EOF in 5-byte UMP integer"
                );

        // The five-byte form ignores the bits of the first byte.
        return secondByte
                + 256L * thirdByte
                + 256L * 256L * fourthByte
                + 256L * 256L * 256L * fifthByte;
    }

    /**
     * Returns 0 to 255 and never -1; end of stream becomes an EOFException carrying the caller's
     * message, which names the field being read.
     */
    public static int readUnsignedByte(InputStream input, String eofMessage) throws IOException {
        checkInterrupted();
        int value = input.read();
        if (value < 0) {
            throw new EOFException(eofMessage);
        }
        return value;
    }

    /**
     * Only tests the interrupt flag without clearing it, so the thread still reports interruption
     * after the exception.
     */
    public static void checkInterrupted() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Interrupted while reading UMP response");
        }
    }

    /**
     * Thrown for malformed headers. The processor rethrows these unwrapped even when media is
     * still incomplete.
     */
    public static class UmpProtocolException extends IOException {
        public UmpProtocolException(String message) {
            super(message);
        }
    }

    /**
     * A subclass of UmpProtocolException, so size-limit failures also bypass the incomplete-media
     * wrapping in the processor.
     */
    public static final class UmpPartTooLargeException
            extends UmpProtocolException {
        public UmpPartTooLargeException(String message) {
            super(message);
        }
    }

    /**
     * Bounded view over the response stream for one part's payload. remaining starts at the
     * declared size and only falls as bytes are read or skipped. At zero, reads return -1 like end
     * of stream, while an end of the source before then throws EOFException.
     */
    public static final class PartPayloadStream
            extends InputStream {

        public final InputStream source;

        /**
         * Public and mutable so the reader can test it while draining; it holds the payload bytes
         * not yet consumed.
         */
        public int remaining;

        public PartPayloadStream(InputStream source, int payloadSize) {
            this.source =
                    Objects.requireNonNull(
                            source,
                            "source"
                    );
            this.remaining = payloadSize;
        }

        @Override
        public int read() throws IOException {
            checkInterrupted();
            if (remaining <= 0) {
                return -1;
            }
            int value = source.read();

            if (value < 0) {
                throw new EOFException(
                        "Unexpected EOF inside UMP payload: "
                                + remaining
                                + " bytes remaining"
                );
            }
            remaining--;
            return value;
        }

        /**
         * A zero-length request returns 0 even when nothing remains. Other reads are clipped to
         * remaining, so a request for 10 bytes with 4 left reads at most 4.
         */
        @Override
        public int read(
                byte[] buffer,
                int offset,
                int requestedSize
        ) throws IOException {
            Objects.requireNonNull(buffer, "buffer");
            if (offset < 0
                    || requestedSize < 0
                    || offset > buffer.length
                    || requestedSize > buffer.length - offset) {
                throw new IndexOutOfBoundsException(
                        "offset="
                                + offset
                                + ", length="
                                + requestedSize
                                + ", buffer.length="
                                + buffer.length
                );
            }
            if (requestedSize == 0) {
                return 0;
            }
            checkInterrupted();
            if (remaining <= 0) {
                return -1;
            }
            int bytesToRead =
                    Math.min(
                            requestedSize,
                            remaining
                    );

            int bytesRead =
                    source.read(
                            buffer,
                            offset,
                            bytesToRead
                    );
            if (bytesRead < 0) {
                throw new EOFException(
                        "Unexpected EOF inside UMP payload: "
                                + remaining
                                + " bytes remaining"
                );
            }

            // A zero result from the source is passed through with remaining unchanged; callers
            // then fall back to read() to make progress.
            if (bytesRead == 0) {
                return 0;
            }
            remaining -= bytesRead;
            return bytesRead;
        }

        /**
         * Skips at most remaining bytes. If the source skips nothing, it falls back to read(),
         * which consumes one byte or throws EOFException.
         */
        @Override
        public long skip(long requestedBytes) throws IOException {
            if (requestedBytes <= 0L
                    || remaining <= 0) {
                return 0L;
            }
            checkInterrupted();
            long bytesToSkip =
                    Math.min(
                            requestedBytes,
                            remaining
                    );

            long skipped =
                    source.skip(bytesToSkip);
            if (skipped > 0L) {
                // skipped cannot exceed bytesToSkip, which is at most remaining, so the cast to
                // int keeps the value.
                remaining -= (int) skipped;
                return skipped;
            }

            return read() >= 0 ? 1L : 0L;
        }

        /**
         * Never reports more than the part still holds, even when the source has later bytes
         * buffered.
         */
        @Override
        public int available()
                throws IOException {
            return Math.min(
                    remaining,
                    source.available()
            );
        }

        /**
         * Does not close the parent response stream.
         */
        @Override
        public void close() {
            // Intentionally empty.
        }
    }

    /**
     * Totals for a response that ended at a part boundary; totalPayloadBytes saturates at
     * Long.MAX_VALUE.
     */
    public static final class ReadResult {

        public final long totalPayloadBytes;

        public final int unknownPartCount;

        public final int partCount;
        public final int knownPartCount;

        public ReadResult(
                int partCount,
                int knownPartCount,
                long totalPayloadBytes,
                int unknownPartCount
        ) {
            this.totalPayloadBytes = totalPayloadBytes;
            this.unknownPartCount = unknownPartCount;
            this.partCount = partCount;
            this.knownPartCount = knownPartCount;
        }

        /**
         * stoppedEarly is printed as the constant false.
         */
        @Override
        public String toString() {
            return "ReadResult{"
                    + "partCount="
                    + partCount
                    + ", knownPartCount="
                    + knownPartCount
                    + ", unknownPartCount="
                    + unknownPartCount
                    + ", totalPayloadBytes="
                    + totalPayloadBytes
                    + ", stoppedEarly=false"
                    + "}";
        }

    }

    /**
     * Header of one part as read from the stream, created before any of its payload is consumed.
     */
    public static final class Part {

        /**
         * Zero-based position in the response, counting unknown parts too.
         */
        public final int index;

        public final int typeId;

        /**
         * Typed UMP type when known by this client; {@code null} for unknown parts.
         */
        public final UmpPartType type;

        /**
         * Declared payload size, already checked to lie between 0 and
         * MAX_SUPPORTED_PART_SIZE_BYTES.
         */
        public final int payloadSize;

        public Part(
                int index,
                int typeId,
                UmpPartType type,
                int payloadSize
        ) {
            this.index = index;
            this.typeId = typeId;
            this.type = type;
            this.payloadSize = payloadSize;
        }

        @Override
        public String toString() {
            return "Part{"
                    + "index="
                    + index
                    + ", typeId="
                    + typeId
                    + ", type="
                    + type
                    + ", payloadSize="
                    + payloadSize
                    + '}';
        }
    }
}
