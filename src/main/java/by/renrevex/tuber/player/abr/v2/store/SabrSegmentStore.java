/*
 * Holds downloaded SABR segments in an insertion-ordered map guarded by one reentrant lock.
 * Producer threads call put, while reader threads block in awaitSegment or awaitSegmentTimed until
 * one of these happens: a matching segment appears, the store reaches a terminal state, the demand
 * passes the end of its format, the wait is cancelled, or it times out. Methods that change what a
 * waiter could see signal the shared stateChanged condition, and every waiter re-runs all its
 * checks after waking. Byte totals live in cachedBytes and fileBytes: put trims the store back to
 * maxCacheBytes, and an optional disk budget, registered in the constructor and unregistered in
 * close, can call evictBytes to free file-backed segments. Media segments and media demands carry
 * a seek generation that beginSeek raises, so older media segments are refused by put and become
 * preferred eviction victims.
 */
package by.renrevex.tuber.player.abr.v2.store;

import by.renrevex.tuber.player.abr.v2.SabrDiagnostics;
import by.renrevex.tuber.player.abr.v2.model.SabrDemand;
import by.renrevex.tuber.player.abr.v2.model.SabrFormatKey;
import by.renrevex.tuber.player.abr.v2.model.SabrSegment;

import java.util.Objects;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import lombok.SneakyThrows;

/**
 * Thread-safe SABR segment storage with explicit memory accounting and eviction.
 * <p>
 * Demand waiters wait on a Condition of the internal reentrant lock and
 * re-check under that lock.
 * <p>
 * Eviction priority (highest first): delivered segments, then segments
 * outside the current seek generation, then any media segment in insertion
 * order. Initialization segments are never evicted.
 */
public final class SabrSegmentStore implements AutoCloseable {
    /**
     * Orders segments by start time, then sequence number, then start data range; listSegments
     * uses it. Example: a segment with start time 0 sorts before one with start time -1, because
     * -1 is mapped to Long.MAX_VALUE.
     */
    private static final Comparator<SabrSegment> SEGMENT_ORDER =
            new Comparator<SabrSegment>() {
                @Override
                public int compare(SabrSegment left, SabrSegment right) {
                    int time = Long.compare(
                            orderValue(left.getStartTimeMs()),
                            orderValue(right.getStartTimeMs()));
                    if (time != 0) return time;
                    int sequence = Long.compare(
                            orderValue(left.getSequenceNumber()),
                            orderValue(right.getSequenceNumber()));
                    if (sequence != 0) return sequence;
                    return Long.compare(
                            orderValue(left.getStartDataRange()),
                            orderValue(right.getStartDataRange()));
                }

                // negative (unknown) values sort last
                private long orderValue(long value) {
                    // Two unknown values both map to Long.MAX_VALUE, compare equal, and fall
                    // through to the next key.
                    return value < 0L ? Long.MAX_VALUE : value;
                }
            };

    /**
     * Only OPEN accepts put and beginSeek. A wait that misses its segment fails in each of the
     * other states: COMPLETE with EOFException, FAILED with the stored failure, CLOSED with a
     * plain IOException.
     */
    public enum State {
        OPEN,
        COMPLETE,
        FAILED,
        CLOSED
    }

    /**
     * Thrown when a waiter targets a superseded seek generation.
     */
    public static final class StaleDemandException extends IOException {
        public StaleDemandException(String message) {
            super(message);
        }
    }

    /**
     * Filters shared by evictOne and evictBytes. DELIVERED takes only delivered segments.
     * STALE_SEEK takes segments whose last relevant seek generation differs from the current one.
     * ANY_MEDIA takes any candidate left after the common exclusions.
     */
    enum EvictionPriority {
        DELIVERED,
        STALE_SEEK,
        ANY_MEDIA
    }

    /**
     * Identity of a stored segment. When two segments agree on format, kind, sequence number and
     * start data range, put treats the second as a duplicate and only checks that the lengths
     * match.
     */
    private static final class SegmentKey {
        private final SabrFormatKey formatKey;
        private final SabrSegment.Kind kind;
        private final long sequenceNumber;
        private final long startDataRange;

        private SegmentKey(SabrFormatKey formatKey, SabrSegment.Kind kind, long sequenceNumber, long startDataRange) {
            this.formatKey = formatKey;
            this.kind = kind;
            this.sequenceNumber = sequenceNumber;
            this.startDataRange = startDataRange;
        }

        static SegmentKey of(SabrSegment segment) {
            return fromSegment(segment);
        }

        private static SegmentKey fromSegment(SabrSegment segment) {
            return new SegmentKey(segment.getFormatKey(), segment.getKind(), segment.getSequenceNumber(),
                    segment.getStartDataRange());
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SegmentKey)) return false;
            SegmentKey key = (SegmentKey) other;
            // Must stay consistent with hashCode, which hashes the same four fields.
            return sequenceNumber == key.sequenceNumber
                    && startDataRange == key.startDataRange
                    && formatKey.equals(key.formatKey)
                    && kind == key.kind;
        }

        @Override
        public int hashCode() {
            return Objects.hash(formatKey, kind, sequenceNumber, startDataRange);
        }

        @Override
        public String toString() {
            return "SegmentKey{" +
                    "formatKey=" + formatKey +
                    ", kind=" + kind +
                    ", sequenceNumber=" + sequenceNumber +
                    ", startDataRange=" + startDataRange +
                    '}';
        }
    }

    /**
     * Guards every mutable field below. stateChanged is its only condition and is shared by all
     * waiters whatever they wait for, which is why every signal in this class is signalAll.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition stateChanged = lock.newCondition();
    /**
     * Insertion order is eviction order: evictOne and evictBytes scan from the oldest entry.
     * Lookups in findSegment scan values linearly instead of using the key, because demands match
     * by range containment.
     */
    private final LinkedHashMap<SegmentKey, SabrSegment> segments = new LinkedHashMap<>();
    /**
     * Inclusive last sequence per format. setEndSequence fills it with positive values only. It
     * survives beginSeek and clearAll and is emptied only by close.
     */
    private final Map<SabrFormatKey, Long> endSequences = new LinkedHashMap<>();
    /**
     * Highest accepted media sequence per format for the current seek
     * generation.
     */
    private final Map<SabrFormatKey, Long> highestSequences = new LinkedHashMap<>();
    private final SabrDiskCacheBudget diskBudget;

    /**
     * Starts OPEN. markComplete, fail and close move it; nothing in this class returns it to OPEN.
     */
    private State state = State.OPEN;
    /**
     * Always positive, enforced by the constructor and setMaxCacheBytes; it bounds cachedBytes,
     * not fileBytes alone.
     */
    private long maxCacheBytes;
    /**
     * Starts at 0 and only grows, through beginSeek's strictly-greater check.
     */
    private long seekGeneration;
    /**
     * Sum of contentLengthInt over stored segments, memory and file backed alike; fileBytes is the
     * file-backed share of the same sum.
     */
    private long cachedBytes;
    private long fileBytes;
    /**
     * Statistics from here to evictionCount only grow; clearAll and close leave them untouched.
     */
    private long peakBytes;
    private long totalBytesAdded;
    private long evictedBytes;
    private long segmentsAdded;
    private long evictionCount;
    /**
     * Set once by fail while the store is neither CLOSED nor FAILED; buildFailure wraps it for
     * each failing waiter.
     */
    private IOException failure;

    /**
     * Registers with the disk budget before the constructor returns, so the budget may already
     * reach this store. A null budget is allowed; file-backed admissions then go unreported.
     */
    public SabrSegmentStore(long maxCacheBytes, SabrDiskCacheBudget diskBudget) {
        if (maxCacheBytes <= 0) {
            throw new IllegalArgumentException("maxCacheBytes must be greater than 0: " + maxCacheBytes);
        }
        this.maxCacheBytes = maxCacheBytes;
        this.diskBudget = diskBudget;
        if (diskBudget != null) {
            diskBudget.register(this);
        }
    }

    /**
     * Only media demands with a sequence number can be past the end. Example: with end 120,
     * sequence 121 gives true, while 120 gives false because the end is inclusive. If no end is
     * known, the result is false.
     */
    private boolean isPastEndOfFormat(SabrDemand demand) {
        if (!demand.isMedia() || !demand.hasSequenceNumber()) return false;
        Long endSequence = endSequences.get(demand.getFormatKey());
        return endSequence != null
                && endSequence > 0
                && demand.getSequenceNumber() > endSequence;
    }

    /**
     * The caller holds the lock and passes the iterator currently positioned on this segment, so
     * removal goes through the iterator and the caller's scan can continue. Totals are clamped at
     * zero.
     */
    private void evict(Iterator<?> iterator, SabrSegment segment) {
        iterator.remove();
        segment.evict();
        cachedBytes = Math.max(0L, cachedBytes - segment.contentLengthInt());
        if (segment.isFileBacked()) {
            fileBytes = Math.max(0L, fileBytes - segment.contentLengthInt());
        }
        evictedBytes = saturatedAdd(evictedBytes, segment.contentLengthInt());
        evictionCount++;
        SabrDiagnostics.log("STORE",
                "evict type=" + segment.getKind()
                        + " itag=" + segment.getFormatKey().getItag()
                        + " seq=" + segment.getSequenceNumber()
                        + " bytes=" + segment.contentLengthInt()
                        + " backing=" + (segment.isFileBacked() ? "file" : "memory")
                        + " delivered=" + segment.isDelivered()
                        + " remaining=" + SabrDiagnostics.formatBytes(cachedBytes));
    }

    /**
     * Removes at most one segment: the oldest one matching the priority. It skips initialization
     * segments and the entry under insertedKey, so a put never evicts the segment it just added. A
     * null key skips nothing. Returning false lets evictToLimit move on to the next priority.
     */
    private boolean evictOne(SegmentKey insertedKey, EvictionPriority priority) {
        Iterator<Map.Entry<SegmentKey, SabrSegment>> iterator =
                segments.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SegmentKey, SabrSegment> entry = iterator.next();
            SabrSegment segment = entry.getValue();
            if (entry.getKey().equals(insertedKey)) continue;
            if (segment.isInitialization()) continue;
            switch (priority) {
                case DELIVERED:
                    if (!segment.isDelivered()) continue;
                    break;
                case STALE_SEEK:
                    // findSegment and duplicate puts refresh this value, so a segment matched
                    // under the current generation is spared here.
                    if (segment.getLastRelevantSeekGeneration() == seekGeneration) continue;
                    break;
                case ANY_MEDIA:
                    break;
                default:
                    throw new IllegalStateException("Unknown eviction priority: " + priority);
            }
            evict(iterator, segment);
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh IOException on every call. It carries the stored failure as its cause and
     * reuses that failure's message when the message is not null.
     */
    private IOException buildFailure() {
        if (failure == null) {
            return new IOException("SABR session failed");
        }
        String message = failure.getMessage() == null
                ? "SABR session failed"
                : failure.getMessage();
        return new IOException(message, failure);
    }

    /**
     * Only media demands are tied to a generation, so initialization demands are still served
     * across seeks.
     */
    @SneakyThrows
    private void checkSeekGeneration(SabrDemand demand) {
        if (demand.isMedia() && demand.getSeekGeneration() != seekGeneration) {
            throw new StaleDemandException("Demand belongs to stale seek generation: demand="
                    + demand.getSeekGeneration() + ", current=" + seekGeneration
                    + ", target=" + demand);
        }
    }

    /**
     * COMPLETE, FAILED and CLOSED all reject writes with IllegalStateException rather than an
     * IOException.
     */
    private void checkWritable() {
        if (state != State.OPEN) {
            throw new IllegalStateException("Cannot write segment while store state is " + state);
        }
    }

    /**
     * Clamps at the long bounds instead of wrapping. Example: saturatedAdd(Long.MAX_VALUE - 5, 10)
     * returns Long.MAX_VALUE.
     */
    private static long saturatedAdd(long current, long delta) {
        if (delta > 0 && current > Long.MAX_VALUE - delta) return Long.MAX_VALUE;
        if (delta < 0 && current < Long.MIN_VALUE - delta) return Long.MIN_VALUE;
        return current + delta;
    }

    /**
     * The first match in insertion order wins. Format and kind must match, the sequence number
     * must match only when the demand has one, and the segment must contain the requested position
     * and length. A media hit stamps the demand's generation on the segment, which shields it from
     * STALE_SEEK eviction. Callers hold the lock.
     */
    private SabrSegment findSegment(SabrDemand demand) {
        for (SabrSegment segment : segments.values()) {
            if (!demand.getFormatKey().equals(segment.getFormatKey())) continue;
            if (demand.getKind() != segment.getKind()) continue;
            if (demand.hasSequenceNumber()
                    && demand.getSequenceNumber() != segment.getSequenceNumber()) continue;
            if (segment.containsRange(demand.getRequestedPosition(), demand.getRequestedLength())) {
                if (demand.isMedia()) {
                    segment.setLastRelevantSeekGeneration(demand.getSeekGeneration());
                }
                return segment;
            }
        }
        return null;
    }

    /**
     * The supplier is polled only on entry and after each wakeup. A waiter therefore notices a new
     * cancellation only once something signals stateChanged, for example wakeWaiters.
     */
    @SneakyThrows
    private static void checkCancelled(SabrDemand demand, BooleanSupplier cancellation) {
        if (cancellation.getAsBoolean()) {
            throw new InterruptedIOException("SABR demand wait was cancelled: " + demand);
        }
    }

    /**
     * Runs only after findSegment missed, so a stored segment is still returned after COMPLETE or
     * FAILED. The past-end check comes first, so it raises EOFException even while the store is
     * OPEN.
     */
    @SneakyThrows
    private void checkWaitState(SabrDemand demand) {
        if (isPastEndOfFormat(demand)) {
            Long endSequence = endSequences.get(demand.getFormatKey());
            throw new EOFException("SABR demand is past end of format: format="
                    + demand.getFormatKey() + ", requestedSequence=" + demand.getSequenceNumber()
                    + ", endSequence=" + endSequence);
        }
        switch (state) {
            case OPEN:
                return;
            case COMPLETE:
                throw new EOFException("SABR stream completed before segment appeared: " + demand);
            case FAILED:
                throw buildFailure();
            case CLOSED:
                throw new IOException("SABR segment store is closed");
            default:
                throw new IllegalStateException("Unknown store state: " + state);
        }
    }

    /**
     * Looks only for an initialization segment of the format; media segments of that format do not
     * count.
     */
    public boolean containsSegment(SabrFormatKey formatKey) {
        Objects.requireNonNull(formatKey, "formatKey");
        lock.lock();
        try {
            for (SabrSegment segment : segments.values()) {
                if (segment.isInitialization()
                        && formatKey.equals(segment.getFormatKey())) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns whether demand points past the known end of its selected format.
     */
    public boolean isPastEnd(SabrDemand demand) {
        Objects.requireNonNull(demand, "demand");
        lock.lock();
        try {
            return isPastEndOfFormat(demand);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A format is complete once a positive end is known and the highest sequence accepted in the
     * current generation has reached it. Example: with end 120 and highest 118 the result is
     * false; after put of sequence 120 it is true. beginSeek clears the highest value, so the
     * result turns false again until a new segment reaches the end.
     */
    public boolean isComplete(SabrFormatKey formatKey) {
        Objects.requireNonNull(formatKey, "formatKey");
        lock.lock();
        try {
            Long end = endSequences.get(formatKey);
            Long highest = highestSequences.get(formatKey);
            return end != null && end > 0 && highest != null && highest >= end;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves OPEN or COMPLETE to COMPLETE. From then on put throws, and waiters that miss get
     * EOFException, though stored segments can still be found.
     */
    public void markComplete() {
        lock.lock();
        try {
            if (state == State.CLOSED || state == State.FAILED) {
                return;
            }
            state = State.COMPLETE;
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true only when the segment is newly stored. A media segment from an older generation
     * is dropped quietly with false, while one from a newer generation throws.
     */
    public boolean put(SabrSegment segment) {
        Objects.requireNonNull(segment, "segment");
        boolean recordAdmission = false;
        lock.lock();
        try {
            checkWritable();
            if (segment.isMedia() && segment.getSeekGeneration() < seekGeneration) {
                return false;
            }
            if (segment.isMedia()
                    && segment.getSeekGeneration() > seekGeneration) {
                throw new IllegalStateException("Segment belongs to future seek generation: segment="
                        + segment.getSeekGeneration() + ", current=" + seekGeneration);
            }
            // Updated before the duplicate check and before eviction, so a duplicate or a segment
            // evicted later still counts toward isComplete.
            if (segment.isMedia() && segment.getSequenceNumber() >= 0) {
                SabrFormatKey formatKey = segment.getFormatKey();
                Long highest = highestSequences.get(formatKey);
                if (highest == null || segment.getSequenceNumber() > highest) {
                    highestSequences.put(
                            formatKey,
                            segment.getSequenceNumber());
                }
            }
            SegmentKey key = SegmentKey.of(segment);
            SabrSegment existing = segments.get(key);
            // On a duplicate the stored object is kept and only its generation is refreshed; the
            // object passed in is not stored. Matching keys with different lengths throw instead.
            if (existing != null) {
                if (existing.contentLengthInt() != segment.contentLengthInt()) {
                    throw new IllegalStateException(
                            "Conflicting SABR segment: key=" + key
                                    + ", existingBytes=" + existing.contentLengthInt()
                                    + ", newBytes=" + segment.contentLengthInt());
                }
                existing.setLastRelevantSeekGeneration(segment.getSeekGeneration());
                return false;
            }
            segments.put(key, segment);
            // Memory and file-backed segments both count toward the one limit in maxCacheBytes.
            cachedBytes = saturatedAdd(cachedBytes, segment.contentLengthInt());
            if (segment.isFileBacked()) {
                fileBytes = saturatedAdd(fileBytes, segment.contentLengthInt());
                recordAdmission = diskBudget != null;
            }
            totalBytesAdded = saturatedAdd(totalBytesAdded, segment.contentLengthInt());
            segmentsAdded++;
            if (cachedBytes > peakBytes) {
                peakBytes = cachedBytes;
            }
            // Runs after the totals include the new segment, which is itself protected. Example:
            // with a 10 MB limit, 8 MB stored and a 4 MB put, the total is 12 MB and older
            // segments go until it is at most 10 MB. If only the new segment and initialization
            // segments remain, the store stays over the limit.
            evictToLimit(key);
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
        if (recordAdmission) {
            // reported to the disk budget after this store's lock is released
            diskBudget.admit(this, segment);
        }
        // getCachedBytes and getFileBytes take the lock again, so the logged totals may already
        // include other threads' changes.
        SabrDiagnostics.log("STORE",
                "put type=" + segment.getKind()
                        + " itag=" + segment.getFormatKey().getItag()
                        + " seq=" + segment.getSequenceNumber()
                        + " bytes=" + segment.contentLengthInt()
                        + " backing=" + (segment.isFileBacked() ? "file" : "memory")
                        + " store=" + SabrDiagnostics.formatBytes(getCachedBytes())
                        + " disk=" + SabrDiagnostics.formatBytes(getFileBytes()));
        return true;
    }

    /**
     * Each round restarts at DELIVERED, so a cheaper victim is always preferred over a more
     * important one. It stops once no priority finds a candidate.
     */
    private void evictToLimit(SegmentKey insertedKey) {
        while (cachedBytes > maxCacheBytes) {
            if (evictOne(insertedKey, EvictionPriority.DELIVERED)) continue;
            if (evictOne(insertedKey, EvictionPriority.STALE_SEEK)) continue;
            if (evictOne(insertedKey, EvictionPriority.ANY_MEDIA)) continue;
            return;
        }
    }

    /**
     * Each pass checks, in order: cancellation, seek generation, lookup, then wait state, before
     * waiting without a deadline. Because the generation check comes before the lookup, a stale
     * demand fails even when its segment is stored. Spurious wakeups do no harm, since every check
     * is repeated.
     */
    @SneakyThrows
    public SabrSegment awaitSegment(SabrDemand demand, BooleanSupplier cancellation) {
        Objects.requireNonNull(demand, "demand");
        Objects.requireNonNull(cancellation, "cancellation");
        lock.lock();
        try {
            while (true) {
                checkCancelled(demand, cancellation);
                checkSeekGeneration(demand);
                SabrSegment segment = findSegment(demand);
                if (segment != null) return segment;
                checkWaitState(demand);
                try {
                    stateChanged.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before converting to InterruptedIOException, so
                    // code further up can still see the interruption.
                    Thread.currentThread().interrupt();
                    InterruptedIOException exception =
                            new InterruptedIOException("Interrupted while waiting for " + demand);
                    exception.initCause(e);
                    throw exception;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Bounded variant of {@link #awaitSegment}. When the demand is not
     * satisfied within {@code timeoutMillis} a {@link java.net.SocketTimeoutException}
     * is raised.
     */
    @SneakyThrows
    public SabrSegment awaitSegmentTimed(SabrDemand demand, long timeoutMillis,
                                         BooleanSupplier cancellation) {
        Objects.requireNonNull(demand, "demand");
        Objects.requireNonNull(cancellation, "cancellation");
        if (timeoutMillis <= 0) {
            throw new IllegalArgumentException(
                    "timeoutMs must be greater than 0: " + timeoutMillis);
        }
        // awaitNanos returns the time left, so the total wait stays bounded across wakeups.
        // Example: 500 ms becomes 500,000,000 ns; a wakeup after 200 ms leaves about 300,000,000
        // ns.
        long remainingNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        lock.lock();
        try {
            while (true) {
                checkCancelled(demand, cancellation);
                checkSeekGeneration(demand);
                SabrSegment segment = findSegment(demand);
                if (segment != null) return segment;
                checkWaitState(demand);
                // Comes after the lookup and the wait-state checks, so a segment present at the
                // deadline is still returned, and a terminal state or past-end error wins over a
                // timeout.
                if (remainingNanos <= 0) {
                    throw new SocketTimeoutException(
                            "Timed out after " + timeoutMillis
                                    + " ms while waiting for " + demand);
                }
                try {
                    remainingNanos = stateChanged.awaitNanos(remainingNanos);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    InterruptedIOException exception =
                            new InterruptedIOException("Interrupted while waiting for " + demand);
                    exception.initCause(e);
                    throw exception;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Non-blocking lookup: returns the cached segment for the demand, or
     * {@code null} if it is absent or the demand belongs to a stale seek
     * generation. Completion, failure and cancellation state are not checked.
     */
    public SabrSegment peekSegment(SabrDemand demand) {
        Objects.requireNonNull(demand, "demand");
        lock.lock();
        try {
            // Same rule as checkSeekGeneration, but it returns null instead of throwing. A media
            // hit still stamps the segment's generation through findSegment.
            if (demand.isMedia() && demand.getSeekGeneration() != seekGeneration) {
                return null;
            }
            return findSegment(demand);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Lowering the limit evicts at once with no protected key, and the signal makes waiters
     * re-check. Raising it evicts nothing.
     */
    public void setMaxCacheBytes(long newMaxCacheBytes) {
        if (newMaxCacheBytes <= 0) {
            throw new IllegalArgumentException(
                    "newMaxCacheBytes must be greater than 0: " + newMaxCacheBytes);
        }
        lock.lock();
        try {
            maxCacheBytes = newMaxCacheBytes;
            evictToLimit(null);
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Signals without changing any state, so waiters re-run their checks, including cancellation
     * suppliers that changed meanwhile.
     */
    public void wakeWaiters() {
        lock.lock();
        try {
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Non-positive ends are ignored, matching the greater-than-zero checks in isPastEndOfFormat
     * and isComplete. It signals only on a change; waiters past the new end then fail with
     * EOFException.
     */
    public void setEndSequence(SabrFormatKey formatKey, long endSequenceInclusive) {
        Objects.requireNonNull(formatKey, "formatKey");
        if (endSequenceInclusive <= 0) return;
        lock.lock();
        try {
            Long existing = endSequences.get(formatKey);
            if (existing == null || existing != endSequenceInclusive) {
                endSequences.put(formatKey, endSequenceInclusive);
                stateChanged.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The first failure wins and later calls are ignored. A non-IOException cause is wrapped. A
     * COMPLETE store can still become FAILED.
     */
    public void fail(Throwable cause) {
        Objects.requireNonNull(cause, "throwable");
        lock.lock();
        try {
            if (state == State.CLOSED || state == State.FAILED) {
                return;
            }
            failure = cause instanceof IOException
                    ? (IOException) cause
                    : new IOException("SABR session failed", cause);
            state = State.FAILED;
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Requires an OPEN store and a strictly larger generation. Example: with current 3,
     * beginSeek(3) throws and beginSeek(5) succeeds. Stored segments are kept but become
     * STALE_SEEK candidates. Media waiters on the old generation wake and get
     * StaleDemandException.
     */
    public void beginSeek(long newSeekGeneration) {
        if (newSeekGeneration < 0) {
            throw new IllegalArgumentException(
                    "newSeekGeneration must not be negative: " + newSeekGeneration);
        }
        lock.lock();
        try {
            checkWritable();
            if (newSeekGeneration <= seekGeneration) {
                throw new IllegalArgumentException(
                        "newSeekGeneration must be greater than current: new="
                                + newSeekGeneration + ", current=" + seekGeneration);
            }
            seekGeneration = newSeekGeneration;
            highestSequences.clear();
            SabrDiagnostics.log("STORE",
                    "seek generation=" + newSeekGeneration
                            + " retainedSegments=" + segments.size()
                            + " bytes=" + SabrDiagnostics.formatBytes(cachedBytes));
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops every cached segment for storage recovery.
     */
    public void clearAll() {
        // Also drops initialization segments and resets both byte totals. It leaves state,
        // seekGeneration, end sequences and the eviction statistics unchanged, because it bypasses
        // the evict helper.
        lock.lock();
        try {
            for (SabrSegment segment : segments.values()) {
                segment.evict();
            }
            segments.clear();
            highestSequences.clear();
            cachedBytes = 0L;
            fileBytes = 0L;
            stateChanged.signalAll();
            SabrDiagnostics.warn("STORE",
                    "cleared all segments for storage recovery");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Evicts file-backed media segments matching {@code priority} until
     * {@code bytesNeeded} bytes are freed or no candidate is left; returns
     * the number of bytes freed.
     */
    long evictBytes(EvictionPriority priority, long bytesNeeded, SabrSegment exceptSegment) {
        // Frees only file-backed media segments, skipping exceptSegment by identity; in-memory
        // segments stay. Whole segments are freed, so the result can exceed the request. Example:
        // needing 3 MB with two 2 MB candidates frees 4 MB. A CLOSED store returns 0.
        if (bytesNeeded <= 0) return 0;
        lock.lock();
        try {
            if (state == State.CLOSED) {
                return 0;
            }
            long released = 0;
            Iterator<Map.Entry<SegmentKey, SabrSegment>> iterator = segments.entrySet().iterator();
            while (released < bytesNeeded && iterator.hasNext()) {
                SabrSegment segment = iterator.next().getValue();
                if (segment == exceptSegment) {
                    continue;
                }
                if (segment.isInitialization()) {
                    continue;
                }
                if (!segment.isFileBacked()) {
                    continue;
                }
                switch (priority) {
                    case DELIVERED:
                        if (!segment.isDelivered()) continue;
                        break;
                    case STALE_SEEK:
                        if (segment.getLastRelevantSeekGeneration() == seekGeneration) continue;
                        break;
                    case ANY_MEDIA:
                        break;
                    default:
                        throw new IllegalStateException("Unknown eviction priority: " + priority);
                }
                // Counted before evict, which clears the segment but does not touch released.
                released = saturatedAdd(released, segment.contentLengthInt());
                evict(iterator, segment);
            }
            if (released > 0) {
                stateChanged.signalAll();
            }
            return released;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a sorted, unmodifiable snapshot of media segments only. The list holds the live
     * segment objects, which may be evicted afterwards.
     */
    public List<SabrSegment> listSegments(SabrFormatKey formatKey) {
        Objects.requireNonNull(formatKey, "formatKey");
        lock.lock();
        try {
            List<SabrSegment> result = new ArrayList<>();
            for (SabrSegment segment : segments.values()) {
                if (!segment.isMedia()) continue;
                if (!formatKey.equals(segment.getFormatKey())) continue;
                result.add(segment);
            }
            Collections.sort(result, SEGMENT_ORDER);
            return Collections.unmodifiableList(result);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads under the lock so a value written by another thread is seen.
     */
    public long getCachedBytes() {
        lock.lock();
        try {
            return cachedBytes;
        } finally {
            lock.unlock();
        }
    }

    public long getFileBytes() {
        lock.lock();
        try {
            return fileBytes;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A second call does nothing. The first one evicts every segment, including initialization
     * segments, clears the end and highest sequences, and wakes all waiters, which then fail as
     * CLOSED. The disk budget is unregistered after the lock is released, as with admit in put.
     */
    @Override
    public void close() {
        lock.lock();
        try {
            if (state == State.CLOSED) {
                return;
            }
            state = State.CLOSED;
            for (SabrSegment segment : segments.values()) {
                segment.evict();
            }
            segments.clear();
            endSequences.clear();
            highestSequences.clear();
            cachedBytes = 0L;
            fileBytes = 0L;
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
        if (diskBudget != null) {
            diskBudget.unregister(this);
        }
    }
}
