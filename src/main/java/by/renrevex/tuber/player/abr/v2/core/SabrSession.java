/*
 * Runs one session on a single daemon worker thread. Callers queue deduplicated segment demands
 * under demandLock and block on the segment store, while the worker waits for demands or a need to
 * buffer, builds a protobuf request, executes it through the transport and feeds the body to the
 * response processor. Each request is stamped with the seek, selection and request-plan
 * generations. Bumping any of them makes the request superseded: its call is cancelled or its
 * result dropped, and this does not count as a failure. Failures lead to a token refresh, storage
 * recovery, a backoff retry or the terminal FAILED lifecycle. setPlaybackRate, submitDemand and
 * seek start a NEW session implicitly.
 */
package by.renrevex.tuber.player.abr.v2.core;

import by.renrevex.tuber.player.abr.v2.SabrDiagnostics;
import by.renrevex.tuber.player.abr.v2.catalog.SabrTrackCatalog;
import by.renrevex.tuber.player.abr.v2.exception.PlayerReloadRequiredException;
import by.renrevex.tuber.player.abr.v2.exception.SabrStorageException;
import by.renrevex.tuber.player.abr.v2.model.SabrDemand;
import by.renrevex.tuber.player.abr.v2.model.SabrFormatKey;
import by.renrevex.tuber.player.abr.v2.model.SabrResponseResult;
import by.renrevex.tuber.player.abr.v2.model.SabrSegment;
import by.renrevex.tuber.player.abr.v2.network.SabrTransport;
import by.renrevex.tuber.player.abr.v2.request.SabrRequestBuilder;
import by.renrevex.tuber.player.abr.v2.store.SabrSegmentStore;
import by.renrevex.tuber.player.abr.v2.ump.SabrMediaAssembler;
import by.renrevex.tuber.player.abr.v2.ump.SabrResponseProcessor;
import by.renrevex.tuber.player.abr.v2.ump.UmpStreamReader;

import java.util.Objects;

import lombok.SneakyThrows;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import video_streaming.FormatInitializationMetadata;
import video_streaming.NextRequestPolicy;
import video_streaming.ReloadPlaybackContext;
import video_streaming.RequestCancellationPolicy;
import video_streaming.SabrContextSendingPolicy;
import video_streaming.SabrContextUpdate;
import video_streaming.SabrError;
import video_streaming.SabrRedirect;
import video_streaming.SabrSeek;
import video_streaming.StreamProtectionStatus;

/**
 * Orchestrates one SABR streaming session for one video.
 *
 * <p>A session repeatedly collects pending demands, builds the next SABR request, executes it
 * through a transport, parses the streamed UMP response and lets the segment store complete
 * matching demands. Callers submit demands, wait for completed segments, seek and close.</p>
 */
public final class SabrSession implements AutoCloseable {
    /**
     * Lets notifyListener wrap any listener method in one lambda, so that a single try/catch
     * shields the worker from listener exceptions.
     */
    @FunctionalInterface
    interface ListenerCall {
        void invoke(Listener listener);
    }

    /**
     * Limit for counted retryable failures in a row. recoverFromFailure increments first and then
     * compares with greater-than, so failures one to three are retried and the fourth fails the
     * session. retryIncompleteMedia applies the same limit to its own counter.
     */
    private static final int MAX_CONSECUTIVE_FAILURES = 3;
    /**
     * Delay before the first retry. computeBackoffDelay doubles it for each further attempt,
     * capped by the configured maximum: 500, 1000 and 2000 ms for attempts 1 to 3 when the maximum
     * allows.
     */
    private static final int INITIAL_BACKOFF_MILLIS = 500;
    /**
     * checkProtectionStatus requests a token refresh once this many responses in a row report
     * pending attestation without any media part, that is on the third such response.
     */
    private static final int EMPTY_ATTESTATION_LIMIT = 3;
    /**
     * Cap on successful token replacements over the whole session. poTokenRefreshAttempts is only
     * ever raised, so after three replacements every later refresh request fails the session.
     */
    private static final int MAX_POTOKEN_REFRESH_ATTEMPTS = 3;
    /**
     * Minimum distance in player milliseconds between a running request without media demands and
     * a new media demand before planInitializationRetarget supersedes that request. A jump of 29
     * 999 ms keeps the request; 30 000 ms retargets it.
     */
    private static final long INITIALIZATION_RETARGET_JUMP_MS = 30_000L;
    /**
     * 64 symbols: both letter cases, the ten digits, '-' and '_'. generateSessionId draws each of
     * its 16 characters uniformly from them.
     */
    private static final char[] CLIENT_PLAYBACK_NONCE_ALPHABET =
            "abcdefghijklmnopqrstuvwxyz"
                    .concat("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                    .concat("0123456789-_")
                    .toCharArray();
    /**
     * Shared by all sessions, so worker thread names stay distinct even when two videos have the
     * same 8-character id prefix.
     */
    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();
    private final SabrSessionConfig config;
    private final SabrProtocolState state;
    private final SabrSegmentStore segmentStore;
    private final SabrRequestBuilder requestBuilder;
    private final SabrResponseProcessor responseProcessor;
    private final Listener listener;
    private final String sessionId;
    private final ExecutorService executor;
    /**
     * Guards pendingDemands and the counters inside each PendingDemand. The worker also waits on
     * this monitor in waitForWork, so every change that can create work calls notifyAll on it.
     */
    private final Object demandLock = new Object();
    /**
     * Serializes recoverFromStorage, which can be entered from the playback side through
     * onStorageError and from the worker through recoverFromFailure.
     */
    private final Object storageRecoveryLock = new Object();
    /**
     * Deduplicated demands still waiting for a segment, kept in submission order.
     * applyMediaTimeFromBatch relies on that order to pick the last media demand.
     */
    private final List<PendingDemand> pendingDemands = new ArrayList<>();
    /**
     * Holds the one in-flight HTTP call, or null. executeRequest installs it with compareAndSet
     * from null and clears it in a finally block. Other threads only read it in order to cancel.
     */
    private final AtomicReference<ActiveHttpCall> activeCall = new AtomicReference<>();
    /**
     * Advanced whenever a demand switches the selected audio or video format. A request stamped
     * with an older value counts as superseded.
     */
    private final AtomicLong selectionGeneration = new AtomicLong();
    /**
     * Advanced only by an initialization retarget. A mismatch supersedes the running request in
     * the same way as a seek or a format change.
     */
    private final AtomicLong requestPlanGeneration = new AtomicLong();
    /**
     * started guards the single executor.execute call in start. closed makes close idempotent and
     * is checked by the worker loop, waitForWork and failSession.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Written by both the worker and caller threads and read without demandLock in checkLifecycle.
     * volatile makes each change visible immediately.
     */
    private volatile Lifecycle lifecycle = Lifecycle.NEW;
    /**
     * When false, the worker sends requests only for explicit pending demands and no longer
     * fetches ahead to fill the buffer.
     */
    private volatile boolean automaticRequests = true;
    /**
     * Set by an END_OF_TRACK event to stop buffering-only requests. A seek or a format change
     * clears it, so buffering resumes.
     */
    private volatile boolean endOfTrack;
    /**
     * First terminal error. failSession stores it at most once, and checkLifecycle wraps it for
     * callers while the lifecycle is FAILED.
     */
    private volatile IOException failure;
    /**
     * Smoothed throughput in bits per second. -1 means there is no sample yet, so the first sample
     * is taken unchanged.
     */
    private long smoothedBandwidth = -1L;
    /**
     * consecutiveFailures and incompleteMediaRetries drive the backoff and are cleared after each
     * successful request. emptyAttestationCount tracks pending-attestation responses without
     * media. poTokenRefreshAttempts counts token replacements.
     */
    private int consecutiveFailures;
    private int emptyAttestationCount;
    private int poTokenRefreshAttempts;
    private int incompleteMediaRetries;

    /** Creates a session but does not start its IO worker. */
    public SabrSession(
            SabrSessionConfig config,
            SabrProtocolState state,
            SabrSegmentStore segmentStore,
            SabrRequestBuilder requestBuilder,
            SabrResponseProcessor responseProcessor,
            Listener listener,
            ReloadHandler reloadHandler) {
        this.config = Objects.requireNonNull(config, "config");
        this.state = Objects.requireNonNull(state, "protocolState");
        this.segmentStore = Objects.requireNonNull(segmentStore, "segmentStore");
        this.requestBuilder = Objects.requireNonNull(requestBuilder, "requestBuilder");
        this.responseProcessor = Objects.requireNonNull(responseProcessor, "responseProcessor");
        // A null listener is replaced by the no-op listener, so notifyListener never needs a null
        // check.
        this.listener = listener != null ? listener : Listener.NO_OP;
        // The state must have been created with this exact config instance. Identity is compared,
        // not equals.
        if (state.getConfig() != config) {
            throw new IllegalArgumentException("SabrProtocolState belongs to another config");
        }
        // A configured nonce is reused as the session id that is sent as the cpn query parameter.
        // Without one, a random 16-character id is generated.
        this.sessionId = config.hasClientPlaybackNonce() ? config.getClientPlaybackNonce() : generateSessionId();
        ThreadFactory threadFactory =
                new SessionThreadFactory(config.getVideoId());
        // A single thread runs the requests strictly one after another. The compareAndSet on
        // activeCall in executeRequest depends on this.
        this.executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    /**
     * Starts the single worker thread. Calling it again while the session is running is harmless.
     */
    public void start() {
        // A repeated start is accepted while NEW or RUNNING; after completion, failure or close it
        // throws.
        if (!started.compareAndSet(false, true)) {
            if (lifecycle != Lifecycle.RUNNING && lifecycle != Lifecycle.NEW) {
                throw new IllegalStateException("SABR session cannot be started from state " + lifecycle);
            }
            return;
        }
        // Checked after the started flag has been won, so a session closed before its first start
        // throws here. Any later start call takes the lifecycle branch above instead.
        if (closed.get()) {
            throw new IllegalStateException("SABR session is already closed");
        }
        // RUNNING is set before the task is submitted, so a demand submitted right after start
        // passes checkLifecycle.
        setLifecycle(Lifecycle.RUNNING);
        executor.execute(() -> runWorkerLoop());
    }

    /** Updates the playback rate used by the protocol state for the next requests. */
    public void setPlaybackRate(float playbackRate) {
        ensureStarted();
        checkLifecycle();
        state.setPlaybackRate(playbackRate);
        // Wakes the worker so that buffering is re-evaluated with the new rate.
        notifyStateChanged();
    }

    /** Enables or disables network request generation without closing the session. */
    public void setAutomaticRequests(boolean automaticRequests) {
        // Allowed in any lifecycle, even before start. The worker reads the flag the next time it
        // evaluates buffering in waitForWork.
        this.automaticRequests = automaticRequests;
        notifyStateChanged();
        SabrDiagnostics.log(
                "SESSION",
                "video="
                        + config.getVideoId()
                        + " automaticRequests="
                        + automaticRequests);
    }

    /**
     * Registers an interest in one segment.
     *
     * @return a lightweight subscription that must be closed when the waiting consumer leaves the
     *     operation. Closing it never cancels other consumers sharing the same deduplicated
     *     demand.
     */
    public DemandSubscription submitDemand(SabrDemand demand) {
        SabrDiagnostics.log(
                "DEMAND", "video=" + config.getVideoId() + " submit " + demand);
        Objects.requireNonNull(demand, "demand");
        ensureStarted();
        checkLifecycle();
        // Checked before the lock is taken. A consumer racing a seek gets StaleDemandException
        // instead of queuing work for a generation the seek already discarded.
        checkDemandSeekGeneration(demand);
        boolean selectionChanged;
        String disposition;
        DemandSubscription subscription;
        InitializationRetarget initializationRetarget = null;
        synchronized (demandLock) {
            // Checked again under the lock, because close or a failure may have happened since the
            // first check.
            checkLifecycle();
            // The selection is applied first, so a demand for a new format switches the selected
            // format and removes pending demands for the old one before this demand is matched or
            // queued.
            selectionChanged = applyDemandSelection(demand);
            // Demands past the known end, and demands already in the store, get a subscription
            // without a pending entry. Nothing is queued for them, and closing that subscription
            // only notifies the store.
            if (segmentStore.isPastKnownEnd(demand)) {
                subscription = new DemandSubscription(this, demand, null);
                disposition = "past-known-end";
            } else {
                SabrSegment segment = segmentStore.findSegment(demand);
                if (segment != null) {
                    subscription = new DemandSubscription(this, demand, null);
                    disposition = "cache-hit";
                } else {
                    PendingDemand pendingDemand = null;
                    // Deduplication reuses a compatible pending entry, replaces its stored demand
                    // with the newer one and raises its waiter count. Two consumers asking for the
                    // same segment share one entry with subscriberCount 2.
                    for (PendingDemand pendingItem : pendingDemands) {
                        if (pendingItem.demand.isCompatibleWith(demand)) {
                            pendingDemand = pendingItem;
                            pendingDemand.demand = demand;
                            pendingDemand.subscriberCount = pendingDemand.subscriberCount + 1;
                            break;
                        }
                    }
                    if (pendingDemand != null) {
                        subscription = new DemandSubscription(this, demand, pendingDemand);
                        disposition = "joined-pending";
                    } else {
                        pendingDemand = new PendingDemand(demand);
                        pendingDemand.subscriberCount = 1;
                        pendingDemands.add(pendingDemand);
                        subscription = new DemandSubscription(this, demand, pendingDemand);
                        disposition = "queued";
                    }
                }
            }
            // Only queued or joined demands can retarget a running request. Cache hits and
            // past-end demands need no network work.
            if (subscription.pendingDemand != null) {
                initializationRetarget = planInitializationRetarget(demand, selectionChanged);
            }
            // Wakes the worker in waitForWork, so the new demand is collected without waiting out
            // the one-second poll.
            demandLock.notifyAll();
        }
        SabrDiagnostics.log(
                "DEMAND",
                "video="
                        + config.getVideoId()
                        + " disposition="
                        + disposition
                        + " selectionChanged="
                        + selectionChanged);
        // Runs outside demandLock. cancelStaleCall cancels only a call stamped with an older
        // selection generation, and applyDemandSelection has just advanced that generation.
        if (selectionChanged) {
            cancelStaleCall();
            segmentStore.onDemandsChanged();
        }
        if (initializationRetarget != null) {
            SabrDiagnostics.log(
                    "INITIAL_RETARGET",
                    "video="
                            + config.getVideoId()
                            + " oldTimeMs="
                            + initializationRetarget.call.playerTimeMs
                            + " newTimeMs="
                            + demand.getPlayerTimeMs()
                            + " deltaMs="
                            + initializationRetarget.deltaMs
                            + " sequence="
                            + demand.getSequenceNumber()
                            + " requestPlanGen="
                            + initializationRetarget.requestPlanGeneration);
            // The call is cancelled only if it is still the active one. The bumped
            // requestPlanGeneration still makes executeRequest treat any result it has not yet
            // checked as superseded.
            if (this.activeCall.get() == initializationRetarget.call) {
                initializationRetarget.call.call.cancel();
            }
            // Wakes the worker so the demand is requested again at its new player time.
            notifyStateChanged();
        }
        return subscription;
    }

    /**
     * Blocks until the demanded segment has been completely written to the {@link
     * SabrSegmentStore}.
     */
    public SabrSegment awaitSegment(DemandSubscription subscription) {
        checkSubscription(subscription);
        // The store does the waiting. It is handed this subscription's isCancelled check, so
        // closing the subscription or superseding its demand is visible to the waiting call.
        SabrSegment segment =
                segmentStore.awaitSegment(
                        subscription.demand,
                        subscription::isCancelled);
        SabrDiagnostics.log(
                "DEMAND",
                "video="
                        + config.getVideoId()
                        + " fulfilled itag="
                        + segment.getFormatKey().getItag()
                        + " seq="
                        + segment.getSequenceNumber()
                        + " bytes="
                        + segment.getSize()
                        + " backing="
                        + (segment.isFileBacked() ? "file" : "memory"));
        return segment;
    }

    /** Waits for a segment with timeout to avoid blocking indefinitely. */
    public SabrSegment awaitSegmentWithTimeout(DemandSubscription subscription, long timeoutMillis) {
        // Same path as awaitSegment, except that the store bounds the wait by timeoutMillis.
        checkSubscription(subscription);
        SabrSegment segment =
                segmentStore.awaitSegmentWithTimeout(
                        subscription.demand,
                        timeoutMillis,
                        subscription::isCancelled);
        SabrDiagnostics.log(
                "DEMAND",
                "video="
                        + config.getVideoId()
                        + " fulfilled(timeout) itag="
                        + segment.getFormatKey().getItag()
                        + " seq="
                        + segment.getSequenceNumber()
                        + " bytes="
                        + segment.getSize());
        return segment;
    }

    /**
     * Applies storage-pressure recovery reported by the playback side.
     *
     * <p>Throws a reload-required failure when the storage problem cannot be recovered.</p>
     */
    @SneakyThrows
    public void onStorageError(SabrStorageException exception) {
        Objects.requireNonNull(exception, "exception");
        checkLifecycle();
        if (!recoverFromStorage(exception)) {
            // When recoverFromStorage returned false it has normally failed the session already,
            // so this check throws the stored failure or the closed error. The reload exception
            // below is a fallback for the case where the lifecycle still looks usable.
            checkLifecycle();
            throw PlayerReloadRequiredException.forStorageFailure(exception);
        }
    }

    /**
     * A RuntimeException from the processor, or an UNRECOVERABLE verdict, fails the session with a
     * reload-required error. Otherwise both retry counters and all per-demand counters are reset,
     * the in-flight call is cancelled and the worker is woken.
     */
    private boolean recoverFromStorage(SabrStorageException exception) {
        synchronized (storageRecoveryLock) {
            final SabrMediaAssembler.StorageRecovery recovery;
            try {
                recovery = responseProcessor.recoverFromStorageError(exception);
            } catch (RuntimeException recoveryFailure) {
                failSession(PlayerReloadRequiredException.forStorageFailure(recoveryFailure));
                return false;
            }
            if (recovery == SabrMediaAssembler.StorageRecovery.UNRECOVERABLE) {
                failSession(PlayerReloadRequiredException.forStorageFailure(exception));
                return false;
            }
            consecutiveFailures = 0;
            incompleteMediaRetries = 0;
            resetDemandStateForStorage();
            cancelActiveCall();
            notifyStateChanged();
            return true;
        }
    }

    /** Seeks and drops pending media demands of the previous seek generation. */
    public long seek(long playerTimeMillis) {
        ensureStarted();
        checkLifecycle();
        endOfTrack = false;
        // The protocol state owns the seek generation. The returned value goes to the store and
        // the listener, and new media demands must carry it to pass checkDemandSeekGeneration.
        long seekGeneration = state.seekTo(playerTimeMillis);
        segmentStore.onSeek(seekGeneration);
        // Cancelling makes the running request's read fail. Once the state's seek generation has
        // moved, executeRequest reports that failure as superseded, not as a failure.
        cancelActiveCall();
        synchronized (demandLock) {
            // Only media demands are dropped, because they are bound to the old seek generation.
            // Non-media demands stay queued.
            Iterator<PendingDemand> iterator = pendingDemands.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().demand.isMedia()) {
                    iterator.remove();
                }
            }
            demandLock.notifyAll();
        }
        notifyListener(callback -> callback.onSeekCompleted(seekGeneration, playerTimeMillis));
        return seekGeneration;
    }

    /** Closes the session and releases the protocol state and segment store. */
    @Override public void close() {
        // closed is set first, so the worker loop, waitForWork and failSession treat the
        // cancellation and interrupt that follow as shutdown, not as failure.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        SabrDiagnostics.log("SESSION", "video=" + config.getVideoId() + " close requested");
        cancelActiveCall();
        synchronized (demandLock) {
            pendingDemands.clear();
            demandLock.notifyAll();
        }
        // shutdownNow interrupts the worker, which may be blocked in demandLock.wait or in the
        // transport. With closed already set, the worker exits without failing the session.
        executor.shutdownNow();
        state.release();
        segmentStore.close();
        setLifecycle(Lifecycle.CLOSED);
        notifyListener(Listener::onClosed);
    }

    /** Reports the current session lifecycle. */
    public Lifecycle getLifecycle() { return lifecycle; }
    /** Returns the session configuration. */
    public SabrSessionConfig getConfig() { return config; }
    /** Returns the protocol state used by this session. */
    public SabrProtocolState getProtocolState() { return state; }
    /** Terminal error observed by the session, or {@code null}. */
    public IOException getFailure() { return failure; }
    /** Reports whether the session lifecycle is terminal. */
    public boolean isTerminal() {
        return lifecycle == Lifecycle.COMPLETE
                || lifecycle == Lifecycle.FAILED
                || lifecycle == Lifecycle.CLOSED;
    }
    /**
     * Starts a NEW session on first use. A concurrent start from another thread does no harm,
     * because start tolerates a repeat while NEW or RUNNING.
     */
    private void ensureStarted() {
        if (lifecycle == Lifecycle.NEW) {
            start();
        }
        checkLifecycle();
    }

    /**
     * Maps the lifecycle to the exception a caller should see: EOFException for COMPLETE, an
     * IOException wrapping the stored failure for FAILED, and an IOException for CLOSED. While NEW
     * or RUNNING, the protocol state's own check may still throw. SneakyThrows lets these checked
     * exceptions pass through callers that declare no throws clause.
     */
    @SneakyThrows
    private void checkLifecycle() {
        switch (lifecycle) {
            case NEW:
            case RUNNING:
                state.throwIfFailed();
                return;
            case COMPLETE:
                throw new EOFException("SABR session is complete");
            case FAILED:
                // A new exception is created for each caller, so its stack trace comes from the
                // caller's thread while the original failure is kept as the cause.
                throw failure != null
                        ? new IOException(failure.getMessage(), failure)
                        : new IOException("SABR session failed");
            case CLOSED:
                throw new IOException("SABR session is closed");
            default:
                throw new IllegalStateException("Unknown lifecycle: " + lifecycle);
        }
    }

    /**
     * The field is written before listeners are told, so a listener that calls getLifecycle sees
     * the new value.
     */
    private void setLifecycle(Lifecycle newLifecycle) {
        this.lifecycle = Objects.requireNonNull(newLifecycle, "newLifecycle");
        notifyListener(callback -> callback.onLifecycleChanged(newLifecycle));
    }

    /**
     * Wakes every thread waiting on demandLock, mainly the worker in waitForWork, after any change
     * that may create or unblock work.
     */
    private void notifyStateChanged() {
        synchronized (demandLock) {
            demandLock.notifyAll();
        }
    }

    /**
     * Names workers 'SabrSession-', then at most the first 8 characters of the video id, then a
     * global counter. An id abcdefghijk gives SabrSession-abcdefgh-1 for the first thread. Threads
     * are daemons, so a session left open does not keep the JVM alive.
     */
    private static final class SessionThreadFactory implements ThreadFactory {
        private final String prefix;

        private SessionThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String truncatedPrefix =
                    prefix.length() <= 8 ? prefix : prefix.substring(0, 8);
            Thread thread =
                    new Thread(
                            runnable,
                            "SabrSession-"
                                    + truncatedPrefix
                                    + "-"
                                    + THREAD_COUNTER.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Runs on the worker until close, completion or a terminal failure. Each pass checks the
     * protocol state, blocks in waitForWork, then executes one request. A success clears the retry
     * counters, a superseded request is ignored, and other IO failures go to recoverFromFailure,
     * which returns false once the session has failed. Anything that escapes the loop fails the
     * session unless it is closed.
     */
    private void runWorkerLoop() {
        try {
            while (!closed.get()) {
                if (state.getState() == SabrProtocolState.State.COMPLETE) {
                    completeSession();
                    return;
                }
                if (state.getState() == SabrProtocolState.State.FAILED) {
                    state.throwIfFailed();
                }
                if (!waitForWork()) {
                    return;
                }
                try {
                    executeRequest();
                    consecutiveFailures = 0;
                    incompleteMediaRetries = 0;
                } catch (RequestSupersededException superseded) {
                    SabrDiagnostics.log(
                            "SESSION",
                            "video="
                                    + config.getVideoId()
                                    + " request superseded by seek/selection/media-retarget");
                    // A superseded request is not counted against the failure budget.
                } catch (IOException failure) {
                    // A call cancelled by close surfaces as an IOException. Once the session is
                    // closed, that is not a failure.
                    if (closed.get()) {
                        return;
                    }
                    if (!recoverFromFailure(failure)) {
                        return;
                    }
                }
            }
        } catch (InterruptedException interrupted) {
            // The interrupt flag is restored before failing. An interrupt while closed is the
            // normal effect of shutdownNow.
            Thread.currentThread().interrupt();
            if (!closed.get()) {
                failSession(new InterruptedIOException("SABR worker was interrupted"));
            }
        } catch (IOException failure) {
            if (!closed.get()) {
                failSession(failure);
            }
        } catch (RuntimeException bug) {
            if (!closed.get()) {
                failSession(
                        new IOException("Unexpected SABR worker failure", bug));
            }
        }
    }

    /**
     * Blocks on demandLock until a request should be sent, and returns false only when closed.
     * Work exists when demands are pending, or when automatic requests are on, the track has not
     * ended, the buffer is short, at least one request has been made and the state says the next
     * one is due. A remaining retry backoff is waited out even then: with 300 ms left, the worker
     * waits 300 ms and checks again.
     */
    private boolean waitForWork() throws InterruptedException {
        synchronized (demandLock) {
            while (true) {
                if (closed.get()) {
                    return false;
                }
                checkLifecycle();
                removeSatisfiedDemands();
                boolean hasPendingDemands = !pendingDemands.isEmpty();
                boolean bufferingNeeded =
                        automaticRequests
                                && !endOfTrack
                                && !isBufferSufficient()
                                && (state.getRequestNumber() > 0)
                                && state.isNextRequestDue();
                if ((!hasPendingDemands) && (!bufferingNeeded)) {
                    // Timed, so buffer level and request due time are re-checked once a second
                    // even without a notify.
                    demandLock.wait(1_000L);
                    continue;
                }
                long delay = state.getBackoffRemainingMillis();
                if (delay <= 0L) {
                    return true;
                }
                // A notify during the backoff, for example from a new demand, only re-runs the
                // checks. The remaining backoff is read again on each pass.
                demandLock.wait(Math.max(1L, delay));
            }
        }
    }

    /**
     * One request/response round. It snapshots the demands, aborts if a generation changed since,
     * pushes the latest media time into the state, builds the body and URL, registers the call in
     * activeCall, executes it and parses the body. Generations are checked before execute, after a
     * read failure and after processing, and any mismatch throws RequestSupersededException. Only
     * a current response updates bandwidth, state, control events, protection status and demand
     * counters.
     */
    @SneakyThrows
    private void executeRequest() throws IOException {
        DemandBatch batch = collectDemandBatch();
        if (batch.selectionGeneration != selectionGeneration.get()) {
            throw new RequestSupersededException("SABR request was superseded before it started", null);
        }
        if (batch.requestPlanGeneration != requestPlanGeneration.get()) {
            throw new RequestSupersededException("SABR request plan was superseded before it started", null);
        }
        // Runs before the player time is read and the body is built, so both use the newest media
        // demand's time.
        applyMediaTimeFromBatch(batch);
        long seekGeneration = state.getSeekGeneration();
        long selectionGeneration = batch.selectionGeneration;
        long requestPlanGeneration = batch.requestPlanGeneration;
        long playerTimeMillis = state.getClientAbrState().getPlayerTimeMs();
        byte[] body =
                requestBuilder.build(state, segmentStore).toByteArray();
        SabrTransport.Request transportRequest;
        SabrTransport.Call call;
        ActiveHttpCall activeRequest;
        // The number returned by beginRequest is sent as the rn parameter and passed to every
        // listener callback for this request.
        int requestNumber = state.beginRequest();
        String requestUrl =
                buildEndpointUrl(
                        state.getUrl(),
                        sessionId,
                        config.getClientInfo().getClientVersion(),
                        requestNumber);

        transportRequest = buildRequest(requestUrl, body);
        SabrDiagnostics.log(
                "SESSION",
                "video="
                        + config.getVideoId()
                        + " request rn="
                        + requestNumber
                        + " seekGen="
                        + seekGeneration
                        + " selectionGen="
                        + selectionGeneration
                        + " requestPlanGen="
                        + requestPlanGeneration
                        + " hasMediaDemands="
                        + batch.hasMediaDemands
                        + " playerTimeMs="
                        + playerTimeMillis
                        + " bodyBytes="
                        + body.length
                        + " endpoint="
                        + SabrDiagnostics.redactUrl(
                                requestUrl));

        // Reported before the transport call exists, so the listener sees every request number,
        // including requests later found superseded.
        notifyListener(
                callback -> callback.onRequestStarted(requestNumber, seekGeneration, transportRequest));

        call = config.getTransport().newCall(transportRequest);
        activeRequest =
                new ActiveHttpCall(
                        call,
                        seekGeneration,
                        selectionGeneration,
                        requestPlanGeneration,
                        batch.hasMediaDemands,
                        playerTimeMillis);
        if (!activeCall.compareAndSet(null, activeRequest)) {
            throw new IllegalStateException("Another SABR HTTP call is already active");
        }
        // Re-checked after registration. A seek or format change between the snapshot and
        // compareAndSet found no call in activeCall to cancel, so the call would otherwise run for
        // outdated inputs.
        if (isSuperseded(
                seekGeneration, selectionGeneration, requestPlanGeneration)) {
            call.cancel();
            activeCall.compareAndSet(activeRequest, null);
            throw new RequestSupersededException("SABR request was superseded before HTTP execute", null);
        }

        long startedNanos = System.nanoTime();
        DiagnosticCaptureInputStream diagnosticInput = null;
        SabrResponseResult result;
        try {
            // try-with-resources closes the response even when status checking or parsing throws.
            try (SabrTransport.Response response = call.execute()) {
                InputStream responseBody = response.getBody();
                if (SabrDiagnostics.isBodyCaptureEnabled()) {
                    // The 8 KiB capture wraps the body before anything reads it, so the bytes the
                    // parser consumes are recorded for logNoMediaBody.
                    diagnosticInput = new DiagnosticCaptureInputStream(responseBody, 8 * 1024);
                    responseBody = diagnosticInput;
                }
                try {
                    checkHttpStatus(response);
                } catch (IOException statusFailure) {
                    // On an HTTP error, the unread body is pulled into the capture so the catch
                    // below can log it. diagnosticInput is null when capture is off, and
                    // drainStream then does nothing.
                    drainStream(diagnosticInput);
                    throw statusFailure;
                }
                result =
                        responseProcessor.process(
                                        responseBody,
                                        seekGeneration);
            }
        } catch (IOException parseOrReadFailure) {
            // Cancelling the call on a seek, format change or retarget makes the read fail.
            // Whenever the generations have moved, the failure is therefore reported as
            // superseded, with the read error kept as the cause.
            if (isSuperseded(
                    seekGeneration, selectionGeneration, requestPlanGeneration)) {
                throw new RequestSupersededException(
                        "SABR request was superseded by seek, format change or media retarget",
                        parseOrReadFailure);
            }
            logNoMediaBody(
                    requestNumber,
                    "parse-or-read-error="
                            + parseOrReadFailure
                                    .getClass()
                                    .getSimpleName(),
                    diagnosticInput);
            throw parseOrReadFailure;
        } finally {
            // compareAndSet clears only this request's entry and never a different call.
            activeCall.compareAndSet(activeRequest, null);
        }
        if (isSuperseded(
                seekGeneration, selectionGeneration, requestPlanGeneration)) {
            // The generations are re-read after the call ended, since a seek, selection or
            // retarget may have happened while the response was being processed.
            throw new RequestSupersededException("SABR response belongs to an obsolete request plan", null);
        }
        // Elapsed time runs from just before execute to the end of parsing, so it includes
        // connection setup and processing time.
        updateBandwidthEstimate(
                result,
                System.nanoTime() - startedNanos);
        if (!result.hasCompletedMedia()) {
            logNoMediaBody(
                    requestNumber, "no-completed-media", diagnosticInput);
        }

        // Control events are applied before the demand counters are updated, so a redirect, policy
        // or context change reaches the next request. If an event or the protection check throws,
        // updateDemandsAfterResponse is skipped for this response.
        state.onResponseReceived();
        handleControlEvents(result);
        checkProtectionStatus(result);
        updateDemandsAfterResponse(batch, result);

        SabrDiagnostics.log(
                "SESSION",
                "video="
                        + config
                                .getVideoId()
                        + " response rn="
                        + requestNumber
                        + " "
                        + result);
        SabrDiagnostics.recordResponse(config.getVideoId(), requestNumber, result);
        notifyListener(
                target -> target.onResponse(requestNumber, result));
        notifyStateChanged();
    }

    /**
     * Diagnostic only. Reading stops once the 8 KiB capture has overflowed, or when the stream
     * returns -1 or 0.
     */
    private static void drainStream(DiagnosticCaptureInputStream stream) {
        if (stream == null) {
            return;
        }
        byte[] buffer = new byte[1024];
        try {
            // Reads the rest of the body into the diagnostic capture until it is full or exhausted.
            while ((!stream.isTruncated())
                    && (stream.read(buffer, 0, 1024) > 0)) {
                // The content is intentionally discarded.
            }
        } catch (IOException ignored) {
            // Draining is best effort only.
        }
    }

    /**
     * Called under demandLock for a queued or joined demand. It returns a plan only when a request
     * without media demands is in flight for the same seek, selection and plan generations, and
     * that request's player time is at least 30 s away. The plan reserves a new
     * requestPlanGeneration, which supersedes the request, and the retargeted flag limits each
     * call to one retarget. With the request at 0 ms, a demand at 45 000 ms retargets; one at 10
     * 000 ms does not.
     */
    private InitializationRetarget planInitializationRetarget(
            SabrDemand demand, boolean selectionChanged) {
        // Format changes already advance selectionGeneration and cancel obsolete work. The
        // retarget below only applies to an active request without media demands whose player
        // time is far away from the new demand.
        if (selectionChanged || !demand.isMedia()) {
            return null;
        }
        ActiveHttpCall active = activeCall.get();
        if ((active == null)
                || active.hasMediaDemands
                || (active.seekGeneration != demand.getSeekGeneration())
                || (active.selectionGeneration
                        != selectionGeneration.get())
                || (active.requestPlanGeneration
                        != requestPlanGeneration.get())) {
            return null;
        }
        long delta =
                absoluteDifference(
                        active.playerTimeMs,
                        demand.getPlayerTimeMs());
        if (delta < INITIALIZATION_RETARGET_JUMP_MS) {
            return null;
        }
        if (!active.retargeted.compareAndSet(false, true)) {
            return null;
        }
        return new InitializationRetarget(
                active, delta, nextRequestPlanGeneration());
    }

    private static long absoluteDifference(long first, long second) {
        return first >= second ? first - second : second - first;
    }

    /**
     * compareAndSet gives every concurrent caller a distinct value. Reaching Long.MAX_VALUE throws
     * instead of wrapping to a negative value.
     */
    private long nextRequestPlanGeneration() {
        long value;
        do {
            value = requestPlanGeneration.get();
            if (value == Long.MAX_VALUE) {
                throw new IllegalStateException("requestPlanGeneration overflow");
            }
        } while (!requestPlanGeneration.compareAndSet(value, value + 1L));
        return value + 1L;
    }

    /**
     * Same overflow-checked increment, applied to the selection generation.
     */
    private long nextSelectionGeneration() {
        long value;
        do {
            value = selectionGeneration.get();
            if (value == Long.MAX_VALUE) {
                throw new IllegalStateException("selectionGeneration overflow");
            }
        } while (!selectionGeneration.compareAndSet(value, value + 1L));
        return value + 1L;
    }

    /**
     * Throws for null, for a subscription from another session and for a cancelled subscription.
     * The InterruptedIOException for a cancelled one says whether it was closed or superseded by a
     * format change.
     */
    @SneakyThrows
    private void checkSubscription(DemandSubscription subscription) {
        DemandSubscription nonNullSubscription =
                Objects.requireNonNull(subscription, "subscription");
        if (nonNullSubscription.session != this) {
            throw new IllegalArgumentException(
                    "Demand subscription belongs to another SABR session");
        }
        if (nonNullSubscription.isCancelled()) {
            throw nonNullSubscription.buildCancellation();
        }
    }

    /** Builds an endpoint URL with the query parameters required by the SABR server. */
    private static String buildEndpointUrl(
            String baseUrl, String sessionId, String clientVersion, int requestNumber) {
        // alr=yes is added only if absent, while cpn, cver and rn are always replaced, so those
        // three appear exactly once. For request 5, a base query rn=1&x=2 becomes
        // x=2&alr=yes&cpn=S&cver=V&rn=5, where S and V are the session id and client version.
        String endpoint = addQueryParamIfAbsent(baseUrl, "alr", "yes");
        endpoint = replaceQueryParam(endpoint, "cpn", sessionId);
        endpoint = replaceQueryParam(endpoint, "cver", clientVersion);
        endpoint = replaceQueryParam(endpoint, "rn", String.valueOf(requestNumber));
        return endpoint;
    }

    private static String addQueryParamIfAbsent(String url, String name, String value) {
        if (hasQueryParam(url, name)) {
            return url;
        }
        return appendQueryParam(url, encode(name) + "=" + encode(value));
    }

    /**
     * Keeps the existing query and fragment. '?' is always written, '&' only when the query is
     * non-empty and does not already end with one, and the fragment goes back at the end:
     * 'p?a=1#f' plus 'b=2' gives 'p?a=1&b=2#f'.
     */
    private static String appendQueryParam(String url, String parameter) {
        UrlParts parts = UrlParts.parse(url);
        StringBuilder builder = new StringBuilder(parts.base);
        builder.append('?');
        if (!parts.query.isEmpty()) {
            builder.append(parts.query);
            if (!parts.query.endsWith("&")) {
                builder.append('&');
            }
        }
        return builder.append(parameter).append(parts.fragment).toString();
    }

    /** Removes every occurrence of the parameter and appends it once with the new value. */
    private static String replaceQueryParam(String url, String name, String value) {
        UrlParts parts = UrlParts.parse(url);
        StringBuilder query = new StringBuilder();
        if (!parts.query.isEmpty()) {
            // Limit -1 keeps the empty pieces produced by '&&' or a trailing '&', and they are
            // dropped here. A parameter is removed when its key equals the name literally or after
            // URL decoding.
            for (String parameter : parts.query.split("&", -1)) {
                if (!parameter.isEmpty() && !keyMatches(queryKey(parameter), name)) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    query.append(parameter);
                }
            }
        }
        if (query.length() > 0) {
            query.append('&');
        }
        // Name and value are URL-encoded, so a value containing '&' or '=' cannot split the query.
        query.append(encode(name)).append('=').append(encode(value));
        return parts.base + "?" + query + parts.fragment;
    }

    /**
     * A bare key without '=' counts as present, so a lone 'alr' stops alr=yes from being added.
     */
    private static boolean hasQueryParam(String url, String name) {
        UrlParts parts = UrlParts.parse(url);
        if (parts.query.isEmpty()) {
            return false;
        }
        for (String parameter : parts.query.split("&", -1)) {
            if (keyMatches(queryKey(parameter), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns everything before the first '=', or the whole parameter when it has none.
     */
    private static String queryKey(String parameter) {
        int separatorIndex = parameter.indexOf('=');
        if (separatorIndex < 0) {
            return parameter;
        }
        return parameter.substring(0, separatorIndex);
    }

    /**
     * Also matches percent-encoded keys, so 'c%70n' decodes to 'cpn'. A key that cannot be
     * decoded, such as one with a stray '%', does not match.
     */
    private static boolean keyMatches(String key, String name) {
        if (key.equals(name)) {
            return true;
        }
        try {
            return URLDecoder.decode(key, "UTF-8").equals(name);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * URLEncoder uses form encoding, which writes a space as '+'. Replacing '+' with %20 turns it
     * into percent-encoding. A literal '+' in the input is already encoded as %2B, so the replace
     * cannot touch it.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new IllegalStateException("UTF-8 is not available", e);
        }
    }

    /** Builds the transport request including headers and body. */
    private SabrTransport.Request buildRequest(String endpoint, byte[] body) {
        final SabrSessionConfig.ClientInfo client = config.getClientInfo();
        // The body is protobuf and the response is read as a UMP stream. Identity encoding asks
        // the server not to compress, so the body bytes reach the parser unchanged. User-Agent is
        // set only when the client info has one.
        SabrTransport.Request.Builder requestBuilder = SabrTransport.Request.newBuilder(endpoint, body)
                .header("Content-Type", "application/x-protobuf")
                .header("Accept", "application/vnd.yt-ump")
                .header("Accept-Encoding", "identity");
        if (client.hasUserAgent()) {
            requestBuilder.header("User-Agent", client.getUserAgent());
        }
        return requestBuilder.build();
    }

    /** Fails with the HTTP status and the server-provided message if the response is not successful. */
    private static void checkHttpStatus(SabrTransport.Response response) throws HttpStatusException {
        // Every unsuccessful status becomes an HttpStatusException, whose retryable flag
        // isRetryable consults later.
        if (!response.isSuccessful()) {
            throw new HttpStatusException(response.getStatusCode(), response.getStatusMessage());
        }
    }

    /**
     * Passes the known end time from FORMAT_INITIALIZATION_METADATA for the matching track to the
     * segment store.
     */
    private void applyFormatInitialization(FormatInitializationMetadata metadata) {
        // Metadata without a format id or end time, a non-positive end time, a format id that
        // cannot be parsed and a format missing from the catalog are all ignored silently. Lookup
        // tries the exact key first, then itag plus last-modified. The end time is stored under
        // the key of the catalog track that was found.
        if ((metadata == null)
                || !metadata.hasFormatId()
                || !metadata.hasEndTimeMs()) {
            return;
        }
        long endTimeMs = metadata.getEndTimeMs();
        if (endTimeMs <= 0L) {
            return;
        }
        SabrFormatKey metadataKey;
        try {
            metadataKey = SabrFormatKey.fromFormatId(metadata.getFormatId());
        } catch (RuntimeException ignored) {
            return;
        }
        SabrTrackCatalog.Track exactTrack =
                config.getTrackCatalog().findTrack(metadataKey);
        if (exactTrack == null) {
            exactTrack =
                    config.getTrackCatalog()
                            .findTrackByItag(
                                    metadata.getFormatId().getItag(),
                                    metadata.getFormatId().getLastModified());
        }
        if (exactTrack == null) {
            return;
        }
        segmentStore.setKnownEndTime(exactTrack.getKey(), endTimeMs);
    }

    /**
     * Processes control events before another HTTP request may be sent, so a redirect or context
     * update affects the very next request.
     */
    private void handleControlEvents(SabrResponseResult result) throws IOException {
        // Events are applied in arrival order, and each is reported to the listener first.
        // SABR_ERROR and RELOAD_PLAYER_RESPONSE throw, which skips the remaining events of this
        // response and hands the exception to recoverFromFailure. After every event is applied,
        // the state's failure check runs, and a COMPLETE protocol state completes the session.
        for (SabrResponseResult.ControlEvent event : result.getControlEvents()) {
            notifyListener(callback -> callback.onControlEvent(event));
            switch (event.getType()) {
                case SABR_ERROR:
                    handleSabrError(event.getPayload(SabrError.class));
                    break;
                case FORMAT_INITIALIZATION_METADATA:
                    applyFormatInitialization(event
                                    .getPayload(
                                            FormatInitializationMetadata
                                                    .class));
                    break;
                case NEXT_REQUEST_POLICY:
                    state.applyNextRequestPolicy(
                            event.getPayload(
                                    NextRequestPolicy
                                            .class));
                    break;
                case SABR_CONTEXT_UPDATE:
                    state.applyContextUpdate(
                            event.getPayload(
                                    SabrContextUpdate
                                            .class));
                    break;
                case SABR_CONTEXT_SENDING_POLICY:
                    state.applyContextSendingPolicy(event
                                    .getPayload(
                                            SabrContextSendingPolicy
                                                    .class));
                    break;
                case SABR_REDIRECT:
                    state.applyRedirect(
                            event.getPayload(
                                    SabrRedirect
                                            .class));
                    SabrDiagnostics.log(
                            "CONTROL",
                            "video="
                                    + config.getVideoId()
                                    + " redirect endpoint="
                                    + SabrDiagnostics
                                            .redactUrl(
                                                    state.getUrl()));
                    break;
                case REQUEST_CANCELLATION_POLICY:
                    state.setRequestCancellationPolicy(event.getPayload(RequestCancellationPolicy.class));
                    break;
                case STREAM_PROTECTION_STATUS:
                    state.setStreamProtectionStatus(
                            event.getPayload(
                                    StreamProtectionStatus
                                            .class));
                    break;
                case SABR_SEEK:
                    handleSeek(event.getPayload(SabrSeek.class));
                    break;
                case RELOAD_PLAYER_RESPONSE:
                    reloadPlayer(event
                                    .getPayload(
                                            ReloadPlaybackContext
                                                    .class));
                    break;
                case END_OF_TRACK:
                    endOfTrack = true;
                    notifyListener(Listener::onEndOfTrack);
                    break;
                case LIVE_METADATA:
                case FORMAT_SELECTION_CONFIG:
                case PLAYBACK_START_POLICY:
                case REQUEST_IDENTIFIER:
                case START_BANDWIDTH_SAMPLING:
                case PAUSE_BANDWIDTH_SAMPLING:
                case SNACKBAR_MESSAGE:
                    // These events need no handling here.
                    break;
                // An unknown type throws IllegalStateException, which runWorkerLoop's
                // RuntimeException handler turns into a failed session.
                default:
                    throw new IllegalStateException("Unhandled SABR event type: " + event.getType());
            }
        }
        state.throwIfFailed();
        if (state.getState() == SabrProtocolState.State.COMPLETE) {
            completeSession();
        }
    }

    /** Applies a server-directed seek and reports it to the listener. */
    private void handleSeek(SabrSeek seek) {
        // Unlike seek, this neither cancels a call nor drops pending media demands. It only
        // advances the protocol state and notifies the listener.
        long seekGeneration = state.applySeek(seek);
        notifyListener(callback -> callback.onSeek(seekGeneration, seek));
    }

    /** Removes demands that are already stored or lie beyond the known media end. */
    private void removeSatisfiedDemands() {
        // The caller must hold demandLock. Removing an entry does not cancel its subscriptions;
        // their consumers keep waiting in the store, which decides the outcome.
        Iterator<PendingDemand> iterator = pendingDemands.iterator();
        while (iterator.hasNext()) {
            PendingDemand pending = iterator.next();
            if (segmentStore.findSegment(
                                            pending.demand) != null) {
                iterator.remove();
            } else if (segmentStore.isPastKnownEnd(
                    pending.demand)) {
                // Such a demand is beyond the known media end and can never receive progress.
                iterator.remove();
            }
        }
    }

    /**
     * Under demandLock, drops satisfied demands, charges one request to every remaining demand and
     * copies it, so the worker can use the batch without the lock while consumers change the live
     * entries. Exceeding maxRequestsPerDemand throws before any request is sent: with a maximum of
     * 5, the sixth collection of the same unfilled demand throws. The batch may be empty when the
     * worker woke only to buffer.
     */
    private DemandBatch collectDemandBatch() throws DemandLimitExceededException {
        synchronized (demandLock) {
            removeSatisfiedDemands();
            List<PendingDemand> demands =
                    new ArrayList<>(pendingDemands.size());
            for (PendingDemand demand : pendingDemands) {
                int nextRequestCount =
                        demand.requestCount + 1;
                demand.requestCount = nextRequestCount;
                if (nextRequestCount
                        > config.getMaxRequestsPerDemand()) {
                    throw new DemandLimitExceededException(
                            "Maximum SABR requests exceeded for "
                                    + demand.demand
                                    + ": maximum="
                                    + config.getMaxRequestsPerDemand());
                }
                demands.add(demand.copy());
            }
            return new DemandBatch(
                    demands,
                    selectionGeneration.get(),
                    requestPlanGeneration.get());
        }
    }

    /** Updates the per-demand counters after a response and enforces their limits. */
    private void updateDemandsAfterResponse(DemandBatch batch, SabrResponseResult result)
            throws DemandLimitExceededException {
        // Applies one response to every demand still pending, whether or not the response
        // concerned it. Completed media resets the no-media counters. A response with neither
        // completed media nor progress increments them, and exceeding maxResponsesWithoutMedia
        // throws, while partial progress leaves them unchanged. A demand whose request budget is
        // used up and which is still not stored throws here, right after its last allowed
        // response; with a maximum of 5, that is after the fifth.
        synchronized (demandLock) {
            removeSatisfiedDemands();
            boolean completedMedia = result.getCompletedSegmentCount() > 0;
            boolean mediaProgress = result.hasMediaProgress();
            for (PendingDemand pending : pendingDemands) {
                if (completedMedia) {
                    pending.responsesWithoutMedia = 0;
                } else if (!mediaProgress) {
                    pending.responsesWithoutMedia = pending.responsesWithoutMedia + 1;
                    if (pending.responsesWithoutMedia > config.getMaxResponsesWithoutMedia()) {
                        throw new DemandLimitExceededException(
                                "Too many SABR responses without media for "
                                        + pending.demand
                                        + ": maximum="
                                        + config.getMaxResponsesWithoutMedia());
                    }
                }
                if (pending.requestCount >= config.getMaxRequestsPerDemand()
                        && segmentStore.findSegment(pending.demand) == null) {
                    throw new DemandLimitExceededException(
                            "Demand was not completed after "
                                    + pending.requestCount
                                    + " SABR requests: "
                                    + pending.demand);
                }
            }
            demandLock.notifyAll();
        }
    }

    /** Passes the player time of the last media demand in the batch to the protocol state. */
    private void applyMediaTimeFromBatch(DemandBatch batch) {
        // The batch is in submission order, so the last media demand wins: media demands at 10 000
        // ms and then 4 000 ms set the state to 4 000. A batch without media demands leaves the
        // player time unchanged.
        SabrDemand latestMediaDemand = null;
        for (PendingDemand pending : batch.demands) {
            SabrDemand demand = pending.demand;
            if (demand.isMedia()) {
                latestMediaDemand = demand;
            }
        }
        if (latestMediaDemand != null) {
            state.setPlayerTimeMs(latestMediaDemand.getPlayerTimeMs());
        }
    }

    /** Compares the request inputs visible at cancellation/response boundaries. */
    private boolean isSuperseded(
            long seekGeneration, long selectionGeneration, long requestPlanGeneration) {
        // Compares the request's stamps with the current values. A difference in any one of the
        // three means the request no longer matches what consumers want.
        return (seekGeneration != state.getSeekGeneration())
                || (selectionGeneration != this.selectionGeneration.get())
                || (requestPlanGeneration != this.requestPlanGeneration.get());
    }

    /** Checks the buffer across all selected audio/video formats. */
    private boolean isBufferSufficient() {
        // Every selected format must have enough buffer. With neither audio nor video selected,
        // the result is false, so waitForWork treats buffering as needed.
        boolean sufficient = true;
        boolean evaluated = false;
        SabrFormatKey audio = state.getAudioFormat();
        if (audio != null) {
            evaluated = true;
            sufficient &= segmentStore.hasSufficientBuffer(audio);
        }
        SabrFormatKey video = state.getVideoFormat();
        if (video != null) {
            evaluated = true;
            sufficient &= segmentStore.hasSufficientBuffer(video);
        }
        return evaluated && sufficient;
    }

    /** Recovers, fails or schedules retry according to the classified error. */
    private boolean recoverFromFailure(IOException failure) {
        // Decides in this order. Storage errors go to storage recovery. Reload-required errors
        // fail the session. Token errors refresh the token. HTTP 401 and 403 also refresh it,
        // while 404 and 410 fail with reload-required. Demand-limit errors refresh while attempts
        // remain, else fail. Incomplete media retries on its own counter. Errors that are not
        // retryable fail. Everything else is a counted retry with backoff. Returns false when the
        // worker must stop.
        SabrDiagnostics.warn(
                "RECOVERY",
                "video="
                        + config.getVideoId()
                        + " classify="
                        + failure
                                .getClass()
                                .getSimpleName()
                        + " message="
                        + failure.getMessage());
        if (failure instanceof SabrStorageException) {
            return recoverFromStorage(
                    (SabrStorageException) failure);
        }
        if (failure instanceof PlayerReloadRequiredException) {
            failSession(failure);
            return false;
        }
        if (failure instanceof PoTokenRefreshRequiredException) {
            return refreshPoToken(
                    (PoTokenRefreshRequiredException)
                            failure);
        }
        if (failure instanceof HttpStatusException) {
            HttpStatusException httpFailure =
                    (HttpStatusException) failure;
            int statusCode = httpFailure.getStatusCode();
            // 401 and 403 are treated as a possibly expired PO token before the generic HTTP
            // classification below.
            if ((statusCode == 401) || (statusCode == 403)) {
                return refreshPoToken(
                        new PoTokenRefreshRequiredException(
                                PoTokenRecoveryReason
                                        .HTTP_UNAUTHORIZED,
                                "SABR HTTP "
                                        + httpFailure
                                                .getStatusCode()
                                        + " may be caused by expired PO token"));
            }
            if (statusCode == 404 || statusCode == 410) {
                failSession(PlayerReloadRequiredException.forHttpStatus(httpFailure));
                return false;
            }
        }
        if (failure
                instanceof DemandLimitExceededException) {
            if (config.hasPoTokenProvider()
                    && (poTokenRefreshAttempts
                            < MAX_POTOKEN_REFRESH_ATTEMPTS)) {
                // A demand that never completes is treated as a possibly rejected PO token.
                return refreshPoToken(
                        new PoTokenRefreshRequiredException(
                                PoTokenRecoveryReason
                                        .MEDIA_DEMAND_STALLED,
                                failure.getMessage()));
            }
            failSession(
                    PlayerReloadRequiredException.forDemandLimit(
                            failure));
            return false;
        }
        if (failure
                instanceof
                SabrMediaAssembler
                        .IncompleteMediaResponseException) {
            return retryIncompleteMedia(
                    (SabrMediaAssembler
                                    .IncompleteMediaResponseException)
                            failure);
        }
        if (!isRetryable(failure)) {
            failSession(failure);
            return false;
        }
        // With a limit of 3, the first three failures in a row schedule 500, 1000 and 2000 ms,
        // capped by the configured maximum, and the fourth fails the session.
        consecutiveFailures++;
        if (consecutiveFailures
                > MAX_CONSECUTIVE_FAILURES) {
            failSession(
                    new IOException(
                            "Maximum consecutive SABR failures exceeded",
                            failure));
            return false;
        }
        long backoff =
                computeBackoffDelay(
                        consecutiveFailures);
        try {
            // The backoff is kept in the protocol state. waitForWork reads it through
            // getBackoffRemainingMillis before the next request.
            state.scheduleRetry(backoff);
        } catch (RuntimeException scheduleFailure) {
            failSession(
                    new IOException(
                            "Could not schedule SABR retry",
                            scheduleFailure));
            return false;
        }
        notifyListener(
                target ->
                        emitRequestFailure(
                                failure,
                                backoff,
                                target));
        notifyStateChanged();
        return true;
    }

    /**
     * Always throws from inside handleControlEvents. While a provider exists and attempts remain,
     * it throws a token-refresh exception that recoverFromFailure turns into a refresh. Otherwise
     * it throws a reload-required error that fails the session.
     */
    @SneakyThrows
    private void handleSabrError(SabrError error) {
        if (config.hasPoTokenProvider()
                && (poTokenRefreshAttempts
                        < MAX_POTOKEN_REFRESH_ATTEMPTS)) {
            String errorType = error.hasType() ? error.getType() : "unknown";
            String errorCode = error.hasCode() ? String.valueOf(error.getCode()) : "unknown";
            throw new PoTokenRefreshRequiredException(
                    PoTokenRecoveryReason.SABR_ERROR,
                    "SABR_ERROR received: type="
                            + errorType
                            + ", code="
                            + errorCode);
        }
        throw PlayerReloadRequiredException.forSabrError(error);
    }

    /**
     * Asks the configured provider for a token that differs from the current one. A missing
     * provider, exhausted attempts, a provider exception, or a null, empty or unchanged token
     * fails the session with reload-required. On success, the attempt count rises, the token is
     * stored, the protocol state is reset and all retry and per-demand counters are cleared. The
     * listener receives the attempt number with zero backoff.
     */
    private boolean refreshPoToken(
            PoTokenRefreshRequiredException refreshException) {
        String currentToken = state.getPoToken();
        int attempt = poTokenRefreshAttempts + 1;
        SabrDiagnostics.log(
                "TOKEN",
                "video="
                        + config.getVideoId()
                        + " refresh requested reason="
                        + refreshException.getReason()
                        + " attempt="
                        + attempt
                        + "/"
                        + MAX_POTOKEN_REFRESH_ATTEMPTS
                        + " oldPresent="
                        + (currentToken != null
                                && !currentToken.isEmpty())
                        + " oldLength="
                        + (currentToken != null ? currentToken.length() : -1)
                        + " oldId="
                        + SabrDiagnostics.tokenFingerprint(
                                currentToken));
        if (!config.hasPoTokenProvider()) {
            SabrDiagnostics.warn(
                    "TOKEN",
                    "video="
                            + config.getVideoId()
                            + " refresh failed: handler is absent");
            failSession(
                    PlayerReloadRequiredException.forPoTokenFailure(
                            refreshException,
                            "PO token refresh handler is not configured"));
            return false;
        }
        if (poTokenRefreshAttempts
                >= MAX_POTOKEN_REFRESH_ATTEMPTS) {
            SabrDiagnostics.warn(
                    "TOKEN",
                    "video="
                            + config.getVideoId()
                            + " refresh failed: attempts exhausted");
            failSession(
                    PlayerReloadRequiredException.forPoTokenFailure(
                            refreshException,
                            "Maximum PO token refresh count exceeded"));
            return false;
        }
        final String refreshedToken;
        try {
            refreshedToken =
                    config
                            .getPoTokenProvider()
                            .refreshToken(
                                    config.getVideoId(),
                                    currentToken);
        } catch (IOException providerFailure) {
            SabrDiagnostics.error(
                    "TOKEN",
                    "video=" + config.getVideoId() + " provider failed",
                    providerFailure);
            failSession(
                    PlayerReloadRequiredException.forPoTokenFailure(
                            providerFailure,
                            "Unable to refresh PO token"));
            return false;
        }
        if (refreshedToken != null
                && !refreshedToken.isEmpty()) {
            // An unchanged token is treated as failure, since the next request would carry the
            // same token that led to the refresh.
            if (refreshedToken.equals(currentToken)) {
                SabrDiagnostics.warn(
                        "TOKEN",
                        "video="
                                + config.getVideoId()
                                + " refresh failed: provider returned same token");
                failSession(
                        PlayerReloadRequiredException.forPoTokenFailure(
                                refreshException,
                                "PO token provider returned the same token"));
                return false;
            }
            poTokenRefreshAttempts = attempt;
            state.setPoToken(
                    refreshedToken);
            SabrDiagnostics.log(
                    "TOKEN",
                    "video="
                            + config.getVideoId()
                            + " token replaced attempt="
                            + poTokenRefreshAttempts
                            + " oldLength="
                            + (currentToken != null ? currentToken.length() : -1)
                            + " newLength="
                            + refreshedToken.length()
                            + " oldId="
                            + SabrDiagnostics.tokenFingerprint(
                                            currentToken)
                            + " newId="
                            + SabrDiagnostics.tokenFingerprint(
                                            refreshedToken));
            // Reset protocol state so the next request starts a fresh SABR exchange.
            state.reset();
            emptyAttestationCount = 0;
            consecutiveFailures = 0;
            incompleteMediaRetries = 0;
            resetDemandStateForToken();
            notifyListener(
                    target ->
                            emitPoTokenRefresh(
                                    refreshException,
                                    target));
            notifyStateChanged();
            return true;
        }
        SabrDiagnostics.warn(
                "TOKEN",
                "video="
                        + config.getVideoId()
                        + " refresh failed: provider returned empty");
        failSession(
                PlayerReloadRequiredException.forPoTokenFailure(
                        refreshException,
                        "PO token provider returned no token"));
        return false;
    }

    /**
     * Uses a counter separate from consecutiveFailures but with the same limit. Three incomplete
     * responses in a row are retried after 500, 1000 and 2000 ms, and the fourth fails the session
     * with reload-required. The counter is cleared after any successful request.
     */
    private boolean retryIncompleteMedia(
            SabrMediaAssembler.IncompleteMediaResponseException failure) {
        incompleteMediaRetries++;
        if (incompleteMediaRetries
                > MAX_CONSECUTIVE_FAILURES) {
            failSession(PlayerReloadRequiredException.forIncompleteMedia(failure));
            return false;
        }
        long backoff =
                computeBackoffDelay(
                        incompleteMediaRetries);
        try {
            state.scheduleRetry(backoff);
        } catch (RuntimeException scheduleFailure) {
            failSession(
                    new IOException(
                            "Could not schedule incomplete-media SABR retry",
                            scheduleFailure));
            return false;
        }
        notifyListener(
                target ->
                        emitIncompleteMediaRetry(
                                failure,
                                backoff,
                                target));
        notifyStateChanged();
        return true;
    }

    /** Fails all blocked consumers with the terminal public failure type. */
    private void failSession(Throwable error) {
        // Failures after close are ignored so a closed session never turns into FAILED, and a
        // failure that is already stored is kept, so the session fails once.
        if (closed.get() || lifecycle == Lifecycle.CLOSED || failure != null) {
            return;
        }
        // Throwables that are not IOExceptions are wrapped, so getFailure and checkLifecycle only
        // ever deal in IOException.
        IOException terminal =
                error instanceof IOException
                        ? (IOException) error
                        : new IOException("SABR session failed", error);
        failure = terminal;
        state.onError(terminal);
        // Consumers block inside the store, so the failure is handed to the store as well as to
        // the protocol state.
        segmentStore.fail(terminal);
        setLifecycle(Lifecycle.FAILED);
        // The lifecycle is already FAILED, so when the cancelled read surfaces, the worker's next
        // checkLifecycle in waitForWork throws and ends the loop.
        cancelActiveCall();
        notifyListener(target -> target.onError(terminal));
        notifyStateChanged();
    }

    /** Marks the protocol state and the segment store as complete. */
    private void completeSession() {
        // May be reached from the worker loop or from the end of handleControlEvents. A repeat
        // call, or one after close, does nothing.
        if (lifecycle == Lifecycle.COMPLETE || lifecycle == Lifecycle.CLOSED) {
            return;
        }
        state.markComplete();
        segmentStore.markComplete();
        setLifecycle(Lifecycle.COMPLETE);
        notifyListener(Listener::onSessionCompleted);
        notifyStateChanged();
    }

    /** Cancels only the currently active HTTP call, if any. */
    private void cancelActiveCall() {
        // Reads the call without clearing it. executeRequest's finally block clears it once
        // execute returns or throws.
        ActiveHttpCall active = activeCall.get();
        if (active != null) {
            active.call.cancel();
        }
    }

    /** Cancels an in-flight request when its selected-format generation has become stale. */
    private void cancelStaleCall() {
        // A call stamped with the current selection generation keeps running.
        ActiveHttpCall active = activeCall.get();
        if ((active != null)
                && (active.selectionGeneration != selectionGeneration.get())) {
            active.call.cancel();
        }
    }

    /** Rejects media demands of a stale seek generation. */
    @SneakyThrows
    private void checkDemandSeekGeneration(SabrDemand demand) {
        // Non-media demands are never rejected here, whatever seek generation they carry.
        if (demand.isMedia()) {
            long currentSeekGeneration = state.getSeekGeneration();
            if (demand.getSeekGeneration()
                    != currentSeekGeneration) {
                throw new SabrSegmentStore.StaleDemandException(
                        "Demand belongs to stale seek generation: demand="
                                + demand
                                        .getSeekGeneration()
                                + ", current="
                                + currentSeekGeneration);
            }
        }
    }

    /** Applies an explicit demand-side selection change before a request plan reads itags. */
    private boolean applyDemandSelection(SabrDemand demand) {
        // Runs under demandLock from submitDemand. A demand for the format already selected
        // changes nothing. Otherwise the state switches format, end of track is cleared, the
        // selection generation advances, and pending demands of the same media type for any other
        // format are superseded. Any demand that is not audio is treated as video. A true result
        // makes submitDemand cancel the stale call and notify the store.
        SabrFormatKey requested = demand.getFormatKey();
        SabrFormatKey current =
                demand.isAudio()
                        ? state.getAudioFormat()
                        : state.getVideoFormat();
        if (requested.equals(current)) {
            return false;
        }
        if (demand.isAudio()) {
            state.selectAudioFormat(requested);
        } else {
            state.selectVideoFormat(requested);
        }
        endOfTrack = false;
        nextSelectionGeneration();
        // Pending demands for the replaced format of the same media type can no longer be served.
        cancelOtherFormatDemands(demand.isAudio(), requested);
        SabrDiagnostics.log(
                "SELECTION",
                "video="
                        + config.getVideoId()
                        + " demand changed "
                        + (demand.isAudio() ? "audio" : "video")
                        + " from="
                        + current
                        + " to="
                        + requested
                        + " generation="
                        + selectionGeneration.get());
        return true;
    }

    /**
     * Marks pending demands of the given media type whose format differs from {@code
     * replacementKey} as superseded and removes them from the queue.
     */
    private void cancelOtherFormatDemands(boolean audio, SabrFormatKey replacementKey) {
        // The caller holds demandLock. superseded is volatile because consumers read it through
        // isCancelled on other threads. Their subscriptions then report the format-change message.
        Iterator<PendingDemand> iterator = pendingDemands.iterator();
        while (iterator.hasNext()) {
            PendingDemand pending = iterator.next();
            SabrDemand demand = pending.demand;
            if (demand.isAudio() != audio
                    || demand.getFormatKey().equals(replacementKey)) {
                continue;
            }
            pending.superseded = true;
            iterator
                    .remove();
        }
    }

    /** Clears persisted response-level failure counters after a PO-token reset. */
    private void resetDemandStateForToken() {
        // Gives each pending demand a fresh request and no-media budget, so the limits count only
        // requests made with the new token.
        synchronized (demandLock) {
            for (PendingDemand demand : pendingDemands) {
                demand.requestCount = 0;
                demand.responsesWithoutMedia = 0;
            }
            demandLock.notifyAll();
        }
    }

    /** Resets request/no-media counters after storage recovery. */
    private void resetDemandStateForStorage() {
        // Same reset as for a new token, so demands are not charged for requests made before the
        // storage recovery.
        synchronized (demandLock) {
            for (PendingDemand demand : pendingDemands) {
                demand.requestCount = 0;
                demand.responsesWithoutMedia = 0;
            }
            demandLock.notifyAll();
        }
    }

    /** Drops one waiter of a shared pending demand and removes the demand with its last waiter. */
    private void releaseSubscription(DemandSubscription subscription) {
        // Drops one waiter. The entry is removed only with its last waiter and only while still
        // pending, so closing after the demand was served, superseded or dropped by a seek changes
        // no counts. Two consumers sharing an entry: the first close leaves subscriberCount 1 and
        // the demand queued, and the second removes it. The store is notified in every case,
        // including subscriptions without an entry.
        synchronized (demandLock) {
            PendingDemand pending = subscription.pendingDemand;
            if (pending != null && pendingDemands.contains(pending) && pending.subscriberCount > 0) {
                pending.subscriberCount = pending.subscriberCount - 1;
                if (pending.subscriberCount == 0) {
                    pendingDemands.remove(pending);
                }
            }
            demandLock.notifyAll();
        }
        segmentStore.onDemandsChanged();
    }

    /**
     * The reported attempt is the value of consecutiveFailures at the time the listener runs.
     */
    private void emitRequestFailure(
            IOException failure, final long backoffMillis, Listener target) {
        target.onRetryScheduled(
                failure,
                consecutiveFailures,
                backoffMillis);
    }

    /**
     * Reports the incomplete-media counter as the attempt, separately from ordinary failures.
     */
    private void emitIncompleteMediaRetry(
            SabrMediaAssembler.IncompleteMediaResponseException failure,
            final long backoffMillis,
            Listener target) {
        target.onRetryScheduled(
                failure,
                incompleteMediaRetries,
                backoffMillis);
    }

    /**
     * Reports the number of successful token replacements as the attempt, with zero backoff,
     * because a refresh schedules no delay.
     */
    private void emitPoTokenRefresh(
            PoTokenRefreshRequiredException refreshException, Listener target) {
        target.onRetryScheduled(
                refreshException,
                poTokenRefreshAttempts,
                0L);
    }

    /** Reports a server reload request to the listener and fails with a reload-required error. */
    private void reloadPlayer(ReloadPlaybackContext reloadContext) throws PlayerReloadRequiredException {
        // The listener receives the reload context before the exception, which recoverFromFailure
        // turns into a terminal FAILED state.
        notifyListener(target -> target.onReloadRequired(reloadContext));
        throw PlayerReloadRequiredException.forReload(
                reloadContext);
    }

    /** Safely calls one listener method without allowing listener exceptions to kill the worker. */
    private void notifyListener(ListenerCall call) {
        try {
            // Only RuntimeException is swallowed. An Error thrown by a listener still propagates.
            call.invoke(listener);
        } catch (RuntimeException ignored) {
            // A misbehaving listener must not interrupt the network pipeline.
        }
    }

    /** Writes diagnostic details about a response without completed media, if capture is enabled. */
    private void logNoMediaBody(int requestNumber, String reason, DiagnosticCaptureInputStream stream) {
        // Logs nothing when capture is off or no stream was wrapped. A body larger than the 8 KiB
        // capture is reported by size only, since the captured prefix would be incomplete.
        if (SabrDiagnostics.isBodyCaptureEnabled() && stream != null) {
            String message =
                    "video="
                            + config.getVideoId()
                            + " rn="
                            + requestNumber
                            + " reason="
                            + reason
                            + " readBytes="
                            + stream.getTotalRead();
            if (stream.isTruncated()) {
                SabrDiagnostics.log("NO_MEDIA_BODY", message + " body omitted: exceeds 8192 bytes");
                return;
            }
            SabrDiagnostics.logBody(message, stream.copyCaptured());
        }
    }

    /** Generates a random client playback nonce. */
    private static String generateSessionId() {
        // 16 characters from a 64-symbol alphabet give 96 random bits. SecureRandom makes the
        // value unpredictable.
        Random random = new SecureRandom();
        char[] value =
                new char
                        [16];
        for (int i = 0;
                i < value.length;
                i++) {
            value[i] =
                    CLIENT_PLAYBACK_NONCE_ALPHABET[
                            random.nextInt(
                                    CLIENT_PLAYBACK_NONCE_ALPHABET
                                            .length)];
        }
        return new String(value);
    }


    /**
     * The handle a consumer keeps for one submitted demand. pendingDemand is null for cache hits
     * and for demands past the known end. Otherwise it points at the shared entry whose
     * subscriberCount counted this handle. The handle counts as cancelled when it is closed itself
     * or when its entry is superseded by a format change, never because another consumer closed.
     */
    public static final class DemandSubscription implements AutoCloseable {
        private final SabrSession session;
        private final SabrDemand demand;
        private final PendingDemand pendingDemand;
        private final AtomicBoolean closed = new AtomicBoolean(false);

        private DemandSubscription(
                SabrSession session, SabrDemand demand, PendingDemand pendingDemand) {
            this.session = Objects.requireNonNull(session, "session");
            this.demand = Objects.requireNonNull(demand, "demand");
            this.pendingDemand = pendingDemand;
        }

        /**
         * The message depends on the cause: superseded by a format change, or closed by this
         * consumer.
         */
        private InterruptedIOException buildCancellation() {
            boolean superseded =
                    pendingDemand != null
                            && pendingDemand.superseded;
            return new InterruptedIOException(
                    (superseded
                                    ? "SABR demand was superseded by format change: "
                                    : "SABR demand subscription was cancelled: ")
                            + demand);
        }

        /**
         * Cancels only this subscription.
         *
         * <p>Deduplicated demands count their waiters. A shared demand stays pending until every
         * consumer has closed its subscription.</p>
         */
        @Override
        public void close() {
            // compareAndSet makes a second close a no-op, so each subscription decrements the
            // shared waiter count at most once.
            if (!closed.compareAndSet(false, true)) {
                return;
            }
            session.releaseSubscription(this);
        }

        /** Reports whether this subscription was closed or its demand was superseded. */
        public boolean isCancelled() {
            return closed.get()
                    || (pendingDemand != null
                            && pendingDemand.superseded);
        }
    }

    /**
     * Mutable queue entry shared by every subscription of a deduplicated demand. Apart from
     * superseded, its fields are read and written under demandLock. demand holds the most recently
     * joined SabrDemand.
     */
    private static final class PendingDemand {
        private SabrDemand demand;
        private int requestCount;
        private int responsesWithoutMedia;
        private int subscriberCount;
        private volatile boolean superseded;

        private PendingDemand(SabrDemand demand) {
            this.demand = Objects.requireNonNull(demand, "demand");
        }

        /**
         * Snapshot for a DemandBatch. subscriberCount is not copied, since the batch does not use
         * it.
         */
        private PendingDemand copy() {
            PendingDemand copy = new PendingDemand(demand);
            copy.requestCount = requestCount;
            copy.responsesWithoutMedia = responsesWithoutMedia;
            copy.superseded = superseded;
            return copy;
        }
    }

    /** Groups a demand set under the generations it was collected for. */
    private static final class DemandBatch {
        /**
         * hasMediaDemands is computed once from these demands and stored on the active call, where
         * planInitializationRetarget checks it.
         */
        private final List<PendingDemand> demands;
        private final long selectionGeneration;
        private final long requestPlanGeneration;
        private final boolean hasMediaDemands;

        private DemandBatch(List<PendingDemand> demands, long selectionGeneration, long requestPlanGeneration) {
            this.demands =
                    Objects.requireNonNull(demands, "pendingDemands");
            this.selectionGeneration = selectionGeneration;
            this.requestPlanGeneration = requestPlanGeneration;
            boolean media = false;
            for (PendingDemand pending : demands) {
                if (pending.demand.isMedia()) {
                    media = true;
                    break;
                }
            }
            this.hasMediaDemands = media;
        }
    }

    /** Metadata for a request currently blocked in the HTTP transport. */
    private static final class ActiveHttpCall {
        /**
         * Stamps one in-flight call with the generations and player time it was built for.
         * retargeted is an AtomicBoolean because several submitDemand threads may try to retarget
         * the same call, and only the first compareAndSet wins.
         */
        private final SabrTransport.Call call;
        private final long seekGeneration;
        private final long selectionGeneration;
        private final long requestPlanGeneration;
        private final boolean hasMediaDemands;
        private final long playerTimeMs;
        private final AtomicBoolean retargeted = new AtomicBoolean(false);

        private ActiveHttpCall(
                SabrTransport.Call call,
                long seekGeneration,
                long selectionGeneration,
                long requestPlanGeneration,
                boolean hasMediaDemands,
                long playerTimeMs) {
            this.call = Objects.requireNonNull(call, "call");
            this.seekGeneration = seekGeneration;
            this.selectionGeneration = selectionGeneration;
            this.requestPlanGeneration = requestPlanGeneration;
            this.hasMediaDemands = hasMediaDemands;
            this.playerTimeMs = playerTimeMs;
        }
    }

    /** One-shot re-targeting of an in-flight request without media demands. */
    private static final class InitializationRetarget {
        /**
         * Carries the call, the time jump and the newly reserved plan generation from inside
         * demandLock to the code after the lock, which logs and cancels.
         */
        private final ActiveHttpCall call;
        private final long deltaMs;
        private final long requestPlanGeneration;

        private InitializationRetarget(
                ActiveHttpCall call, long deltaMs, long requestPlanGeneration) {
            this.call = Objects.requireNonNull(call, "activeRequest");
            this.deltaMs = deltaMs;
            this.requestPlanGeneration = requestPlanGeneration;
        }
    }

    /** Signals that a request was made obsolete by a seek, selection change or retarget. */
    private static final class RequestSupersededException
            extends InterruptedIOException {
        /**
         * A subclass of InterruptedIOException that runWorkerLoop catches first, so it never
         * reaches recoverFromFailure. The cause is attached through initCause because
         * InterruptedIOException has no constructor that takes one. A null cause is accepted.
         */
        private RequestSupersededException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }
    }

    /**
     * Thrown by collectDemandBatch and updateDemandsAfterResponse. recoverFromFailure turns it
     * into a token refresh or a reload-required failure, never a plain retry.
     */
    public static final class DemandLimitExceededException extends IOException {
        /** Creates a typed session exception with a user-readable message. */
        public DemandLimitExceededException(String message) { super(message); }
    }

    /** Decides whether a failure may be retried with backoff. */
    private static boolean isRetryable(IOException failure) {
        // Reached only for failures that recoverFromFailure did not handle earlier. UMP and media
        // protocol errors are permanent. HTTP errors are retried only for the statuses listed in
        // HttpStatusException.
        if (failure instanceof PlayerReloadRequiredException) {
            return false;
        }
        if (failure instanceof DemandLimitExceededException) {
            return false;
        }
        if (failure
                instanceof
                SabrMediaAssembler
                        .IncompleteMediaResponseException) {
            return true;
        }
        if (failure
                instanceof UmpStreamReader.UmpProtocolException) {
            return false;
        }
        if (failure
                instanceof
                SabrMediaAssembler
                        .SabrMediaProtocolException) {
            return false;
        }
        if (failure instanceof HttpStatusException) {
            return ((HttpStatusException) failure).isRetryable();
        }
        // Other IO errors, such as read or connectivity errors, are treated as transient.
        return true;
    }

    /** Computes exponentially increasing millisecond-resolution backoff. */
    private long computeBackoffDelay(int attempt) {
        // Doubles from 500 ms per attempt, but jumps to the configured maximum once doubling would
        // exceed it, which also prevents overflow. With a 3000 ms maximum, attempts 1 to 4 give
        // 500, 1000, 2000 and 3000, because 2000 is above 1500. A zero or negative maximum still
        // yields 1 ms.
        long backoff = INITIAL_BACKOFF_MILLIS;
        for (int index = 1;
                index < attempt;
                index++) {
            if (backoff > config.getMaxBackoffMillis() / 2L) {
                backoff = config.getMaxBackoffMillis();
                break;
            }
            backoff *= 2L;
        }
        return Math.max(
                1L, Math.min(backoff, config.getMaxBackoffMillis()));
    }

    /** Updates the smoothed bandwidth estimate from one response and reports it to the state. */
    private void updateBandwidthEstimate(SabrResponseResult result, long elapsedNanos) {
        // Divides media bytes, not the total transfer, by the whole round time: bits per second =
        // bytes × 8 × 10^9 / nanoseconds. 250 000 media bytes in 0.5 s give 4 000 000 bps, and a
        // previous estimate of 2 000 000 becomes 0.75 × 2 000 000 + 0.25 × 4 000 000 = 2 500 000.
        // Responses with no bytes and zero elapsed time are skipped, so they never pull the
        // estimate down.
        long transferredBytes = result.getTotalBytes();
        long playbackBytes = result.getMediaBytes();
        if ((transferredBytes <= 0L)
                || (playbackBytes <= 0L)
                || (elapsedNanos <= 0L)) {
            return;
        }
        double bps =
                (playbackBytes * 8_000_000_000.0d)
                        / elapsedNanos;
        if (Double.isNaN(bps)
                || Double.isInfinite(bps)
                || (bps <= 0d)) {
            return;
        }
        long sample;
        // A sample at or above the long range is clamped to Long.MAX_VALUE. Smaller samples are at
        // least 1, so a stored estimate stays positive.
        if (bps >= Long.MAX_VALUE) {
            sample = Long.MAX_VALUE;
        } else {
            sample = Math.max(1L, Math.round(bps));
        }
        smoothedBandwidth =
                smoothedBandwidth < 0L
                        ? sample
                        : Math.round(
                                (smoothedBandwidth
                                                * 0.75d)
                                        + (sample
                                                * 0.25d));
        state.setBitsPerSecond(
                smoothedBandwidth);
    }

    /**
     * Requests a PO token refresh when attestation is required (status 3) or stays pending
     * (status 2) without media for several responses.
     */
    private void checkProtectionStatus(SabrResponseResult result)
            throws PoTokenRefreshRequiredException {
        // A response with a media part, or any status other than pending, resets the streak. Three
        // pending responses without media throw on the third, while a media part in the second
        // response restarts the count.
        StreamProtectionStatus status =
                result.getStreamProtectionStatus();
        boolean hasMedia =
                result.getMediaPartCount() > 0;
        if (status == null) {
            if (hasMedia) {
                emptyAttestationCount =
                        0;
            }
            return;
        }
        int statusValue =
                status.hasStatus()
                        ? status.getStatus()
                        : -1;
        if (statusValue
                == 3) {
            emptyAttestationCount =
                    0;
            throw new PoTokenRefreshRequiredException(
                    PoTokenRecoveryReason
                            .ATTESTATION_REQUIRED,
                    "SABR attestation is required");
        }
        if (statusValue
                != 2) {
            emptyAttestationCount =
                    0;
            return;
        }
        if (hasMedia) {
            emptyAttestationCount =
                    0;
            return;
        }
        emptyAttestationCount++;
        if (emptyAttestationCount
                >= EMPTY_ATTESTATION_LIMIT) {
            throw new PoTokenRefreshRequiredException(
                    PoTokenRecoveryReason
                            .ATTESTATION_PENDING_WITHOUT_MEDIA,
                    "SABR attestation remained pending without media for "
                            + emptyAttestationCount
                            + " responses");
        }
    }

    /**
     * Why a token refresh was requested. The value appears in the refresh log line.
     */
    private enum PoTokenRecoveryReason {
        ATTESTATION_REQUIRED,
        ATTESTATION_PENDING_WITHOUT_MEDIA,
        HTTP_UNAUTHORIZED,
        SABR_ERROR,
        MEDIA_DEMAND_STALLED
    }

    /** Signals that the PO token should be refreshed before the next request. */
    static final class PoTokenRefreshRequiredException extends IOException {
        /**
         * Thrown inside executeRequest or recoverFromFailure and routed to refreshPoToken. The
         * reason only labels diagnostics.
         */
        private final PoTokenRecoveryReason reason;

        private PoTokenRefreshRequiredException(
                PoTokenRecoveryReason reason, String message) {
            super(message);
            this.reason =
                    Objects.requireNonNull(reason, "reason");
        }

        public PoTokenRecoveryReason getReason() {
            return reason;
        }
    }

    /** Keeps a bounded copy of the bytes read from the response body for diagnostics. */
    private static final class DiagnosticCaptureInputStream
            extends FilterInputStream {
        /**
         * Fixed-size capture. Once it is full, later bytes only raise totalBytes and set
         * overflowed.
         */
        private final byte[] buffer;
        private int capturedLength;
        private long totalBytes;
        private boolean overflowed;

        private DiagnosticCaptureInputStream(InputStream source, int bufferSizeBytes) {
            super(source);
            buffer = new byte[bufferSizeBytes];
        }

        private byte[] copyCaptured() {
            byte[] out = new byte[capturedLength];
            System.arraycopy(buffer, 0, out, 0, capturedLength);
            return out;
        }

        private long getTotalRead() {
            return totalBytes;
        }

        private boolean isTruncated() {
            return overflowed;
        }

        @Override
        public int read() throws IOException {
            int value = super.read();
            if (value >= 0) {
                captureByte((byte) value);
            }
            return value;
        }

        @Override
        public int read(byte[] target, int offset, int length) throws IOException {
            // Only the count actually returned is captured, so the capture matches what the parser
            // consumed. FilterInputStream's read(byte[]) delegates to this method, so that form is
            // captured too.
            int read = super.read(target, offset, length);
            if (read > 0) {
                captureBytes(target, offset, read);
            }
            return read;
        }

        private void captureByte(byte value) {
            totalBytes++;
            if (capturedLength < buffer.length) {
                buffer[capturedLength++] = value;
            } else {
                overflowed = true;
            }
        }

        /**
         * Copies as much as still fits. With 8 000 of 8 192 bytes captured, a 500-byte read stores
         * 192 and sets overflowed.
         */
        private void captureBytes(byte[] source, int offset, int length) {
            totalBytes += length;
            int available =
                    Math.min(
                            length,
                            buffer.length
                                    - capturedLength);
            if (available > 0) {
                System.arraycopy(
                        source,
                        offset,
                        buffer,
                        capturedLength,
                        available);
                capturedLength += available;
            }
            if (available < length) {
                overflowed = true;
            }
        }
    }

    /** Observer interface for session events. */
    public interface Listener {
        /**
         * A listener in which every method keeps its empty default. The constructor uses it when
         * it is given null.
         */
        Listener NO_OP = new Listener() {};

        /** Called immediately before an HTTP SABR request is executed. */
        default void onRequestStarted(int requestNumber, long seekGeneration, SabrTransport.Request request) {
        }
        /** Called after a request's response has been fully processed. */
        default void onResponse(int requestNumber, SabrResponseResult result) {
        }
        /** Called for each typed UMP control event. */
        default void onControlEvent(SabrResponseResult.ControlEvent event) {
        }
        /** Called after a retry or PO token refresh has been scheduled. */
        default void onRetryScheduled(IOException failure, int attempt, long backoffMillis) {
        }
        /** Called when the server requests a player reload. */
        default void onReloadRequired(ReloadPlaybackContext reloadContext) {
        }
        /** Called when the session has reached a terminal failure state. */
        default void onError(IOException failure) {
        }
        /** Called after a seek requested by the caller has been applied. */
        default void onSeekCompleted(long seekGeneration, long playerTimeMillis) {
        }
        /** Called after a seek requested by the server has been applied. */
        default void onSeek(long seekGeneration, SabrSeek seek) {
        }
        /** Called when the server reports the end of the track. */
        default void onEndOfTrack() {
        }
        /** Called after the lifecycle has changed. */
        default void onLifecycleChanged(Lifecycle lifecycle) {
        }
        /** Called when the session has completed. */
        default void onSessionCompleted() {
        }
        /** Called once after the session has been closed. */
        default void onClosed() {
        }
    }

    /** Consumer-supplied bridge back to the player layer. */
    public interface ReloadHandler {

    }

    /**
     * NEW until start and RUNNING while the worker is active. COMPLETE, FAILED and CLOSED are
     * terminal and make checkLifecycle throw. close can still move a COMPLETE or FAILED session to
     * CLOSED.
     */
    public enum Lifecycle {NEW, RUNNING, COMPLETE, FAILED, CLOSED }

    /** Minimal URL parts used for query replacement. */
    private static final class UrlParts {
        private final String base;
        private final String query;
        private final String fragment;

        private UrlParts(String base, String query, String fragment) {
            this.base = base;
            this.query = query;
            this.fragment = fragment;
        }

        /**
         * Splits at the first '#', then at the first '?' before it. The fragment keeps its '#',
         * and the query loses its '?'. 'p?a=1#f' gives base 'p', query 'a=1' and fragment '#f';
         * plain 'p' gives an empty query and fragment.
         */
        private static UrlParts parse(String url) {
            Objects.requireNonNull(url, "url");
            String fragment = "";
            int fragmentIndex = url.indexOf('#');
            if (fragmentIndex >= 0) {
                fragment = url.substring(fragmentIndex);
                url = url.substring(0, fragmentIndex);
            }
            int queryIndex = url.indexOf('?');
            if (queryIndex < 0) {
                return new SabrSession.UrlParts(
                        url, "", fragment);
            }
            return new SabrSession.UrlParts(
                    url.substring(0, queryIndex),
                    url.substring(queryIndex + 1),
                    fragment);
        }
    }

    /**
     * Carries the status code for recoverFromFailure. The retryable set covers request timeout,
     * too early, too many requests and the server errors 500 and 502 to 504. Other codes, apart
     * from those recoverFromFailure handles first, fail the session.
     */
    public static final class HttpStatusException extends IOException {
        private final int statusCode;
        private final boolean retryable;
        /**
         * A missing or empty status message leaves just the code, for example 'SABR HTTP error
         * 503'.
         */
        private HttpStatusException(int statusCode, String statusMessage) {
            super("SABR HTTP error " + statusCode
                    + (statusMessage != null && !statusMessage.isEmpty() ? ": " + statusMessage : ""));
            this.statusCode = statusCode;
            this.retryable = isRetryableStatus(statusCode);
        }

        private static boolean isRetryableStatus(int statusCode) {
            return statusCode == 408
                    || statusCode == 425
                    || statusCode == 429
                    || statusCode == 500
                    || statusCode == 502
                    || statusCode == 503
                    || statusCode == 504;
        }

        public int getStatusCode() { return statusCode; }
        public boolean isRetryable() { return retryable; }
    }
}
