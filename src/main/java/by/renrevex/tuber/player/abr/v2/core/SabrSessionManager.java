/*
 * Keeps a bounded cache of SABR streaming sessions and hands out reference-counted leases on them.
 * acquire requires a Registration for the key, then reuses an existing entry whose configuration
 * still matches, or builds a new one with createSession. All maps and per-entry counters are
 * guarded by lock, but entries that must be torn down are collected in a list and destroyed only
 * after the lock is released. Releasing the last lease either parks the session as inactive for
 * reuse or destroys it when it is evicted, replaced, terminal or the manager is closed. Disk
 * spooling uses a per-session directory under the spool root and a DiskBudget that all managers
 * share through static fields; without these, segments stay in memory.
 */
package by.renrevex.tuber.player.abr.v2.core;

import by.renrevex.tuber.player.abr.v2.player.SabrSegmentLocator;
import by.renrevex.tuber.player.abr.v2.store.DiskBudget;
import by.renrevex.tuber.player.abr.v2.store.SabrSegmentStore;
import by.renrevex.tuber.player.abr.v2.ump.SabrMediaAssembler;
import by.renrevex.tuber.player.abr.v2.ump.SabrResponseProcessor;
import by.renrevex.tuber.player.abr.v2.ump.UmpStreamReader;

import com.google.protobuf.H_2;

import events.SessionEventSink;
import formats.FormatIndex;
import java.util.Objects;
import logging.AbrLogger;
import media.MediaFormat2;
import proto.StreamingConfigMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages SABR sessions and exposes leases on them instead of the raw sessions.
 * It is the single place that owns eviction, disk-budget accounting, and cleanup.
 *
 * <p>Sessions are keyed by {@link SessionKey}.</p>
 */
public final class SabrSessionManager implements AutoCloseable {
    private static final long IDLE_EXPIRY_MS = 6 * 60 * 60 * 1000L; // 6 h

    /**
     * staticLock guards the three static fields below. The first manager constructed with a
     * non-null spool root fills them in, and every later manager reads the same values instead of
     * measuring its own root.
     */
    public static final Object staticLock = new Object();
    public static boolean diskBudgetInitialized;
    public static long usableDiskSpace;
    public static DiskBudget sharedDiskBudget;

    /** Session key made of a video id and a scope id. */
    public static final class SessionKey {
        public final String videoId;
        public final String scopeId;

        /**
         * Rejects a null, empty or whitespace-only videoId. scopeId is always "default", so two
         * keys are equal exactly when their video ids are equal.
         */
        public SessionKey(final String videoId) {
            if (SabrSessionManager.isBlank(videoId)) {
                throw new IllegalArgumentException("videoId".concat(" must not be empty"));
            }
            this.videoId = videoId;
            if (SabrSessionManager.isBlank("default")) {
                throw new IllegalArgumentException("scopeId".concat(" must not be empty"));
            }
            this.scopeId = "default";
        }

        /**
         * equals and hashCode both use videoId and scopeId, so a key rebuilt from the same video
         * id (as seekTo and updatePlaybackSpeed do) finds the same registration and session.
         */
        @Override public boolean equals(final Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof SessionKey)) return false;
            final SessionKey other = (SessionKey) obj;
            return videoId.equals(other.videoId) && scopeId.equals(other.scopeId);
        }

        @Override public int hashCode() {
            return Objects.hash(videoId, scopeId);
        }

        @Override public String toString() {
            return "SessionKey{"
                    + "videoId='" + videoId + "'"
                    + ", scopeId='" + scopeId + "'"
                    + "}";
        }
    }

    /**
     * Recipe for the session under one key: acquire passes its config, formats and options to
     * createSession, and compares the config and options with an existing entry to decide whether
     * that entry can be reused.
     */
    public static final class Registration {
        public final SessionKey key;
        public final SabrSessionConfig config;
        public final MediaFormat2 audioFormat;
        public final MediaFormat2 videoFormat;
        public final SabrSession.SessionOptions options;
        public final long registeredAtNanos;
        /**
         * Set at most once, by latchFailure under the lock. Once it is set, every acquire for the
         * key rethrows this same exception instead of building a new session.
         */
        public IOException failure;

        public Registration(
                final SessionKey key,
                final SabrSessionConfig config,
                final MediaFormat2 audioFormat,
                final MediaFormat2 videoFormat,
                final SabrSession.SessionOptions options) {
            this.key = key;
            this.config = config;
            this.audioFormat = Objects.requireNonNull(audioFormat, "initialAudioFormat");
            this.videoFormat = Objects.requireNonNull(videoFormat, "initialVideoFormat");
            this.options = options;
            // expireStale measures from registration time, not last use: both the idle cutoff and
            // the oldest-first trimming order compare this value.
            this.registeredAtNanos = System.nanoTime();
        }
    }

    /**
     * Holds a live session together with its helpers and cache directory. The non-final fields
     * (generation, expiryTask, activeRefs, evicted) are changed only under the manager's lock.
     */
    public static final class SessionEntry {
        public final SessionKey key;
        public final SabrSessionConfig config;
        public final SabrSession session;
        public final SabrSegmentLocator locator;
        public final SabrMediaAssembler assembler;
        public final File cacheDir;
        public final SabrSession.SessionOptions options;
        /**
         * destroy flips this with compareAndSet, so teardown runs once even when an entry reaches
         * destroy by several paths. ensureUsable checks it before use.
         */
        public final AtomicBoolean closed = new AtomicBoolean(false);
        public long generation;
        public ScheduledFuture<?> expiryTask;
        /**
         * Counts outstanding holders: each lease and each in-flight seekTo or updatePlaybackSpeed
         * call counts once. Only entries at zero can be evicted or expired, and release acts on
         * the entry only when the count reaches zero.
         */
        public int activeRefs;
        /**
         * Set once the entry leaves the manager's books. At the last reference, release then
         * destroys the session instead of parking it for reuse.
         */
        public boolean evicted;

        public SessionEntry(
                final SessionKey key,
                final SabrSessionConfig config,
                final SabrSession session,
                final SabrSegmentLocator locator,
                final SabrMediaAssembler assembler,
                final File cacheDir,
                final SabrSession.SessionOptions options) {
            this.key = key;
            this.config = config;
            this.session = session;
            this.locator = locator;
            this.assembler = assembler;
            this.cacheDir = cacheDir;
            this.options = options;
        }
    }

    /**
     * Represents an acquired SABR session; closing the lease releases the session.
     */
    public static final class Lease implements AutoCloseable {
        public final SabrSessionManager manager;
        public final SessionEntry entry;
        public final AtomicBoolean released = new AtomicBoolean(false);

        public Lease(final SabrSessionManager manager, final SessionEntry entry) {
            this.manager = manager;
            this.entry = entry;
        }

        /**
         * Checks only this lease's own flag; the shared entry may still be open for other leases.
         */
        public void ensureNotReleased() {
            if (released.get()) {
                throw new IllegalStateException("SABR Lease is already released");
            }
        }

        /**
         * Independent of the released flag: fails when the entry was destroyed or its session
         * reached a terminal lifecycle, whether or not this lease has been closed.
         */
        public void ensureUsable() {
            if (entry.closed.get()) {
                throw new IllegalStateException("Managed SABR session is closed");
            }
            if (entry.session.isTerminal()) {
                throw new IllegalStateException("Managed SABR session is terminal: " + entry.session.lifecycle);
            }
        }

        /**
         * compareAndSet lets close be called any number of times while manager.release runs only
         * once, so a duplicate close cannot drop a reference that another lease holds.
         */
        @Override public void close() {
            if (!released.compareAndSet(false, true)) return;
            manager.release(entry);
        }

        @Override public String toString() {
            return "Lease{"
                    + "key=" + entry.key
                    + ", released=" + released.get()
                    + ", lifecycle=" + entry.session.lifecycle
                    + "}";
        }
    }

    /** Thrown when a key has no registration or its session has finished and must be registered again. */
    public static final class SessionNotRegisteredException extends IOException {
        public SessionNotRegisteredException(final String message) {
            super(message);
        }
    }

    /**
     * Thrown when a leased session under a {@link SessionKey} does not match its registered configuration.
     */
    public static final class SessionConfigurationConflictException extends IOException {
        public SessionConfigurationConflictException(final String message) {
            super(message);
        }
    }

    /**
     * Staleness cutoff for expireStale, on the nanoTime scale, so it can be compared directly with
     * differences of registeredAtNanos.
     */
    public static final long idleExpiryNanos = TimeUnit.MILLISECONDS.toNanos(IDLE_EXPIRY_MS);

    /**
     * Guards registrations, activeSessions, openSessions, closed and the mutable SessionEntry
     * fields. Session closing and cache-directory removal through destroy always run outside it.
     */
    public final Object lock = new Object();
    public final File spoolRoot;
    public final int maxSessions;
    public final DiskBudget diskBudgetInstance;
    public final ScheduledExecutorService cleanupExecutor;
    public final AtomicInteger sessionCounter = new AtomicInteger();

    /**
     * Insertion-ordered map of every key that may be acquired. Removing a key here forces it to be
     * registered again before the next acquire.
     */
    public final LinkedHashMap<SessionKey, Registration> registrations = new LinkedHashMap<>();
    /**
     * Access-ordered (the third constructor argument is true), so iteration starts at the entry
     * least recently read or written, and evictOverflow relies on that to pick its victim. Every
     * get counts as an access, including the identity checks in detach and discard.
     */
    public final LinkedHashMap<SessionKey, SessionEntry> activeSessions = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Identity-based set of entries the manager still owns, including ones already removed from
     * activeSessions. close walks it to tear down everything that was not yet discarded.
     */
    public final Set<SessionEntry> openSessions = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * createSession reads this without the lock when it builds a protocol; volatile makes the
     * latest write visible to that read.
     */
    public volatile float playbackSpeed = 1.0F;
    /**
     * Set once by close, under the lock. After that, acquire throws, seekTo and
     * updatePlaybackSpeed do nothing, and release destroys any entry whose last lease ends.
     */
    public boolean closed;

    /**
     * Prepares the spool root and resolves the shared disk budget. A null root means no disk
     * budget, and every session keeps its segments in memory.
     */
    public SabrSessionManager(final File spoolRoot, final int maxSessions) {
        this.maxSessions = maxSessions;
        this.spoolRoot = spoolRoot;
        final long usableSpace;
        final DiskBudget diskBudget;
        if (spoolRoot != null) {
            if (AbrLogger.isVerbose()) {
                AbrLogger.info("DISK", "manager root="
                        + spoolRoot.getAbsolutePath()
                        + " exists=" + spoolRoot.exists()
                        + " dir=" + spoolRoot.isDirectory());
            }
            // Empties the spool root on startup: every child is deleted but the root itself is
            // kept, so leftover session directories are gone before usable space is measured. A
            // RuntimeException here is logged and propagates, which fails construction.
            try {
                if (spoolRoot.isDirectory()) {
                    final File[] files = spoolRoot.listFiles();
                    if (files != null) {
                        for (final File file : files) {
                            deleteRecursively(file);
                        }
                    }
                }
            } catch (final RuntimeException failure) {
                if (AbrLogger.isVerbose()) {
                    AbrLogger.error("DISK", "manager root cleanup failed path=" + spoolRoot.getAbsolutePath(), failure);
                }
                throw failure;
            }

            // mkdirs returns false when the directory already exists, including when it was
            // created concurrently, so isDirectory is checked again before the root is treated as
            // unavailable.
            boolean available = spoolRoot.isDirectory();
            if (!available) {
                try {
                    available = spoolRoot.mkdirs() || spoolRoot.isDirectory();
                } catch (final SecurityException denied) {
                    if (AbrLogger.isVerbose()) {
                        AbrLogger.warn("DISK", "manager root mkdir denied path=" + spoolRoot.getAbsolutePath(), denied);
                    }
                    available = false;
                }
            }
            long rootSpace;
            if (available) {
                try {
                    // Clamped at zero. An unavailable root or a denied query yields 0 usable
                    // bytes, which falls into the lowest tier below and disables disk spooling.
                    rootSpace = Math.max(0L, spoolRoot.getUsableSpace());
                } catch (final SecurityException denied) {
                    if (AbrLogger.isVerbose()) {
                        AbrLogger.warn("DISK", "manager usable-space denied path=" + spoolRoot.getAbsolutePath(), denied);
                    }
                    rootSpace = 0L;
                }
            } else {
                rootSpace = 0L;
            }
            // Only the first manager computes the budget; later managers reuse the recorded usable
            // space and the same DiskBudget instance, whatever their own root. Example: 700 MiB
            // usable is under 1 GiB but at least 500 MiB, so the budget becomes 200 MiB.
            synchronized (staticLock) {
                if (!diskBudgetInitialized) {
                    diskBudgetInitialized = true;
                    usableDiskSpace = rootSpace;
                    // Shared budget by usable space: >= 1 GiB -> 300 MiB, >= 500 MiB -> 200 MiB,
                    // >= 300 MiB -> 125 MiB, otherwise no disk spooling.
                    long budgetBytes = 314572800L;
                    if (rootSpace < 1073741824L) {
                        if (rootSpace >= 524288000L) {
                            budgetBytes = 209715200L;
                        } else if (rootSpace >= 314572800L) {
                            budgetBytes = 131072000L;
                        } else {
                            budgetBytes = 0L;
                        }
                    }
                    // A zero budget leaves sharedDiskBudget null, and every manager then treats
                    // disk spooling as disabled.
                    if (budgetBytes > 0L) {
                        sharedDiskBudget = new DiskBudget(budgetBytes);
                    }
                }
                usableSpace = usableDiskSpace;
                diskBudget = sharedDiskBudget;
            }
        } else {
            diskBudget = null;
            usableSpace = 0L;
        }
        // When this is null, createSession never makes a cache directory, and each session keeps
        // its segments in memory.
        diskBudgetInstance = diskBudget;

        AbrLogger.info(
                "MANAGER",
                "created maxSessions=" + maxSessions
                        + " idleMs=" + 0
                        + " spool=" + (spoolRoot != null)
                        + " usable=" + AbrLogger.formatBytes(usableSpace)
                        + " diskEnabled=" + (diskBudgetInstance != null)
                        + " diskBudget=" + AbrLogger.formatBytes(
                                diskBudgetInstance != null ? diskBudgetInstance.limitBytes : 0L));
        cleanupExecutor = null;
    }

    /** Acquires a leased session view, creating or reusing the session as needed. */
    public Lease acquire(final SessionKey key) throws IOException {
        // Entries displaced by a configuration change or by overflow eviction are collected here
        // and destroyed after the lock is released.
        final ArrayList<SessionEntry> orphanedEntries = new ArrayList<>();
        final SessionEntry entry;
        synchronized (lock) {
            if (closed) throw new IllegalStateException("SabrSessionManager is closed");
            // A missing registration and a latched failure both reject the call before any session
            // is created or reused.
            Registration registration = registrations.get(key);
            if (registration == null) {
                throw new SessionNotRegisteredException("SABR session is not registered: " + key);
            }
            if (registration.failure != null) {
                AbrLogger.info(
                        "MANAGER",
                        "reject acquire from failed registration key="
                                + key
                                + " failure="
                                + registration.failure.getClass().getSimpleName());
                throw registration.failure;
            }
            // A terminal session is never handed out. FAILED latches its failure on the
            // registration and throws it, on this call and every later one. Any other terminal
            // state drops the registration and the entry, so the key must be registered again.
            SessionEntry candidate = activeSessions.get(key);
            if (candidate != null && candidate.session.isTerminal()) {
                if (candidate.session.lifecycle == SabrSession.Lifecycle.FAILED) {
                    latchFailure(registration, candidate);
                    throw registration.failure;
                }
                detach(candidate);
                registrations.remove(key);
                throw new SessionNotRegisteredException(
                        "SABR session has finished and must be registered again: " + key);
            }
            // Reuse needs a config that sameConfiguration accepts and the very same options
            // instance. On a mismatch while other leases hold the entry, the call fails with a
            // conflict; otherwise the old entry is discarded and a fresh one is built.
            if (candidate != null && !sameConfiguration(candidate.config, registration.config)
                    || candidate != null && candidate.options != registration.options) {
                if (candidate.activeRefs > 0) {
                    throw new SessionConfigurationConflictException(
                            "Existing SABR session does not match registered configuration: " + key);
                }
                // detach and discard take the entry out of activeSessions and openSessions and
                // mark it evicted. The actual close happens in closeAll, after the lock.
                detach(candidate);
                discard(candidate);
                orphanedEntries.add(candidate);
                candidate = null;
            }
            // A fresh entry starts with one reference, for the lease being returned, and joins
            // both activeSessions and openSessions.
            if (candidate == null) {
                candidate = createSession(
                        registration.key,
                        registration.config,
                        registration.audioFormat,
                        registration.videoFormat,
                        registration.options);
                candidate.activeRefs = 1;
                activeSessions.put(key, candidate);
                openSessions.add(candidate);
            } else {
                // Reusing an entry cancels any pending expiry and reactivates the session only on
                // the 0-to-1 transition; further leases just add a reference.
                cancelExpiry(candidate);
                candidate.activeRefs = candidate.activeRefs + 1;
                if (candidate.activeRefs == 1) {
                    candidate.session.setActive(true);
                }
            }
            // Runs after the count is raised, so the entry just acquired has a nonzero count and
            // can never be its own eviction victim.
            evictOverflow(orphanedEntries);
            entry = candidate;
        }
        // closeAll destroys entries outside the lock, so a slow session shutdown or directory
        // deletion does not block other callers.
        closeAll(orphanedEntries);
        AbrLogger.info("MANAGER", "lease acquired key="
                + key
                + " refs=" + entry.activeRefs
                + " lifecycle=" + entry.session.lifecycle);
        return new Lease(this, entry);
    }

    /** Returns the count of registered session keys. */
    public int registeredCount() {
        synchronized (lock) {
            return registrations.size();
        }
    }

    /**
     * Idempotent: the first call marks every open entry evicted, empties all maps, then destroys
     * the entries outside the lock. For leases still held, ensureUsable then fails; their release
     * finds the entry inactive and calls destroy, which does nothing for an entry already closed.
     */
    @Override public void close() {
        final ArrayList<SessionEntry> activeEntries;
        synchronized (lock) {
            if (closed) return;
            closed = true;
            activeEntries = new ArrayList<>(openSessions);
            for (final SessionEntry openSession : activeEntries) {
                cancelExpiry(openSession);
                openSession.evicted = true;
            }
            registrations.clear();
            activeSessions.clear();
            openSessions.clear();
        }
        if (cleanupExecutor != null) {
            cleanupExecutor.shutdownNow();
        }
        closeAll(activeEntries);
        AbrLogger.info("MANAGER", "closed sessions=" + activeEntries.size());
    }

    /**
     * Evicts least recently accessed entries with no references until activeSessions fits
     * maxSessions. Example: with maxSessions 4 and five entries, where the oldest is leased and
     * the second oldest idle, the second oldest is removed. If all five are leased, nothing is
     * removed and the map stays above the cap.
     */
    public void evictOverflow(final ArrayList<SessionEntry> orphanedEntries) {
        while (activeSessions.size() > maxSessions) {
            SessionEntry victim = null;
            Iterator<Map.Entry<SessionKey, SessionEntry>> it = activeSessions.entrySet().iterator();
            while (it.hasNext()) {
                SessionEntry candidate = it.next().getValue();
                if (candidate.activeRefs == 0) {
                    victim = candidate;
                    it.remove();
                    break;
                }
            }
            // Every remaining entry is leased, so the cap cannot be met now; returning here ends
            // the outer loop.
            if (victim == null) return;
            victim.evicted = true;
            // An evicted key also loses its registration, so a later acquire for it throws
            // SessionNotRegisteredException instead of rebuilding.
            registrations.remove(victim.key);
            cancelExpiry(victim);
            discard(victim);
            orphanedEntries.add(victim);
        }
    }

    /**
     * Removes the entry from activeSessions only if the key still maps to this exact entry, so a
     * newer entry under the same key is left alone. The entry stays in openSessions.
     */
    public void detach(final SessionEntry entry) {
        if (activeSessions.get(entry.key) == entry) {
            activeSessions.remove(entry.key);
        }
        cancelExpiry(entry);
        entry.evicted = true;
    }

    /**
     * Does what detach does and also drops the entry from openSessions. After that, close no
     * longer reaches the entry, and the caller must destroy it.
     */
    public void discard(final SessionEntry entry) {
        if (activeSessions.get(entry.key) == entry) {
            activeSessions.remove(entry.key);
        }
        cancelExpiry(entry);
        entry.evicted = true;
        openSessions.remove(entry);
    }

    /**
     * Drops registrations at least idleExpiryNanos old, measured from registration time, unless
     * their session holds a lease. An idle session under a dropped key is discarded and queued in
     * orphanedEntries for the caller to destroy after the lock.
     */
    public void expireStale(final long nowNanos, final ArrayList<SessionEntry> orphanedEntries) {
        Iterator<Map.Entry<SessionKey, Registration>> it =
                registrations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SessionKey, Registration> entry = it.next();
            // The subtraction form keeps the comparison correct across nanoTime wrap-around. A
            // leased session keeps even an old registration alive.
            if (nowNanos - entry.getValue().registeredAtNanos < idleExpiryNanos) continue;
            SessionEntry candidate = activeSessions.get(entry.getKey());
            if (candidate != null && candidate.activeRefs != 0) continue;
            it.remove();
            candidate = activeSessions.get(entry.getKey());
            if (candidate != null && candidate.activeRefs <= 0) {
                detach(candidate);
                discard(candidate);
                orphanedEntries.add(candidate);
            }
        }
        // Size cap: when 64 or more registrations remain, up to five passes each remove the oldest
        // registration whose session is absent or unleased. Example: 70 left after the stale pass
        // become 65. If every candidate is leased, the loop stops early.
        if (registrations.size() < 64) return;
        for (int i = 0; i < 5; i++) {
            SessionKey evictable = null;
            long leastRecent = Long.MAX_VALUE;
            for (Map.Entry<SessionKey, Registration> entry : registrations.entrySet()) {
                SessionEntry candidate = activeSessions.get(entry.getKey());
                if ((candidate == null || candidate.activeRefs == 0)
                        && entry.getValue().registeredAtNanos < leastRecent) {
                    leastRecent = entry.getValue().registeredAtNanos;
                    evictable = entry.getKey();
                }
            }
            if (evictable == null) return;
            registrations.remove(evictable);
            SessionEntry candidate = activeSessions.get(evictable);
            if (candidate != null && candidate.activeRefs <= 0) {
                detach(candidate);
                discard(candidate);
                orphanedEntries.add(candidate);
            }
        }
    }

    /**
     * Drops one reference. At zero it either parks the session for reuse or destroys it.
     */
    public void release(final SessionEntry entry) {
        final SessionEntry closeNow;
        synchronized (lock) {
            // Extra releases with no outstanding reference are ignored, so the count never goes
            // negative.
            if (entry.activeRefs <= 0) return;
            entry.activeRefs = entry.activeRefs - 1;
            if (entry.activeRefs > 0) {
                return;
            }
            // active is true only while the key still maps to this exact entry. An entry that was
            // replaced or evicted earlier no longer affects the key's registration.
            final boolean active = activeSessions.get(entry.key) == entry;
            // A failed session latches its failure on the registration, so the next acquire
            // rethrows it. A session that ended in any other terminal state removes the
            // registration instead.
            if (active && entry.session.lifecycle == SabrSession.Lifecycle.FAILED) {
                Registration registration = registrations.get(entry.key);
                if (registration != null) {
                    latchFailure(registration, entry);
                }
            }
            if (active && entry.session.isTerminal()
                    && entry.session.lifecycle != SabrSession.Lifecycle.FAILED) {
                registrations.remove(entry.key);
            }
            // The entry is torn down when the manager is closed, the entry was evicted or
            // replaced, or its session is terminal. Otherwise it stays in activeSessions, marked
            // inactive, for the next acquire to reuse.
            if (closed || entry.evicted || !active || entry.session.isTerminal()) {
                if (active) {
                    activeSessions.remove(entry.key);
                }
                discard(entry);
                closeNow = entry;
            } else {
                entry.session.setActive(false);
                closeNow = null;
            }
        }
        // destroy runs after leaving the synchronized block, as it does in acquire and close.
        if (closeNow != null) {
            destroy(closeNow);
        }
        AbrLogger.info("MANAGER", "lease released key=" + entry.key
                + " refs=" + entry.activeRefs
                + " closedNow=" + (closeNow != null));
    }

    /**
     * Updates the playback rate of an active session, without creating a session
     * when none is active.
     */
    public void updatePlaybackSpeed(final String videoId, final float targetPlaybackRate) throws IOException {
        // Invalid input returns quietly: a blank id, NaN, infinity, zero or a negative rate.
        // Example: 1.5 passes, 0 does not.
        if (isBlank(videoId)
                || !Float.isFinite(targetPlaybackRate)
                || targetPlaybackRate <= 0) {
            return;
        }
        final SessionKey key = new SessionKey(videoId);
        final SessionEntry entry;
        synchronized (lock) {
            if (closed) return;
            // Only an entry already in activeSessions is used; no registration is checked and no
            // session is created.
            entry = activeSessions.get(key);
            if (entry == null || entry.closed.get() || entry.session.isTerminal()) return;
            cancelExpiry(entry);
            // Takes a temporary reference so eviction, expiry or release cannot destroy the
            // session while the rate is applied outside the lock. The finally block gives the
            // reference back and may destroy the entry if it became terminal meanwhile.
            entry.activeRefs = entry.activeRefs + 1;
        }
        try {
            entry.session.ensureOpen();
            // Requests are paused while the protocol's rate is replaced, then resumed.
            entry.session.pauseRequests();
            entry.session.protocol.setPlaybackRate(targetPlaybackRate);
            entry.session.resumeRequests();
        } finally {
            release(entry);
        }
    }

    /**
     * Forwards a player seek to the active session for the video, if there is one.
     */
    public void seekTo(final long seekPositionMs, final String videoId) throws IOException {
        // Blank ids and negative positions are ignored; position 0 is accepted.
        if (isBlank(videoId)) return;
        if (seekPositionMs < 0) return;
        final SessionKey key = new SessionKey(videoId);
        final SessionEntry entry;
        synchronized (lock) {
            if (closed) return;
            entry = activeSessions.get(key);
            if (entry == null || entry.closed.get() || entry.session.isTerminal()) return;
            // Same temporary-reference pattern as updatePlaybackSpeed: the entry cannot be
            // destroyed while seekTo runs without the lock.
            cancelExpiry(entry);
            entry.activeRefs = entry.activeRefs + 1;
        }
        try {
            entry.session.seekTo(seekPositionMs);
        } finally {
            release(entry);
        }
    }

    /**
     * Whitespace counts as blank, so " " is rejected like null or the empty string.
     */
    public static boolean isBlank(final String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Field-by-field check that decides reuse. Identical references short-circuit; the HTTP client
     * only has to be of the same class; audio options match by reference, or by enabled, language,
     * trackId, label and codecs. Session options are not part of this check, since acquire
     * compares them separately by identity.
     */
    public static boolean sameConfiguration(final SabrSessionConfig left, final SabrSessionConfig right) {
        return left == right
                || left.endpoint.equals(right.endpoint)
                && left.requestConfig.equals(right.requestConfig)
                && left.clientContext.equals(right.clientContext)
                && Objects.equals(left.authToken, right.authToken)
                && Objects.equals(left.userAgent, right.userAgent)
                && Objects.equals(left.cookies, right.cookies)
                && left.clientType == right.clientType
                && left.httpClient.getClass().equals(right.httpClient.getClass())
                && left.formatIndex.equals(right.formatIndex)
                && (left.audioOptions == right.audioOptions
                        || left.audioOptions.enabled == right.audioOptions.enabled
                        && Objects.equals(left.audioOptions.language, right.audioOptions.language)
                        && Objects.equals(left.audioOptions.trackId, right.audioOptions.trackId)
                        && Objects.equals(left.audioOptions.label, right.audioOptions.label)
                        && Objects.equals(left.audioOptions.codecs, right.audioOptions.codecs))
                && left.maxBufferBytes == right.maxBufferBytes
                && left.capabilityFlags == right.capabilityFlags
                && left.connectTimeoutMs == right.connectTimeoutMs
                && left.readTimeoutMs == right.readTimeoutMs
                && left.maxRetries == right.maxRetries
                && left.retryDelayMs == right.retryDelayMs
                && left.liveStream == right.liveStream;
    }

    /**
     * The first failure wins: if the registration already has one, nothing changes. Otherwise it
     * stores the session's recorded failure or, when none was recorded, a generic IOException.
     */
    public static void latchFailure(
            final Registration registration,
            final SessionEntry entry) {
        if (registration.failure != null) return;
        final IOException cause = entry.session.failure;
        registration.failure = cause != null
                ? cause
                : new IOException("SABR session failed without a recorded cause");
        AbrLogger.info("MANAGER", "latched terminal failure key="
                + entry.key
                + " failure=" + registration.failure.getClass().getSimpleName());
    }

    /**
     * The LinkedHashSet drops duplicates (by identity, since SessionEntry keeps Object.equals)
     * while keeping their order, and destroy's own compareAndSet makes any repeat a no-op.
     */
    public static void closeAll(final ArrayList<SessionEntry> entries) {
        if (entries.isEmpty()) return;
        for (final SessionEntry entry : new LinkedHashSet<>(entries)) {
            destroy(entry);
        }
    }

    /**
     * Tears down one entry exactly once: the compareAndSet on closed lets only the first caller
     * proceed. The session and assembler are then closed, the locator's indexes cleared and the
     * cache directory deleted.
     */
    public static void destroy(final SessionEntry entry) {
        if (entry == null || !entry.closed.compareAndSet(false, true)) return;
        entry.session.close();
        entry.assembler.close();
        entry.locator.indexes.clear();
        if (entry.cacheDir != null) {
            deleteRecursively(entry.cacheDir);
        }
    }

    /**
     * Detaches and cancels any scheduled expiry task without interrupting it if it is already
     * running. generation is incremented on every call, even when no task was set.
     */
    public static void cancelExpiry(final SessionEntry entry) {
        final ScheduledFuture<?> task = entry.expiryTask;
        entry.expiryTask = null;
        entry.generation++;
        if (task != null) {
            task.cancel(false);
        }
    }
    /**
     * Builds a fresh entry: picks disk or memory storage, builds the initial streaming config from
     * the first audio and video formats, and wires the store, assembler, processor, locator and
     * session together. It does not touch the maps; acquire inserts the result.
     */
    public SessionEntry createSession(
            final SessionKey key,
            final SabrSessionConfig config,
            final MediaFormat2 initialAudioFormat,
            final MediaFormat2 initialVideoFormat,
            final SabrSession.SessionOptions options) {
        AbrLogger.info("MANAGER", "session create begin key=" + key);
        File cacheDir = null;
        if (spoolRoot != null && diskBudgetInstance != null) {
            // Up to two attempts. Each one recreates the root if needed and tries a new, uniquely
            // named directory, so a single mkdir failure does not immediately force memory
            // storage.
            for (int attempt = 0; attempt < 2 && cacheDir == null; attempt++) {
                try {
                    if (AbrLogger.isVerbose()) {
                        AbrLogger.info("DISK", "session mkdir attempt=" + (attempt + 1)
                                + " key=" + key
                                + " root=" + spoolRoot.getAbsolutePath()
                                + " exists=" + spoolRoot.exists()
                                + " dir=" + spoolRoot.isDirectory()
                                + " writable=" + spoolRoot.canWrite());
                    }
                    if (!spoolRoot.isDirectory() && !spoolRoot.mkdirs()
                            && !spoolRoot.isDirectory()) {
                        AbrLogger.warn("DISK", "session root unavailable attempt="
                                + (attempt + 1) + " key=" + key);
                        continue;
                    }
                    // The counter suffix keeps names distinct even when two calls read the same
                    // nanoTime value.
                    final File candidate = new File(spoolRoot,
                            "session_" + System.nanoTime()
                                    + "_" + sessionCounter.incrementAndGet());
                    if (candidate.mkdirs() || candidate.isDirectory()) {
                        cacheDir = candidate;
                    } else {
                        // Removes whatever exists at the path when it could not be made a
                        // directory; the result is only logged.
                        final boolean deleted = candidate.delete();
                        if (AbrLogger.isVerbose()) {
                            AbrLogger.warn("DISK", "session directory create failed attempt="
                                    + (attempt + 1)
                                    + " key=" + key
                                    + " path=" + candidate.getAbsolutePath()
                                    + " cleanup=" + deleted);
                        }
                    }
                } catch (final SecurityException denied) {
                    AbrLogger.warn("DISK", "session directory denied attempt="
                            + (attempt + 1) + " key=" + key, denied);
                }
            }
        }
        // A spool root is set but there is no directory (no budget, or both attempts failed), so
        // the session runs from memory.
        if (spoolRoot != null && cacheDir == null) {
            AbrLogger.warn("DISK", "session uses memory fallback key="
                    + key + " diskBudget=" + (diskBudgetInstance != null));
        }
        AbrLogger.info("MANAGER", "session directory ready key=" + key
                + " storage=" + (cacheDir == null ? "memory" : "disk"));
        SabrSessionConfig sessionConfig = Objects.requireNonNull(config, "config");
        final MediaFormat2 initialAudio = Objects.requireNonNull(initialAudioFormat, "initialAudioFormat");
        final MediaFormat2 initialVideo = Objects.requireNonNull(initialVideoFormat, "initialVideoFormat");
        FormatIndex formatIndex = sessionConfig.formatIndex;

        // Build the initial StreamingConfig protobuf from the initial formats
        final FormatIndex.FormatInfo videoInfo =
                formatIndex.infoFor(initialVideo);
        final FormatIndex.FormatInfo audioInfo =
                formatIndex.infoFor(initialAudio);
        // A format with unknown height (0 or less) starts at 360. Example: a 426x240 format gives
        // an initial and selected height of 240 and a 640x360 viewport, because the viewport width
        // and height are raised to at least 640 and 360.
        final int initialHeight = videoInfo.height > 0 ? videoInfo.height : 360;
        final H_2.a_2 streamingBuilder = StreamingConfigMessage.newBuilder();
        streamingBuilder.w();
        StreamingConfigMessage.enableAudio((StreamingConfigMessage) streamingBuilder.c);
        streamingBuilder.w();
        StreamingConfigMessage.enableVideo((StreamingConfigMessage) streamingBuilder.c);
        streamingBuilder.w();
        StreamingConfigMessage.setInitialHeight((StreamingConfigMessage) streamingBuilder.c, initialHeight);
        streamingBuilder.w();
        StreamingConfigMessage.setSelectedHeight((StreamingConfigMessage) streamingBuilder.c, initialHeight);
        streamingBuilder.w();
        StreamingConfigMessage.setStartTimeMs((StreamingConfigMessage) streamingBuilder.c, 0L);
        streamingBuilder.w();
        StreamingConfigMessage.enableFormatSelection((StreamingConfigMessage) streamingBuilder.c);
        streamingBuilder.w();
        StreamingConfigMessage.setPlaybackRate((StreamingConfigMessage) streamingBuilder.c, 1.0F);
        final int viewportWidth = Math.max(videoInfo.width, 640);
        streamingBuilder.w();
        StreamingConfigMessage.setViewportWidth((StreamingConfigMessage) streamingBuilder.c, viewportWidth);
        final int viewportHeight = Math.max(videoInfo.height, 360);
        streamingBuilder.w();
        StreamingConfigMessage.setViewportHeight((StreamingConfigMessage) streamingBuilder.c, viewportHeight);
        streamingBuilder.w();
        StreamingConfigMessage.setCapabilityFlags((StreamingConfigMessage) streamingBuilder.c,
                sessionConfig.capabilityFlags);
        final boolean drcAudio = audioInfo.drcAudio;
        streamingBuilder.w();
        StreamingConfigMessage.setDrcAudio((StreamingConfigMessage) streamingBuilder.c, drcAudio);
        final String audioTrackId = audioInfo.audioTrackId;
        // The audio track id is written only when it is non-empty, and the bandwidth estimate only
        // when it is positive; otherwise those fields stay unset in the message.
        if (audioTrackId != null && !audioTrackId.isEmpty()) {
            streamingBuilder.w();
            StreamingConfigMessage.setAudioTrackId((StreamingConfigMessage) streamingBuilder.c, audioTrackId);
        }
        final long bandwidthEstimate =
                SabrProtocol.estimateBandwidth(audioInfo, videoInfo);
        if (bandwidthEstimate > 0) {
            streamingBuilder.w();
            StreamingConfigMessage.setBandwidthEstimate((StreamingConfigMessage) streamingBuilder.c, bandwidthEstimate);
        }
        final StreamingConfigMessage streamingMsg = (StreamingConfigMessage) streamingBuilder.build();
        // The message carries rate 1.0, but the protocol's rate is then set to the manager's
        // current playbackSpeed, so a new session starts at that speed.
        final SabrProtocol protocol = new SabrProtocol(sessionConfig, streamingMsg);
        protocol.setAudioFormat(initialAudio);
        protocol.setVideoFormat(initialVideo);

        // Apply initial playback speed from manager
        protocol.setPlaybackRate(playbackSpeed);
        AbrLogger.info("MANAGER", "session protocol ready key=" + key);
        // Local store limit: with no spool root it is maxBufferBytes from the config; with a spool
        // root but no session directory it is 64 MiB in memory; with a directory it is the smaller
        // of maxBufferBytes and the shared disk budget. Example: maxBufferBytes of 500 MiB with a
        // 200 MiB budget gives 200 MiB.
        final long segmentLimit;
        if (spoolRoot == null) {
            segmentLimit = sessionConfig.maxBufferBytes;
        } else if (cacheDir == null) {
            segmentLimit = 64 * 1024 * 1024L;
        } else {
            segmentLimit = Math.min(sessionConfig.maxBufferBytes, diskBudgetInstance.limitBytes);
        }
        AbrLogger.info("DISK", "store create key=" + key
                + " storage=" + (cacheDir == null ? "memory" : "disk")
                + " limit=" + AbrLogger.formatBytes(segmentLimit));
        final SabrSegmentStore segmentStore;
        try {
            // The store receives the shared disk budget only when a session directory exists;
            // otherwise it gets null.
            segmentStore = new SabrSegmentStore(
                    segmentLimit,
                    cacheDir == null ? null : diskBudgetInstance);
        } catch (final RuntimeException storeFailure) {
            AbrLogger.error("DISK", "store create failed key=" + key
                    + " storage=" + (cacheDir == null ? "memory" : "disk")
                    + " limit=" + AbrLogger.formatBytes(segmentLimit), storeFailure);
            throw storeFailure;
        }
        AbrLogger.info("DISK", "store ready key=" + key);
        AbrLogger.info("MANAGER", "session create key=" + key
                + " storage=" + (cacheDir == null ? "memory" : "disk")
                + " localLimit=" + AbrLogger.formatBytes(
                spoolRoot == null
                        ? sessionConfig.maxBufferBytes
                        : cacheDir == null
                        ? 64 * 1024 * 1024L
                        : Math.min(sessionConfig.maxBufferBytes, diskBudgetInstance.limitBytes))
                + " globalDisk=" + AbrLogger.formatBytes(
                diskBudgetInstance != null ? diskBudgetInstance.limitBytes : 0L));

        // The assembler and the session share the same segmentStore instance, and the response
        // processor is built around the assembler and a fresh UmpStreamReader.
        final SessionEventSink eventSink = new SessionEventSink(sessionConfig);
        final UmpStreamReader umpReader = new UmpStreamReader();
        final SabrMediaAssembler mediaAssembler = new SabrMediaAssembler(
                sessionConfig.formatIndex,
                segmentStore,
                cacheDir);
        final SabrResponseProcessor responseProcessor = new SabrResponseProcessor(
                umpReader,
                mediaAssembler);
        final SabrSegmentLocator segmentLocator = new SabrSegmentLocator(sessionConfig.formatIndex);
        final SabrSession session = new SabrSession(
                sessionConfig,
                protocol,
                segmentStore,
                eventSink,
                responseProcessor,
                options);
        // The locator and assembler are kept on the entry so destroy can clear and close them
        // along with the session.
        return new SessionEntry(
                key,
                sessionConfig,
                session,
                segmentLocator,
                mediaAssembler,
                cacheDir,
                options);
    }

    /** Recursively deletes a file or directory tree. */
    public static void deleteRecursively(File file) {
        // A null argument or a missing file is ignored.
        if (file == null || !file.exists()) return;
        // Children are deleted first because File.delete fails on a non-empty directory. A null
        // listing, from an unreadable directory, skips the children.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) deleteRecursively(f);
            }
        }
        file.delete();
    }
}
