package by.renrevex.tuber.player.abr.v2.core;

import by.renrevex.tuber.player.abr.v2.catalog.SabrTrackCatalog;
import by.renrevex.tuber.player.abr.v2.model.SabrFormatKey;

import com.google.protobuf.ByteString;

import java.util.Objects;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import video_streaming.ClientAbrState;
import video_streaming.NextRequestPolicy;
import video_streaming.PlaybackCookie;
import video_streaming.RequestCancellationPolicy;
import video_streaming.SabrContextSendingPolicy;
import video_streaming.SabrContextUpdate;
import video_streaming.SabrRedirect;
import video_streaming.SabrSeek;
import video_streaming.StreamProtectionStatus;

/**
 * Mutable SABR client protocol state.
 */
public final class SabrProtocolState {

    /**
     * Lifecycle state of one SABR V2 protocol session.
     */
    public enum State {
        OPEN,
        COMPLETE,
        FAILED,
        CLOSED
    }
    private final SabrSessionConfig config;
    private final long createdNanos;
    private final NanoClock clock;
    private State state = State.OPEN;
    private IOException failure;
    private String sabrUrl;
    private String videoId;
    private PlaybackCookie playbackCookie;
    private NextRequestPolicy nextRequestPolicy;
    private SabrContextSendingPolicy contextSendingPolicy;
    private StreamProtectionStatus streamProtectionStatus;
    private RequestCancellationPolicy requestCancellationPolicy;
    private SabrSeek seek;
    /**
     * Stays -1 while no seek time is known or the last seek message lacked a usable time.
     */
    private long seekTimeMs = -1;
    private final LinkedHashMap<ContextKey, StoredContext> storedContexts = new LinkedHashMap<>();
    private final LinkedHashSet<Integer> activeContextTypes = new LinkedHashSet<>();
    private SabrFormatKey audioFormat;
    private SabrFormatKey videoFormat;
    private ClientAbrState clientAbrState;
    /**
     * Stays -1 until set. setBitsPerSecond rejects negatives, so only this initial value is
     * negative, and it never raises the estimate.
     */
    private long bitsPerSecond = -1;
    /**
     * 0 means no backoff is active.
     */
    private long backoffUntilNanos;
    private long requestStartNanos = -1;
    private long lastResponseNanos = -1;
    /**
     * Stays -1 until the first beginSeek, and until then no elapsed playback time is reported.
     */
    private long playbackStartNanos = -1;
    /**
     * The next number handed out by beginRequest. It starts at 0.
     */
    private int requestNumber;
    private long seekGeneration;
    /**
     * Counts accepted redirects for the whole session. reset does not clear it.
     */
    private int redirectCount;


    public SabrProtocolState(
            final SabrSessionConfig config,
            final ClientAbrState initialClientAbrState) {
        this(
                config,
                initialClientAbrState,
                new NanoClock() {
                    @Override
                    public long nanoTime() {
                        return System.nanoTime();
                    }
                });
    }


    public SabrProtocolState(
            final SabrSessionConfig config,
            final ClientAbrState initialClientAbrState,
            final NanoClock nanoClock) {
        this.config = Objects.requireNonNull(config, "config");
        // Starts from the configured initial id; applyNextRequestPolicy checks against this field.
        this.videoId = config.getInitialVideoId();
        this.clientAbrState =
                Objects.requireNonNull(initialClientAbrState, "initialClientAbrState");
        this.clock = Objects.requireNonNull(nanoClock, "nanoClock");
        this.sabrUrl = config.getSabrUrl();
        // The baseline for isNextRequestDue until the first response arrives.
        this.createdNanos = clock.nanoTime();
    }

    private static long nanosToMillis(final long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }

    private static long addSaturated(final long value, final long delta) {
        // Only a positive delta can overflow upward. A zero or negative delta is added plainly.
        return delta > 0 && value > Long.MAX_VALUE - delta
                ? Long.MAX_VALUE : value + delta;
    }

    private static long sumSaturated(final long left, final long right) {
        // Callers pass non-negative bitrates here, so the subtraction stays in range.
        return left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right;
    }

    private void updateBandwidthEstimate() {
        final long estimatedBitsPerSecond = estimateBandwidth(
                audioFormat == null ? null : config.getTrackCatalog().findTrack(audioFormat),
                videoFormat == null ? null : config.getTrackCatalog().findTrack(videoFormat));
        // The caller-set bitrate acts as a lower bound. With neither a positive rate nor known
        // tracks, the estimate is removed rather than sent as 0 or -1.
        final long effectiveBps = Math.max(bitsPerSecond, estimatedBitsPerSecond);
        final ClientAbrState.Builder builder = clientAbrState.toBuilder();
        if (effectiveBps > 0) {
            builder.setBandwidthEstimate(effectiveBps);
        } else {
            builder.clearBandwidthEstimate();
        }
        clientAbrState = builder.build();
    }

    private static long estimateBandwidth(
            final SabrTrackCatalog.Track audioTrack,
            final SabrTrackCatalog.Track videoTrack) {
        final long audioBitrate = trackBitrate(audioTrack);
        final long videoBitrate = trackBitrate(videoTrack);
        // The estimate is twice the combined track bitrate, e.g. audio 128000 plus video 1000000
        // gives 2256000. A sum above half of Long.MAX_VALUE would overflow when doubled, so it
        // saturates instead.
        return sumSaturated(audioBitrate, videoBitrate) > (Long.MAX_VALUE / 2)
                ? Long.MAX_VALUE : (audioBitrate + videoBitrate) * 2;
    }

    private static long trackBitrate(final SabrTrackCatalog.Track track) {
        // A missing track or a negative bitrate counts as 0.
        return track == null ? 0L : Math.max(0, track.getBitrate());
    }

    private static int maxInt(final int left, final int right) {
        return Math.max(left, right);
    }

    private static String validateSabrUrl(final String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("SABR URL is empty");
        }
        final URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException ex) {
            throw new IOException("Invalid SABR URL: " + url, ex);
        }
        final String scheme = uri.getScheme();
        // Relative URLs have a null scheme and fail here. Only absolute http and https URLs are
        // accepted.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("Unsupported SABR URL scheme: " + scheme);
        }
        if (uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new IOException("SABR URL contains no host: " + url);
        }
        return url;
    }

    private static long seekTimeMillis(final SabrSeek seek) {
        // Both ticks and timescale are required, so a partial seek yields -1.
        if (!seek.hasSeekTimeTicks() || !seek.hasTimescale()) {
            return -1;
        }
        final long seekTimeTicks = seek.getSeekTimeTicks();
        final int timescale = seek.getTimescale();
        // A zero timescale would divide by zero. Negative values also yield -1.
        if (seekTimeTicks < 0L || timescale <= 0) {
            return -1;
        }
        // Splitting into whole seconds and a remainder avoids overflowing ticks * 1000. For
        // example, 123456 ticks at 90000 gives 1 s, which is 1000 ms, plus 33456 * 1000 / 90000 =
        // 371, for 1371 ms.
        final long quotient = seekTimeTicks / timescale;
        final long remainder = seekTimeTicks % timescale;
        final long quotientMillis = quotient > Long.MAX_VALUE / 1000L
                ? Long.MAX_VALUE
                : quotient * 1000L;
        if (quotientMillis == Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        // The remainder is below an int timescale, so remainder * 1000 cannot overflow a long.
        return addSaturated(
                quotientMillis,
                (remainder * 1000L) / timescale);
    }

    /**
     * Creates protocol state whose initial client ABR state is derived from the given formats.
     *
     * @param config session configuration.
     * @param initialAudioFormat exact audio format selected initially.
     * @param initialVideoFormat exact video format selected initially.
     * @return new protocol state with both formats selected.
     */
    public static SabrProtocolState create(
            final SabrSessionConfig config,
            final SabrFormatKey initialAudioFormat,
            final SabrFormatKey initialVideoFormat) {
        Objects.requireNonNull(config, "config");
        Objects.requireNonNull(initialAudioFormat, "initialAudioFormat");
        Objects.requireNonNull(initialVideoFormat, "initialVideoFormat");
        final SabrTrackCatalog.Track videoTrack =
                config.getTrackCatalog().requireTrack(initialVideoFormat);
        final SabrTrackCatalog.Track audioTrack =
                config.getTrackCatalog().requireTrack(initialAudioFormat);
        // An unknown height (0 or less) falls back to 360 for the selected and preferred height.
        final int height = videoTrack.getHeight() > 0 ? videoTrack.getHeight() : 360;
        // The display size is at least 640x360. A 426x240 track reports 640x360 while its selected
        // height stays 240.
        final ClientAbrState.Builder builder = ClientAbrState.newBuilder()
                .setLastDirection(0)
                .setTimeSinceFormatSelectionMs(0L)
                .setLastSelectedHeight(height)
                .setPreferredHeight(height)
                .setPlayerTimeMs(0L)
                .setPlayerState(1)
                .setPlaybackRate(1.0f)
                .setDisplayWidth(maxInt(videoTrack.getWidth(), 640))
                .setDisplayHeight(maxInt(videoTrack.getHeight(), 360))
                .setClientCapabilities(config.getClientCapabilities())
                .setAudioTrackId(audioTrack.getAudioTrackId());
        // The language is set only when the audio track has one. selectAudioFormat below repeats
        // this and clears it otherwise.
        final String trackLanguage = audioTrack.getLanguage();
        if (trackLanguage != null && !trackLanguage.isEmpty()) {
            builder.setLanguage(trackLanguage);
        }
        final long estimatedBitsPerSecond = estimateBandwidth(audioTrack, videoTrack);
        if (estimatedBitsPerSecond > 0) {
            builder.setBandwidthEstimate(estimatedBitsPerSecond);
        }
        // Both formats are selected after construction so they are stored and the bandwidth
        // estimate is recomputed through the same path as later switches.
        final SabrProtocolState protocolState = new SabrProtocolState(config, builder.build());
        protocolState.selectAudioFormat(initialAudioFormat);
        protocolState.selectVideoFormat(initialVideoFormat);
        return protocolState;
    }

    /**
     * Returns selected SABR media URL.
     *
     * @return selected media URL.
     */
    public synchronized String getUrl() {
        return sabrUrl;
    }

    /**
     * Returns protocol lifecycle state.
     *
     * @return current protocol lifecycle state.
     */
    public synchronized State getState() {
        return state;
    }

    /**
     * Returns types of stored contexts that are not active.
     *
     * @return immutable list of pending context type values.
     */
    public synchronized List<Integer> getPendingContextTypes() {
        // A set is used because one type can be stored under several scopes. It keeps first-seen
        // order.
        final LinkedHashSet<Integer> pendingTypes = new LinkedHashSet<>();
        for (final StoredContext storedContext : storedContexts.values()) {
            final int type = storedContext.getType();
            if (!activeContextTypes.contains(type)) {
                pendingTypes.add(type);
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(pendingTypes));
    }

    /**
     * Returns whether exact audio and video formats are selected.
     *
     * @return {@code true} when both exact formats are selected.
     */
    public synchronized boolean hasSelectedFormats() {
        return audioFormat != null && videoFormat != null;
    }

    /**
     * Returns whether a server-provided backoff delay is active.
     *
     * @return {@code true} when backoff delay is still active.
     */
    public synchronized boolean isBackingOff() {
        return remainingBackoffMillis() > 0;
    }

    /**
     * Returns whether protocol state is still open.
     *
     * @return {@code true} until the protocol is completed, failed, or closed.
     */
    public synchronized boolean isOpen() {
        return state == State.OPEN;
    }

    /**
     * Returns whether a follow-up request is due under current request timing.
     *
     * @return {@code true} when a follow-up request is due.
     */
    public synchronized boolean isNextRequestDue() {
        // An absent wait (-1) or a zero wait means not due, rather than immediately due.
        final int waitMs = getNextRequestWaitMs();
        if (waitMs <= 0) {
            return false;
        }
        // The wait counts from the last response, or from creation when none has arrived yet.
        final long start = lastResponseNanos >= 0 ? lastResponseNanos : createdNanos;
        // Clamped so that a start later than now reads as zero elapsed.
        final long elapsedNanos = Math.max(0, clock.nanoTime() - start);
        return nanosToMillis(elapsedNanos) >= waitMs;
    }

    /**
     * Marks an open protocol as complete.
     */
    public synchronized void markComplete() {
        // Only OPEN moves to COMPLETE. A failed or closed state is left unchanged.
        if (state != State.OPEN) {
            return;
        }
        state = State.COMPLETE;
    }

    /**
     * Starts a new request and returns its request number.
     *
     * @return request number assigned to the started request.
     */
    public synchronized int beginRequest() {
        ensureOpen();
        final long remainingBackoff = remainingBackoffMillis();
        // Callers must check isBackingOff first, because starting inside a backoff window throws
        // rather than waiting.
        if (remainingBackoff > 0) {
            throw new IllegalStateException(
                    "SABR request started during backoff: " + remainingBackoff + " ms remaining");
        }
        // Refuses to go past Integer.MAX_VALUE rather than wrap to a negative number.
        if (requestNumber == Integer.MAX_VALUE) {
            throw new IllegalStateException("requestNumber overflow");
        }
        // Returns the number before incrementing. The first request is therefore 0, and
        // getRequestNumber afterwards reports the next one.
        final int assignedRequestNumber = requestNumber;
        requestNumber++;
        requestStartNanos = clock.nanoTime();
        return assignedRequestNumber;
    }

    /**
     * Marks that a response has been received.
     */
    public synchronized void onResponseReceived() {
        ensureOpen();
        lastResponseNanos = clock.nanoTime();
        // Contexts with REQUEST scope live only until a response arrives. Other scopes stay.
        removeRequestScopedContexts();
    }

    /**
     * Clears stored contexts, server policies and any active backoff.
     */
    public synchronized void reset() {
        // Selected formats, URL, video id, request number, redirect count and seek generation all
        // survive a reset.
        ensureOpen();
        storedContexts.clear();
        activeContextTypes.clear();
        playbackCookie = null;
        nextRequestPolicy = null;
        contextSendingPolicy = null;
        streamProtectionStatus = null;
        requestCancellationPolicy = null;
        clearBackoff();
    }

    /**
     * Applies server-provided backoff delay with saturating monotonic time arithmetic.
     *
     * @param delayMs requested delay in milliseconds, capped by the configured maximum.
     */
    public synchronized void applyBackoff(final long delayMs) {
        ensureOpen();
        // Clamped to [0, max]. A zero or negative delay leaves any existing backoff untouched.
        final long cappedDelay = Math.max(0, Math.min(delayMs, config.getMaxBackoffMs()));
        if (cappedDelay == 0) {
            return;
        }
        final long nowNanos = clock.nanoTime();
        final long delayNanos = TimeUnit.MILLISECONDS.toNanos(cappedDelay);
        final long newBackoffUntilNanos = addSaturated(nowNanos, delayNanos);
        // A new delay can only extend the active window, never shorten it.
        if (newBackoffUntilNanos > backoffUntilNanos) {
            backoffUntilNanos = newBackoffUntilNanos;
        }
    }

    private long remainingBackoffMillis() {
        final long untilNanos = backoffUntilNanos;
        // Because 0 marks no backoff, an expiry at 0 or below counts as none.
        if (untilNanos <= 0) {
            return 0;
        }
        final long remainingNanos = untilNanos - clock.nanoTime();
        if (remainingNanos <= 0) {
            // An expired backoff is cleared here, so reading the remaining time can change state.
            backoffUntilNanos = 0;
            return 0;
        }
        // Rounds up to whole milliseconds so an active backoff never reads as 0. For example,
        // 1500000 ns remaining gives 2 ms, and 1 ns gives 1 ms.
        return Math.max(1, (remainingNanos + 999_999L) / 1_000_000L);
    }

    /**
     * Selects exact audio format for current and future requests.
     *
     * @param format exact audio format selected by caller.
     */
    public synchronized void selectAudioFormat(final SabrFormatKey format) {
        ensureOpen();
        final SabrTrackCatalog.Track track = config.getTrackCatalog().requireTrack(format);
        if (!track.isAudio()) {
            throw new IllegalArgumentException("Selected audio format is not audio: " + format);
        }
        audioFormat = format;
        final ClientAbrState.Builder builder = clientAbrState.toBuilder()
                .setAudioTrackId(track.getAudioTrackId());
        final String trackLanguage = track.getLanguage();
        if (trackLanguage != null && !trackLanguage.isEmpty()) {
            builder.setLanguage(trackLanguage);
        } else {
            // Clears a language left over from the previous audio track.
            builder.clearLanguage();
        }
        clientAbrState = builder.build();
        updateBandwidthEstimate();
    }

    /**
     * Selects exact video format for current and future requests.
     *
     * @param format exact video format selected by caller.
     */
    public synchronized void selectVideoFormat(final SabrFormatKey format) {
        ensureOpen();
        final SabrTrackCatalog.Track track = config.getTrackCatalog().requireTrack(format);
        if (!track.isVideo()) {
            throw new IllegalArgumentException("Selected video format is not video: " + format);
        }
        videoFormat = format;
        final ClientAbrState.Builder builder = clientAbrState.toBuilder()
                .setDisplayWidth(maxInt(track.getWidth(), 640))
                .setDisplayHeight(maxInt(track.getHeight(), 360));
        // A track without a positive height leaves the previously selected and preferred heights
        // unchanged.
        if (track.getHeight() > 0) {
            builder.setLastSelectedHeight(track.getHeight())
                    .setPreferredHeight(track.getHeight())
                    .setTimeSinceFormatSelectionMs(0);
        }
        clientAbrState = builder.build();
        updateBandwidthEstimate();
    }

    /**
     * Sets the video id; a {@code null} or empty value clears it.
     *
     * @param videoId new video id.
     */
    public synchronized void setVideoId(final String videoId) {
        ensureOpen();
        // An empty id is stored as null, so callers only need to test for null.
        this.videoId = videoId == null || videoId.isEmpty() ? null : videoId;
    }

    /**
     * Stores the latest request cancellation policy.
     *
     * @param cancellationPolicy latest request cancellation policy.
     */
    public synchronized void setRequestCancellationPolicy(
            final RequestCancellationPolicy cancellationPolicy) {
        ensureOpen();
        requestCancellationPolicy = Objects.requireNonNull(cancellationPolicy, "policy");
    }

    /**
     * Stores the stream-protection status from the latest SABR snapshot.
     *
     * @param streamProtectionStatus latest SABR stream-protection status.
     */
    public synchronized void setStreamProtectionStatus(
            final StreamProtectionStatus streamProtectionStatus) {
        ensureOpen();
        this.streamProtectionStatus =
                Objects.requireNonNull(streamProtectionStatus, "status");
    }

    /**
     * Throws the stored terminal failure when protocol state is failed.
     *
     * @throws IOException stored failure cause.
     */
    public synchronized void throwIfFailed() throws IOException {
        if (state != State.FAILED) {
            return;
        }
        if (failure == null) {
            throw new IOException("SABR session failed");
        }
        // A new exception is thrown on each call, carrying the stored failure's message and the
        // stored failure as its cause.
        throw new IOException(failure.getMessage(), failure);
    }

    /**
     * Sets a bitrate that lower bounds the SABR bandwidth estimate.
     *
     * @param bitsPerSecond bitrate in bits per second.
     */
    public synchronized void setBitsPerSecond(final long bitsPerSecond) {
        ensureOpen();
        if (bitsPerSecond < 0) {
            throw new IllegalArgumentException(
                    "bitsPerSecond must not be negative: " + bitsPerSecond);
        }
        this.bitsPerSecond = bitsPerSecond;
        updateBandwidthEstimate();
    }

    /**
     * Sets player playback rate sent in the client ABR state.
     *
     * @param playbackRate positive player playback rate.
     */
    public synchronized void setPlaybackRate(final float playbackRate) {
        ensureOpen();
        // NaN would pass the <= 0 test, so it is checked explicitly.
        if (Float.isNaN(playbackRate) || Float.isInfinite(playbackRate) || playbackRate <= 0.0f) {
            throw new IllegalArgumentException(
                    "playbackRate must be finite and positive: " + playbackRate);
        }
        clientAbrState = clientAbrState.toBuilder()
                .setPlaybackRate(playbackRate)
                .build();
    }

    /**
     * Applies a server context sending policy to active and stored context values.
     *
     * @param policy latest server context sending policy.
     */
    public synchronized void applyContextSendingPolicy(final SabrContextSendingPolicy policy) {
        ensureOpen();
        contextSendingPolicy = Objects.requireNonNull(policy, "policy");
        // Start is applied before stop, so a type listed in both ends up inactive. Discard then
        // removes stored values of that type in every scope and deactivates it.
        activeContextTypes.addAll(policy.getStartTypes());
        activeContextTypes.removeAll(policy.getStopTypes());
        storedContexts.entrySet().removeIf(entry ->
                policy.getDiscardTypes().contains(entry.getKey().getType()));
        activeContextTypes.removeAll(policy.getDiscardTypes());
    }

    /**
     * Applies player timestamp to the next ABR state send.
     *
     * @param playerTimeMs player timestamp in milliseconds.
     */
    public synchronized void setPlayerTimeMs(final long playerTimeMs) {
        ensureOpen();
        if (playerTimeMs < 0) {
            throw new IllegalArgumentException(
                    "playerTimeMs must not be negative: " + playerTimeMs);
        }
        clientAbrState = clientAbrState.toBuilder()
                .setPlayerTimeMs(playerTimeMs)
                .build();
    }

    /**
     * Stores or replaces a SABR context update keyed by its type and scope, honouring its write
     * policy.
     *
     * @param update context update received from the server.
     * @return {@code true} when context value was stored or replaced.
     */
    public synchronized boolean applyContextUpdate(final SabrContextUpdate update) {
        ensureOpen();
        Objects.requireNonNull(update, "update");
        if (!update.hasType()) {
            throw new IllegalArgumentException("SabrContextUpdate has no type");
        }
        final int type = update.getType();
        if (type < 0) {
            throw new IllegalArgumentException("Invalid SABR context type: " + type);
        }
        // A missing scope maps to UNKNOWN. The same type under different scopes is stored as
        // separate entries.
        final ContextKey key = ContextKey.of(update);
        final StoredContext previous = storedContexts.get(key);
        final SabrContextUpdate.SabrContextWritePolicy writePolicy = update.hasWritePolicy()
                ? update.getWritePolicy()
                : SabrContextUpdate.SabrContextWritePolicy.UNSPECIFIED;
        // KEEP_EXISTING only blocks when an entry with the same type and scope already exists.
        // Every other policy overwrites.
        if (previous != null && writePolicy == SabrContextUpdate.SabrContextWritePolicy.KEEP_EXISTING) {
            return false;
        }
        // Replacing an existing key keeps its original position in iteration order.
        storedContexts.put(key, new StoredContext(key, update));
        // sendByDefault only activates a type. A false or absent flag never deactivates a type
        // that is already active.
        if (update.hasSendByDefault() && update.getSendByDefault()) {
            activeContextTypes.add(type);
        }
        return true;
    }

    /**
     * Applies server-provided next-request policy fields.
     *
     * @param policy next-request policy received from the server.
     */
    public synchronized void applyNextRequestPolicy(final NextRequestPolicy policy) {
        ensureOpen();
        final NextRequestPolicy nonNullPolicy = Objects.requireNonNull(policy, "policy");
        if (nonNullPolicy.hasVideoId()) {
            final String policyVideoId = nonNullPolicy.getVideoId();
            // An empty video id is accepted. A mismatch with the current video id throws before
            // any field is stored, so a rejected policy changes nothing.
            if (!policyVideoId.isEmpty() && !policyVideoId.equals(videoId)) {
                throw new IllegalArgumentException(
                        "NextRequestPolicy videoId mismatch: expected="
                                + videoId
                                + ", actual="
                                + policyVideoId);
            }
        }
        nextRequestPolicy = nonNullPolicy;
        // A policy without a cookie keeps the previous cookie, while the stored policy itself is
        // replaced whole.
        if (nonNullPolicy.hasPlaybackCookie()) {
            playbackCookie = nonNullPolicy.getPlaybackCookie();
        }
        if (nonNullPolicy.hasBackoffTimeMs()) {
            // Goes through applyBackoff, so the delay is capped and cannot shorten an active
            // backoff.
            applyBackoff(nonNullPolicy.getBackoffTimeMs());
        }
    }

    /**
     * Applies a server redirect by replacing the SABR URL for subsequent requests.
     *
     * @param redirect redirect message received from the server.
     */
    public synchronized void applyRedirect(final SabrRedirect redirect) throws IOException {
        ensureOpen();
        Objects.requireNonNull(redirect, "redirect");
        if (!redirect.hasUrl() || redirect.getUrl().isEmpty()) {
            throw new IOException("SABR redirect contains no URL");
        }
        // The limit is checked first, and the count rises only after the URL validates, so a
        // rejected URL does not use up a redirect.
        if (redirectCount >= config.getMaxRedirects()) {
            throw new IOException("Maximum SABR redirects exceeded: " + config.getMaxRedirects());
        }
        final String nextSabrUrl = validateSabrUrl(redirect.getUrl());
        redirectCount++;
        sabrUrl = nextSabrUrl;
    }

    /**
     * Stores server seek context and returns its player time.
     *
     * @param seek latest server seek message.
     * @return server-provided player time in milliseconds, or {@code -1} when absent or invalid.
     */
    public synchronized long applySeek(final SabrSeek seek) {
        ensureOpen();
        this.seek = Objects.requireNonNull(seek, "seek");
        // An unusable seek time overwrites the previous value with -1.
        seekTimeMs = seekTimeMillis(seek);
        return seekTimeMs;
    }

    /**
     * Starts a SABR seek generation and resets player-time state for the new playback timeline.
     *
     * @param playerTimeMs player timestamp requested for the new seek generation.
     * @return newly assigned seek generation id.
     */
    public synchronized long beginSeek(final long playerTimeMs) {
        ensureOpen();
        if (playerTimeMs < 0) {
            throw new IllegalArgumentException(
                    "playerTimeMs must not be negative: " + playerTimeMs);
        }
        if (seekGeneration == Long.MAX_VALUE) {
            throw new IllegalStateException("seekGeneration overflow");
        }
        // Setting playbackStartNanos restarts the elapsed playback clock that getClientAbrState
        // reports.
        seekGeneration++;
        playbackStartNanos = clock.nanoTime();
        clientAbrState = clientAbrState.toBuilder()
                .setPlayerTimeMs(playerTimeMs)
                .setElapsedPlaybackMs(0)
                .build();
        return seekGeneration;
    }

    /**
     * Clears any active server backoff.
     */
    public synchronized void clearBackoff() {
        backoffUntilNanos = 0L;
    }

    /**
     * Closes protocol state and releases stored continuation metadata.
     */
    public synchronized void close() {
        // There is no open check, so close always succeeds, even from FAILED. Afterwards
        // throwIfFailed no longer throws, hasSelectedFormats is false, and the stored failure is
        // kept.
        state = State.CLOSED;
        storedContexts.clear();
        activeContextTypes.clear();
        playbackCookie = null;
        nextRequestPolicy = null;
        contextSendingPolicy = null;
        streamProtectionStatus = null;
        requestCancellationPolicy = null;
        audioFormat = null;
        videoFormat = null;
        clearBackoff();
    }

    /**
     * Stores a terminal failure cause and marks the protocol state as failed.
     *
     * @param throwable terminal failure cause.
     */
    public synchronized void onError(final Throwable throwable) {
        Objects.requireNonNull(throwable, "throwable");
        // COMPLETE can still turn into FAILED. A closed or already failed state keeps its first
        // outcome.
        if (state == State.CLOSED || state == State.FAILED) {
            return;
        }
        // Non-IO errors are wrapped so that throwIfFailed always has an IOException to report.
        fail(throwable instanceof IOException
                ? (IOException) throwable
                : new IOException("SABR session failed", throwable));
    }

    /**
     * Returns the current client ABR state with live playback timing applied.
     *
     * @return immutable client ABR state snapshot.
     */
    public synchronized ClientAbrState getClientAbrState() {
        // Before any seek, the stored state is returned without elapsed playback time.
        if (playbackStartNanos < 0) {
            return clientAbrState;
        }
        final long elapsedMs = nanosToMillis(Math.max(0, clock.nanoTime() - playbackStartNanos));
        return clientAbrState.toBuilder()
                .setElapsedPlaybackMs(elapsedMs)
                .build();
    }

    /**
     * Returns immutable typed session configuration.
     *
     * @return immutable session configuration.
     */
    public synchronized SabrSessionConfig getConfig() {
        return config;
    }

    /**
     * Returns immutable active context snapshots.
     *
     * @return immutable list of currently active context snapshots.
     */
    public synchronized List<StoredContext> getActiveContexts() {
        final ArrayList<StoredContext> active = new ArrayList<>();
        // Follows storage order. One type may appear several times, once per scope.
        for (StoredContext storedContext : storedContexts.values()) {
            if (activeContextTypes.contains(storedContext.getType())) {
                active.add(storedContext);
            }
        }
        return Collections.unmodifiableList(active);
    }

    /**
     * Returns wait time requested by the current {@link NextRequestPolicy}.
     *
     * @return wait duration in milliseconds, or {@code -1} when no wait is set.
     */
    public synchronized int getNextRequestWaitMs() {
        final NextRequestPolicy policy = nextRequestPolicy;
        return policy == null || !policy.hasWaitMs() ? -1 : policy.getWaitMs();
    }

    /**
     * Returns the latest playback cookie received from the server.
     *
     * @return latest playback cookie, or {@code null} when none was received.
     */
    public synchronized PlaybackCookie getPlaybackCookie() {
        return playbackCookie;
    }

    /**
     * Returns current video id.
     *
     * @return current video id, or {@code null} when not selected.
     */
    public synchronized String getVideoId() {
        return videoId;
    }

    /**
     * Returns remaining server backoff duration.
     *
     * @return remaining backoff delay in milliseconds.
     */
    public synchronized long getBackoffRemainingMillis() {
        return remainingBackoffMillis();
    }

    /**
     * Returns next request number that will be used by
     * {@link #beginRequest()}.
     *
     * @return request number for the next SABR request.
     */
    public synchronized int getRequestNumber() {
        return requestNumber;
    }

    /**
     * Returns current SABR seek generation id.
     *
     * @return current seek generation id.
     */
    public synchronized long getSeekGeneration() {
        return seekGeneration;
    }

    /**
     * Returns selected exact audio format.
     *
     * @return selected exact audio format, or {@code null} when not selected.
     */
    public synchronized SabrFormatKey getAudioFormat() {
        return audioFormat;
    }

    /**
     * Returns selected exact video format.
     *
     * @return selected exact video format, or {@code null} when not selected.
     */
    public synchronized SabrFormatKey getVideoFormat() {
        return videoFormat;
    }

    private void removeRequestScopedContexts() {
        final Iterator<Map.Entry<ContextKey, StoredContext>> iterator = storedContexts.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<ContextKey, StoredContext> entry = iterator.next();
            // Removes through the iterator, which allows deleting during this loop without a
            // ConcurrentModificationException.
            if (entry.getKey().getScope() == SabrContextUpdate.SabrContextScope.REQUEST) {
                iterator.remove();
            }
        }
    }

    private void ensureOpen() {
        if (state != State.OPEN) {
            throw new IllegalStateException("SABR state is not open: " + state);
        }
    }

    private void fail(final IOException cause) {
        failure = cause;
        state = State.FAILED;
    }

    /**
     * Monotonic clock used for SABR protocol timing.
     */
    public interface NanoClock {
        /**
         * Returns the current monotonic time in nanoseconds.
         *
         * @return current monotonic time in nanoseconds.
         */
        long nanoTime();
    }

    /**
     * Scope/type key of a stored SABR context update.
     */
    public static final class ContextKey {
        private final int type;
        private final SabrContextUpdate.SabrContextScope scope;

        private ContextKey(final int type, final SabrContextUpdate.SabrContextScope scope) {
            this.type = type;
            this.scope = Objects.requireNonNull(scope, "scope");
        }

        static ContextKey of(final SabrContextUpdate update) {
            return fromUpdate(update);
        }

        private static ContextKey fromUpdate(final SabrContextUpdate update) {
            return new ContextKey(
                    update.getType(),
                    update.hasScope()
                            ? update.getScope()
                            : SabrContextUpdate.SabrContextScope.UNKNOWN);
        }

        /**
         * Returns context scope.
         *
         * @return context scope from the SABR protocol.
         */
        public SabrContextUpdate.SabrContextScope getScope() {
            return scope;
        }

        /**
         * Returns context type identifier.
         *
         * @return context type identifier.
         */
        public int getType() {
            return type;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ContextKey)) {
                return false;
            }
            final ContextKey key = (ContextKey) other;
            // Scopes are enum constants, so identity comparison is enough.
            return type == key.type && scope == key.scope;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, scope);
        }

        @Override
        public String toString() {
            return "ContextKey{type=" + type
                    + ", scope=" + scope + "}";
        }
    }

    /**
     * Immutable stored SABR context snapshot.
     */
    public static final class StoredContext {
        private final ContextKey key;
        private final SabrContextUpdate update;

        private StoredContext(final ContextKey key, final SabrContextUpdate update) {
            this.key = Objects.requireNonNull(key, "key");
            this.update = Objects.requireNonNull(update, "update");
        }

        /**
         * Returns context type identifier.
         *
         * @return context type identifier.
         */
        public int getType() {
            return key.getType();
        }

        /**
         * Returns immutable opaque context value bytes.
         *
         * @return immutable opaque context value bytes.
         */
        public ByteString getValueBytes() {
            // A missing value reads as empty bytes.
            return update.hasValue() ? update.getValue() : ByteString.EMPTY;
        }

        @Override
        public String toString() {
            // Only the length of the value is printed, not its bytes.
            return "StoredContext{key=" + key
                    + ", valueBytes=" + getValueBytes().size() + "}";
        }
    }
}
