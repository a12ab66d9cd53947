/*
 * Runs a Matroska extractor over an in-memory byte array until it reports a seek map that is a
 * ChunkIndex, and returns that index. The extractor's output is an anonymous ExtractorOutput whose
 * only effect is to record the latest seek map in a SeekMapHolder. Every track the extractor asks
 * for gets the shared Dummy output, which keeps no format or sample data. If input ends before a
 * ChunkIndex appears, an IllegalStateException is thrown. readBytes is a separate helper that
 * wraps a stream read.
 */
package by.renrevex.tuber.player.abr.utils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import datasource.StreamDataSource;

/**
 * Parses WebM/Matroska cue elements from initialization chunk bytes.
 */
public class WebmCuesParser {
    /**
     * Parses cue metadata from WebM initialization and index chunk bytes.
     *
     * @param data initialization and index chunk bytes containing the cues
     * @return parsed {@link ChunkIndex}
     */
    public static ChunkIndex parseCues(final byte[] data) throws IOException {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        final StreamDataSource dataSource = new StreamDataSource(inputStream);
        // The length is set to data.length, so the extractor sees end of input exactly at the end
        // of the array.
        final DefaultExtractorInput extractorInput =
                new DefaultExtractorInput(dataSource, 0, data.length);
        // A holder object is needed because the anonymous callback cannot assign a local variable
        // but can mutate a field of a final reference.
        final SeekMapHolder seekMapHolder = new SeekMapHolder();
        final MatroskaExtractor extractor =
                new MatroskaExtractor();
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(final int id, final int type) {
                return Dummy.INSTANCE;
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(final SeekMap seekMap) {
                // Each call overwrites the previous map, and the read loop checks the latest one
                // after every read step.
                seekMapHolder.seekMap = seekMap;
            }
        });
        // Stop as soon as Cues have been parsed.
        while (extractor.read(extractorInput, null) != Extractor.RESULT_END_OF_INPUT
                && !(seekMapHolder.seekMap instanceof ChunkIndex)) {
            // Keep reading until extractor reports end of input or cue index is found.
        }
        // This throws IllegalStateException rather than IOException, for example when the bytes
        // hold only a header with no Cues element.
        Assertions.checkState(seekMapHolder.seekMap instanceof ChunkIndex,
                "Cues not found in supplied init+index chunk");
        return (ChunkIndex) seekMapHolder.seekMap;
    }

    public static int readBytes(
            final ByteArrayInputStream inputStream,
            final byte[] buffer,
            final int bufferOffset,
            final int length) {
        // A read with length 0 returns 0, and at end of stream ByteArrayInputStream returns -1.
        final int readLength = inputStream.read(buffer, bufferOffset, length);
        // Any negative count is reported as -1.
        return readLength < 0 ? -1 : readLength;
    }

    private static final class SeekMapHolder {
        /**
         * This field is written by the seekMap callback and read by the loop in parseCues.
         */
        SeekMap seekMap;
    }

    /**
     * As a single-constant enum, one stateless instance is shared by every track.
     */
    private enum Dummy implements TrackOutput {
        INSTANCE;

        @Override
        public void format(final Format format) {
        }

        @Override
        public int sampleData(final DataReader input,
                              final int length,
                              final boolean allowEndOfInput) {
            // The full requested length is returned as the consumed count.
            return length;
        }

        @Override
        public int sampleData(final DataReader input,
                              final int length,
                              final boolean allowEndOfInput,
                              final int sampleDataType) {
            return length;
        }

        @Override
        public void sampleData(final ParsableByteArray sampleData, final int length) {
        }

        @Override
        public void sampleMetadata(final long timeUs,
                                   final int flags,
                                   final int size,
                                   final int offset,
                                   final CryptoData cryptoData) {
        }

        @Override
        public void sampleData(final ParsableByteArray sampleData,
                               final int size,
                               final int padding) {
        }
    }
}
