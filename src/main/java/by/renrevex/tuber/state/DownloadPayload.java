/*
 * Bundles the data a download step needs for one stream: the extracted stream info plus wrappers
 * of its video streams, subtitle streams and audio tracks, all held in public final fields.
 */
package by.renrevex.tuber.state;

import by.renrevex.tuber.util.StreamItemAdapter;
import by.renrevex.tuber.util.download.AudioTrackAdapter;

import org.pritelix.kju.extractor.stream.StreamInfo;
import org.pritelix.kju.extractor.stream.SubtitlesStream;
import org.pritelix.kju.extractor.stream.VideoStream;

public class DownloadPayload {
    public final StreamInfo streamInfo;
    public final StreamItemAdapter.StreamInfoWrapper<VideoStream> videoStreams;
    public final StreamItemAdapter.StreamInfoWrapper<SubtitlesStream> subtitleStreams;
    public final AudioTrackAdapter.AudioTracksWrapper audioTracks;

    /**
     * Stores each argument as given, with no null checks, so any field may be null if the caller
     * passes null.
     */
    public DownloadPayload(
            StreamInfo streamInfo,
            StreamItemAdapter.StreamInfoWrapper<VideoStream> videoStreams,
            StreamItemAdapter.StreamInfoWrapper<SubtitlesStream> subtitleStreams,
            AudioTrackAdapter.AudioTracksWrapper audioTracks
    ) {
        this.streamInfo = streamInfo;
        this.videoStreams = videoStreams;
        this.subtitleStreams = subtitleStreams;
        this.audioTracks = audioTracks;
    }
}
