/*
 * Describes a download made from one or more SABR streams of a single video as a serialisable
 * record: the video id, a non-negative duration, one shared DecryptItem session and one Resource
 * per stream. createFromStreams builds it by parsing each stream's url with SabrUrls.parse,
 * checking that all streams are SABR and name the same video, and keeping the first non-null
 * DecryptItem. SabrDownloadState copies the resource keys from this record and later compares them
 * against it.
 */
package us.britevel.giga.get;

import java.util.Objects;

import java.io.Serializable;

import org.pritelix.kju.extractor.stream.AdaptiveStream;
import org.pritelix.kju.extractor.stream.DecryptItem;
import org.pritelix.kju.extractor.stream.SabrUrls;
import org.pritelix.kju.extractor.stream.Stream;
import org.pritelix.kju.extractor.stream.StreamType;

public final class SabrDownloadInfo implements Serializable {
    /**
     * Per-stream key taken from the parsed url (itag, lastModified, xtags) plus the audio track id
     * and media format name; all fields are final.
     */
    public static final class Resource implements Serializable {
        private static final long serialVersionUID = 1;
        private final String audioTrackId;
        private final char kind;
        private final int itag;
        private final long lastModified;
        private final String mediaFormat;
        private final String xtags;

        public Resource(char kind, int itag, long lastModified, String xtags, String audioTrackId, String mediaFormat) {
            this.kind = kind;
            this.itag = itag;
            this.lastModified = lastModified;
            this.xtags = xtags;
            this.audioTrackId = audioTrackId;
            this.mediaFormat = mediaFormat;
        }

        public String getAudioTrackId() {
            return audioTrackId;
        }

        public int getItag() {
            return itag;
        }

        public char getKind() {
            return kind;
        }

        public long getLastModified() {
            return lastModified;
        }

        public String getMediaFormat() {
            return mediaFormat;
        }

        public String getXtags() {
            return xtags;
        }
    }

    private static final long serialVersionUID = 1;
    private final DecryptItem decryptItem;
    private final long durationSeconds;
    private final Resource[] resources;
    /**
     * Always set to 1 by the constructor.
     */
    private final int version;
    private final String videoId;

    public SabrDownloadInfo(String videoId, long durationSeconds, DecryptItem decryptItem, Resource[] resources) {
        this.version = 1;
        this.videoId = videoId;
        // Negative durations are clamped, e.g. -5 becomes 0 while 120 stays 120.
        this.durationSeconds = Math.max(0L, durationSeconds);
        this.decryptItem = decryptItem;
        this.resources = resources;
    }

    /**
     * Throws IllegalArgumentException on an empty array, a non-SABR stream, streams from different
     * videos or no DecryptItem at all, and NullPointerException on a null element or when no
     * stream yields a video id.
     */
    public static SabrDownloadInfo createFromStreams(long durationSeconds, Stream... streams) {
        if (streams.length == 0) {
            throw new IllegalArgumentException("SABR download must contain at least one stream");
        }

        Resource[] resources = new Resource[streams.length];
        String videoId = null;
        DecryptItem sessionItem = null;
        for (int i = 0; i < streams.length; i++) {
            Stream stream = Objects.requireNonNull(streams[i], "stream");
            if (!isSabrStream(stream)) {
                throw new IllegalArgumentException(
                        "Non-SABR stream in SABR download: " + stream.getStreamType());
            }

            SabrUrls.ParsedSabrUrl sabrUrl = SabrUrls.parse(stream.getUrl());
            String streamVideoId = sabrUrl.videoId;
            // A null id from an earlier stream is replaced by the next stream's id instead of
            // being compared.
            if (videoId == null) {
                videoId = streamVideoId;
            } else if (!videoId.equals(streamVideoId)) {
                throw new IllegalArgumentException(
                        "Selected SABR streams belong to different videos");
            }

            // Only the first non-null DecryptItem is kept; e.g. with streams whose items are
            // [null, A, B] the session is A and B is ignored.
            if (sessionItem == null && stream.getDecryptItem() != null) {
                sessionItem = stream.getDecryptItem();
            }

            boolean adaptive = stream instanceof AdaptiveStream;
            String audioTrackId = adaptive ? ((AdaptiveStream) stream).getAudioTrackId() : null;
            // Stores the format's name() so the record holds only strings; a null format stays
            // null.
            String mediaFormat = stream.getMediaFormat() == null ? null : stream.getMediaFormat().name();
            // Resource kind: 'a' for audio streams, 'v' for the rest.
            char kind = adaptive ? 'a' : 'v';
            resources[i] = new Resource(kind, sabrUrl.itag, sabrUrl.lastModified,
                    sabrUrl.xtags, audioTrackId, mediaFormat);
        }

        if (sessionItem == null) {
            throw new IllegalArgumentException(
                    "Selected SABR streams have no session configuration");
        }

        return new SabrDownloadInfo(Objects.requireNonNull(videoId),
                durationSeconds, sessionItem, resources);
    }

    /**
     * Requires both the SABR stream type and a url that SabrUrls accepts; a null stream gives
     * false.
     */
    public static boolean isSabrStream(Stream stream) {
        return stream != null
                && stream.getStreamType() == StreamType.SABR
                && SabrUrls.isSabrUrl(stream.getUrl());
    }

    public DecryptItem getDecryptItem() {
        return decryptItem;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    public Resource[] getResources() {
        // Returns a copy of the array so callers cannot reorder or replace entries; the Resource
        // objects themselves are shared.
        return resources.clone();
    }

    public int getVersion() {
        return version;
    }

    public String getVideoId() {
        return videoId;
    }
}
