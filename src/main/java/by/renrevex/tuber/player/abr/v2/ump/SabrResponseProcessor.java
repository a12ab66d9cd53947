/*
 * Reads one response body as a run of UMP parts and turns it into a SabrResponseResult. Media
 * bytes go to a SabrMediaAssembler, and control parts are parsed into events. readResponse first
 * opens a response on the assembler with the seek generation. It then hands the stream to
 * UmpStreamReader.readParts through a UmpPartHandler that carries this processor, the result
 * builder and a per-response ProcessingContext. After that it finishes the assembler and copies
 * the reader's totals into the result. The reader calls back into processPart and recordError for
 * each control part, so one builder and one error budget are shared across a single call, and both
 * public entry points lock on the processor.
 */
package by.renrevex.tuber.player.abr.v2.ump;

import by.renrevex.tuber.player.abr.v2.exception.SabrStorageException;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.h0_2;

import handler.UmpPartHandler;

import java.util.Objects;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;

import sabr.SabrResponseResult;

public final class SabrResponseProcessor {

    public final UmpStreamReader reader;
    public final SabrMediaAssembler assembler;

    /**
     * Largest control part payload in bytes that is read whole into memory, 8 MiB. A part of
     * 8,388,609 bytes is recorded as PAYLOAD_TOO_LARGE instead of being buffered.
     */
    public final int maxControlPayloadSize;

    /**
     * Cap on the bytes kept as a preview in error and unknown-part records, 64 KiB.
     */
    public final int maxPreviewSize;

    /**
     * Number of PartError and UnknownPart records kept per response. Once
     * ProcessingContext.errorCount reaches it, recordError only increments droppedErrorCount.
     */
    public final int maxErrorCount;

    public SabrResponseProcessor(UmpStreamReader reader, SabrMediaAssembler assembler) {

        this.reader = reader;
        this.assembler = assembler;
        this.maxControlPayloadSize = 8 * 1024 * 1024;
        this.maxPreviewSize = 64 * 1024;
        this.maxErrorCount = 64;
    }

    public synchronized SabrResponseResult readResponse(InputStream input,
                                                        long seekGeneration) throws IOException {
        Objects.requireNonNull(input, "input");
        if (seekGeneration < 0) {
            throw new IllegalArgumentException("seekGeneration must not be negative: "
                    + seekGeneration);
        }

        SabrResponseResult.Builder resultBuilder =
                new SabrResponseResult.Builder();

        ProcessingContext processingContext =
                new ProcessingContext();

        // The assembler must know the seek generation before any part is read, because media parts
        // are fed to it from inside readParts.
        assembler.beginResponse(seekGeneration);

        try {
            UmpStreamReader.ReadResult readResult =
                    reader.readParts(
                            input,
                            new UmpPartHandler(
                                    this,
                                    resultBuilder,
                                    processingContext
                            )
                    );

            // Reached only after readParts returns at a clean end of stream. A failure from
            // finishResponse goes through the same catch blocks below.
            assembler.finishResponse();

            resultBuilder.setReadTotals(
                    readResult.partCount,
                    readResult.knownPartCount,
                    readResult.totalPayloadBytes,
                    readResult.unknownPartCount
            );

            return resultBuilder.build();
        } catch (IOException exception) {
            // An incomplete-media report is rethrown unchanged after the assembler's partial state
            // is discarded.
            if (exception instanceof SabrMediaAssembler.IncompleteMediaResponseException) {
                assembler.discardResponse();
                throw exception;
            }

            // Other I/O failures are wrapped when the assembler still holds unfinished media,
            // unless the failure is itself a media protocol, storage or UMP protocol error, which
            // is rethrown as is. For example, an EOFException in the middle of a segment becomes
            // an IncompleteMediaResponseException with the EOF as its cause.
            SabrMediaAssembler.IncompleteMediaReport incomplete = assembler.getIncompleteMediaReport();
            if (!incomplete.entries.isEmpty()
                    && !(exception instanceof SabrMediaAssembler.SabrMediaProtocolException)
                    && !(exception instanceof SabrStorageException)
                    && !(exception instanceof UmpStreamReader.UmpProtocolException)) {
                throw new SabrMediaAssembler.IncompleteMediaResponseException(
                        "SABR stream ended while MEDIA was incomplete: " + incomplete,
                        incomplete,
                        exception
                );
            }
            throw exception;
        } catch (RuntimeException exception) {
            assembler.discardResponse();
            throw exception;
        }
    }

    /**
     * Hands a storage failure to the assembler under the same lock as readResponse, so it cannot
     * interleave with a response in progress.
     */
    public synchronized SabrMediaAssembler.StorageFailureResult resolveStorageFailure(
            SabrStorageException exception
    ) {
        return assembler.handleStorageFailure(exception);
    }

    /**
     * Handles one control part. A payload above maxControlPayloadSize is recorded as an error;
     * only its preview is read here, and the reader drains the rest. Otherwise the whole payload
     * is read, passed to parser.a, and the returned message is added as an event of eventType
     * under the part's index and type id.
     */
    public void processPart(UmpStreamReader.Part part, UmpStreamReader.PartPayloadStream payload, SabrResponseResult.Builder resultBuilder, ProcessingContext processingContext, SabrResponseResult.EventType eventType, Parser parser) throws IOException {
        Objects.requireNonNull(resultBuilder, "resultBuilder");
        Objects.requireNonNull(processingContext, "processingContext");
        Objects.requireNonNull(eventType, "eventType");
        Objects.requireNonNull(parser, "parser");

        int maxControlPayload = maxControlPayloadSize;

        if (part.payloadSize > maxControlPayload) {
            recordError(
                    part,
                    payload,
                    resultBuilder,
                    processingContext,
                    eventType,
                    SabrResponseResult.ErrorCode.PAYLOAD_TOO_LARGE,
                    "Control payload exceeds maximum: "
                            + part.payloadSize
                            + " > "
                            + maxControlPayload,
                    null
            );
            return;
        }
        // readPayload checks the limit again; the size test above already keeps it from throwing
        // UmpPartTooLargeException here.
        byte[] payloadBytes =
                UmpStreamReader.readPayload(
                        payload,
                        part.payloadSize,
                        maxControlPayload
                );
        try {
            h0_2 message =
                    parser.a(payloadBytes);
            resultBuilder.addEvent(
                    part.index,
                    part.typeId,
                    eventType,
                    message
            );
        } catch (InvalidProtocolBufferException exception) {
            // payload is passed as null because the stream is already consumed; recordError takes
            // the preview from payloadBytes instead.
            recordError(
                    part,
                    null,
                    resultBuilder,
                    processingContext,
                    eventType,
                    SabrResponseResult.ErrorCode.INVALID_PROTOBUF,
                    exception.getMessage(),
                    payloadBytes
            );
        }
    }

    /**
     * Stores at most maxErrorCount PartError records per response. The preview comes from the
     * bytes already read when given; it is empty for a zero-length part; otherwise up to
     * maxPreviewSize bytes are read from the payload stream. Reading the preview advances that
     * stream, so the reader has less left to drain.
     */
    public void recordError(UmpStreamReader.Part part, UmpStreamReader.PartPayloadStream payload, SabrResponseResult.Builder resultBuilder, ProcessingContext processingContext, SabrResponseResult.EventType eventType, SabrResponseResult.ErrorCode code, String message, byte[] payloadBytes) throws IOException {
        // Past the cap the error is only counted, and nothing is read from payload.
        if (processingContext.errorCount >= maxErrorCount) {
            resultBuilder.checkNotBuilt();
            resultBuilder.droppedErrorCount++;
            return;
        }
        processingContext.errorCount++;

        int previewSize =
                Math.min(
                        part.payloadSize,
                        maxPreviewSize
                );
        byte[] preview;
        if (payloadBytes != null) {
            preview =
                    Arrays.copyOf(
                            payloadBytes,
                            Math.min(
                                    payloadBytes.length,
                                    previewSize
                            )
                    );
        } else if (previewSize == 0) {
            preview = new byte[0];
        } else {
            Objects.requireNonNull(payload, "payload");
            preview =
                    readPreview(
                            payload,
                            previewSize
                    );
        }
        // A 70,000-byte part gives a 65,536-byte preview and truncated true; a 10-byte part keeps
        // all 10 bytes and truncated false.
        boolean truncated = preview.length < part.payloadSize;
        SabrResponseResult.PartError errorPart =
                new SabrResponseResult.PartError(
                        part.index,
                        part.typeId,
                        eventType,
                        part.payloadSize,
                        code,
                        message,
                        preview,
                        truncated
                );
        resultBuilder.checkNotBuilt();
        resultBuilder.partErrors.add(errorPart);
    }

    /**
     * Returns exactly length bytes or throws, checking for interruption before each read. Both the
     * processor's error path and the reader's unknown-part branch use it for previews.
     */
    public static byte[] readPreview(
            UmpStreamReader.PartPayloadStream input,
            int length
    ) throws IOException {
        Objects.requireNonNull(input, "input");
        if (length < 0) {
            throw new IllegalArgumentException(
                    "length must not be negative: " + length
            );
        }

        byte[] buffer = new byte[length];
        int offset = 0;

        while (offset < length) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException(
                        "Interrupted while processing SABR response"
                );
            }
            int read = input.read(
                    buffer,
                    offset,
                    length - offset
            );

            // A -1 can only come once the part's remaining count is used up, so a request longer
            // than the part ends here.
            if (read < 0) {
                throw new EOFException(
                        "Unexpected EOF while reading unprocessed UMP preview: expected="
                                + length
                                + ", received="
                                + offset
                );
            }
            // A zero return from the bulk read falls back to one single-byte read, which either
            // makes progress or reports EOF, so the loop cannot spin on zeros.
            if (read == 0) {
                int value = input.read();
                if (value < 0) {
                    throw new EOFException(
                            "Unexpected EOF while reading unprocessed UMP preview"
                    );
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
     * Thrown by the reader when a part breaks an expectation of this layer, such as a type 22 part
     * that yields no completed segment.
     */
    public static class SabrResponseProtocolException extends IOException {
        public SabrResponseProtocolException(String message) {
            super(message);
        }
    }

    /**
     * Per-response counter shared through UmpPartHandler between recordError and the reader's
     * unknown-part branch, so both draw on one maxErrorCount budget.
     */
    public static final class ProcessingContext {
        public int errorCount;
    }
}
