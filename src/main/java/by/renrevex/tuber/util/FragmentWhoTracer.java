/*
 * Records which fragments each activity hosts and which view ids sit in their view trees, and
 * attaches the text to crash reports as ACRA custom data. registerCallbacks hooks recursive
 * lifecycle callbacks onto an activity's fragment manager. Each callback and each snapshot walk
 * goes through recordFragment, which writes one line per fragment into fragmentLog, traces the
 * fragment's views into viewLog and schedules a debounced send. Both logs are insertion-ordered
 * maps guarded by lock and capped, so the least recently recorded entries drop first.
 * sendDiagnostics copies both logs under the lock and publishes them newest first, trimmed to
 * fixed lengths.
 */
package by.renrevex.tuber.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;

public final class FragmentWhoTracer {

    /**
     * Guards fragmentLog and viewLog, which may be read while a trace is writing to them.
     */
    private static final Object lock = new Object();

    /**
     * Matches the 8-4-4-4-12 hex form of a UUID; group 1 is the whole match.
     */
    private static final Pattern uuidPattern = Pattern.compile(
            "([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})"
    );

    /**
     * Activities that already have lifecycle callbacks registered; weak keys let a finished
     * activity be collected without an explicit removal.
     */
    private static final WeakHashMap<FragmentActivity, Boolean> activityStates =
            new WeakHashMap<>();

    /**
     * Maps "fragment_<id>" to that fragment's latest line; because entries are removed before
     * being re-put, iteration order runs from least to most recently recorded.
     */
    private static final LinkedHashMap<String, String> fragmentLog =
            new LinkedHashMap<>();

    /**
     * Maps "<fragmentWho>|0x<viewId>" to a description of that view, kept in the same recency
     * order as fragmentLog.
     */
    private static final LinkedHashMap<String, String> viewLog =
            new LinkedHashMap<>();

    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * Set by the first registerCallbacks call; until then snapshotFragments does nothing.
     */
    private static boolean enabled = false;

    /**
     * True while a delayed send is posted, so that later requests join it instead of posting
     * another.
     */
    private static boolean flushScheduled = false;

    /**
     * Does nothing until tracking is enabled, because snapshotFragments checks the enabled flag.
     */
    public static void onActivityResumed(
            FragmentActivity activity
    ) {
        snapshotActivity(activity);
    }

    public static void attachTracking(
            FragmentActivity activity
    ) {
        attachTrackingNow(activity);
    }

    /**
     * Debounced: several requests within one second lead to one send.
     */
    public static void requestFlush() {
        scheduleFlush();
    }

    /**
     * Sends at once instead of waiting for the one-second delay.
     */
    public static void flushDiagnostics() {
        resetAndSend();
    }

    static void recordFragmentEvent(
            FragmentActivity activity,
            String event,
            Fragment fragment
    ) {
        recordFragment(
                activity,
                event,
                fragment
        );
    }

    /**
     * Drops the oldest entries from the front of the insertion order until the map fits; e.g. with
     * 702 view lines and a cap of 700, the two least recently recorded lines are removed.
     */
    private static void trimMap(
            LinkedHashMap<String, String> map,
            int maxSize
    ) {
        while (map.size() > maxSize) {

            Iterator<String> iterator =
                    map.keySet().iterator();

            if (!iterator.hasNext()) {
                break;
            }

            iterator.next();
            iterator.remove();
        }
    }

    private static String joinLines(
            LinkedHashMap<String, String> map
    ) {

        StringBuilder builder =
                new StringBuilder();

        // Copies the entries so they can be walked backwards, putting the newest line first.
        List<Map.Entry<String, String>> entries =
                new ArrayList<>(map.entrySet());

        for (
                int i = entries.size() - 1;
                i >= 0;
                i--
        ) {

            builder.append(
                            entries
                                    .get(i)
                                    .getValue()
                    )
                    .append('\n');
        }

        return builder.toString();
    }

    /**
     * Text at or under the limit is returned unchanged; otherwise the first maxLength characters
     * are kept plus a marker, and because joinLines puts the newest lines first, the oldest lines
     * are the ones cut.
     */
    private static String trimText(
            String text,
            int maxLength
    ) {

        if (
                text.length()
                        <= maxLength
        ) {
            return text;
        }

        return text.substring(
                0,
                maxLength
        ) + "\n...TRIMMED...";
    }

    /**
     * Turns a view id into its resource entry name, falling back to the hex id when there is no
     * view or the lookup throws, e.g. an id with no resource entry.
     */
    private static String resourceName(
            View view,
            int id
    ) {

        // Both View.NO_ID and 0 mean the view has no id.
        if (
                id == View.NO_ID
                        || id == 0
        ) {
            return "NO_ID";
        }

        if (view == null) {

            return "0x"
                    + Integer.toHexString(id);
        }

        try {

            return view
                    .getResources()
                    .getResourceEntryName(id);

        } catch (Throwable ignored) {

            return "0x"
                    + Integer.toHexString(id);
        }
    }

    /**
     * Starts a depth-first trace at the fragment's root view, with a one-element array as a
     * counter shared across the recursion.
     */
    private static void traceViews(
            String fragmentWho,
            String fragmentClass,
            View view
    ) {

        traceViewTree(
                fragmentWho,
                fragmentClass,
                view,
                "root",
                new int[]{0}
        );
    }

    private static void traceViewTree(
            String fragmentWho,
            String fragmentClass,
            View view,
            String path,
            int[] visitedCount
    ) {

        // Caps each trace at 250 recorded views; only views with an id count, so a tree of unnamed
        // views is walked in full.
        if (visitedCount[0] >= 250) {
            return;
        }

        int id =
                view.getId();

        // Only views with a real id are logged, but their children are still visited below.
        if (
                id != View.NO_ID
                        && id != 0
        ) {

            String idHex =
                    "0x"
                            + Integer.toHexString(
                            id
                    );

            // Keyed by fragment and id, so one line per id per fragment is kept.
            String key =
                    fragmentWho
                            + "|"
                            + idHex;

            // Path lists child indices from the root, e.g. "root/0/2" is the third child of the
            // root's first child; se and sfp record the view's two save-state flags.
            String value =
                    "f=" + fragmentWho
                            + " fc="
                            + simpleName(
                            fragmentClass
                    )
                            + " id=" + idHex
                            + " name="
                            + resourceName(
                            view,
                            id
                    )
                            + " vc="
                            + simpleName(view)
                            + " path=" + path
                            + " se="
                            + view.isSaveEnabled()
                            + " sfp="
                            + view.isSaveFromParentEnabled();

            synchronized (lock) {

                // The dup flag marks any repeat of the same key, whether two views in one tree
                // share an id or the same fragment is traced again in a later snapshot.
                boolean existed =
                        viewLog.containsKey(
                                key
                        );

                // Removing before putting moves the key to the end of the insertion order, so
                // trimming evicts stale views first.
                viewLog.remove(key);

                viewLog.put(
                        key,
                        existed
                                ? value
                                + " dup=1"
                                : value
                );

                trimMap(
                        viewLog,
                        700
                );
            }

            visitedCount[0]++;
        }

        // The children of a RecyclerView and of a FragmentContainerView are not walked; the
        // container view itself is still logged above if it has an id, and fragments inside it are
        // traced when they are recorded themselves.
        if (view instanceof RecyclerView) {
            return;
        }

        if (
                view
                        instanceof FragmentContainerView
        ) {
            return;
        }

        if (
                view instanceof ViewGroup
        ) {

            ViewGroup group =
                    (ViewGroup) view;

            for (
                    int index = 0;
                    index < group.getChildCount();
                    index++
            ) {

                // Checked again before each child so a wide group stops as soon as the cap is
                // reached mid-loop.
                if (
                        visitedCount[0]
                                >= 250
                ) {
                    return;
                }

                traceViewTree(
                        fragmentWho,
                        fragmentClass,
                        group.getChildAt(
                                index
                        ),
                        path
                                + "/"
                                + index,
                        visitedCount
                );
            }
        }
    }

    /**
     * Returns the first UUID-shaped substring, or null for null input or no match.
     */
    private static String extractUuid(
            String value
    ) {

        try {

            if (value == null) {
                return null;
            }

            Matcher matcher =
                    uuidPattern.matcher(
                            value
                    );

            if (matcher.find()) {
                return matcher.group(1);
            }

        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Reads counts and text under the lock, then reports outside it, so the ACRA calls do not hold
     * the lock.
     */
    public static void sendDiagnostics() {

        int fragmentCount;
        int viewCount;

        String whoText;
        String viewText;

        synchronized (lock) {

            fragmentCount =
                    fragmentLog.size();

            viewCount =
                    viewLog.size();

            whoText =
                    joinLines(
                            fragmentLog
                    );

            viewText =
                    joinLines(
                            viewLog
                    );
        }

        // The limits in this summary are literals that match the caps passed to trimMap and
        // trimText, and must be changed together with them.
        sendReport(
                "ttl_diag_counts",
                "fragments="
                        + fragmentCount
                        + ", viewLines="
                        + viewCount
                        + ", maxFragments=80"
                        + ", maxViewLines=700"
                        + ", whoText=8000"
                        + ", viewText=45000"
        );

        // Each sendReport call replaces the earlier value under the same key rather than adding to
        // it.
        sendReport(
                "ttl_fragment_who_map",
                trimText(
                        whoText,
                        8000
                )
        );

        sendReport(
                "ttl_view_id_map",
                trimText(
                        viewText,
                        45000
                )
        );
    }

    /**
     * Prefers a UUID found in the fragment's string form, then its mWho field, and finally an
     * identity-hash name that stays unique only while the object lives.
     */
    private static String fragmentId(
            Fragment fragment
    ) {

        String fromToString =
                extractUuid(
                        safeToString(
                                fragment
                        )
                );

        if (
                fromToString != null
        ) {
            return fromToString;
        }

        // Fall back to the fragment's internal identifier field, read reflectively
        try {

            // Reads a non-public field of the AndroidX Fragment class by name; if the field is
            // missing or inaccessible, the catch below falls through to the identity-hash name.
            Field field =
                    Fragment.class
                            .getDeclaredField(
                                    "mWho"
                            );

            field.setAccessible(true);

            Object value =
                    field.get(
                            fragment
                    );

            if (value != null) {

                String text =
                        String.valueOf(
                                value
                        );

                String uuid =
                        extractUuid(
                                text
                        );

                // When mWho holds no UUID, its whole text is used as the id.
                return uuid != null
                        ? uuid
                        : text;
            }

        } catch (Throwable ignored) {
        }

        return "unknown_"
                + System.identityHashCode(
                fragment
        );
    }

    /**
     * Must run on the main thread; from any other thread it re-posts itself to the main looper and
     * returns.
     */
    public static void registerCallbacks(
            FragmentActivity activity
    ) {

        if (activity == null) {
            return;
        }

        if (
                Looper.myLooper()
                        != Looper.getMainLooper()
        ) {

            mainHandler.post(
                    () -> registerCallbacks(
                            activity
                    )
            );

            return;
        }

        // Enabling happens before the registration check so that snapshots work from the first
        // call.
        enabled = true;

        // A repeat call for the same activity only takes a fresh snapshot, which avoids
        // registering a second set of callbacks and logging every event twice.
        if (
                activityStates.containsKey(
                        activity
                )
        ) {

            snapshotFragments(
                    activity
            );

            return;
        }

        activityStates.put(
                activity,
                Boolean.TRUE
        );

        // The trailing true registers the callbacks recursively, so events from fragments in child
        // fragment managers are reported here too.
        activity
                .getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {

                            @Override
                            public void onFragmentCreated(
                                    FragmentManager fm,
                                    Fragment f,
                                    Bundle savedInstanceState
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "created",
                                        f
                                );
                            }

                            @Override
                            public void onFragmentViewCreated(
                                    FragmentManager fm,
                                    Fragment f,
                                    View v,
                                    Bundle savedInstanceState
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "viewCreated",
                                        f
                                );
                            }

                            @Override
                            public void onFragmentResumed(
                                    FragmentManager fm,
                                    Fragment f
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "resumed",
                                        f
                                );
                            }

                            @Override
                            public void onFragmentViewDestroyed(
                                    FragmentManager fm,
                                    Fragment f
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "viewDestroyed",
                                        f
                                );
                            }

                            @Override
                            public void onFragmentStopped(
                                    FragmentManager fm,
                                    Fragment f
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "stopped",
                                        f
                                );
                            }

                            @Override
                            public void onFragmentDestroyed(
                                    FragmentManager fm,
                                    Fragment f
                            ) {
                                recordFragmentEvent(
                                        activity,
                                        "destroyed",
                                        f
                                );
                            }
                        },
                        true
                );

        // Records fragments that already exist, since they get no created callback after this
        // registration.
        snapshotFragments(
                activity
        );
    }

    private static void attachTrackingNow(
            final FragmentActivity activity
    ) {
        registerCallbacks(
                activity
        );
    }

    /**
     * Clearing the flag lets the next event schedule a new delayed send; a delayed send already
     * posted is not removed and still runs.
     */
    private static void resetAndSend() {

        flushScheduled = false;

        sendDiagnostics();
    }

    private static void snapshotActivity(
            final FragmentActivity activity
    ) {
        snapshotFragments(
                activity
        );
    }

    /**
     * Stores the text as ACRA custom data, to be attached to later crash reports; any failure,
     * e.g. ACRA not set up, is swallowed so tracing never throws.
     */
    private static void sendReport(
            String subject,
            String content
    ) {

        try {

            ACRA.getErrorReporter().putCustomData(
                    subject,
                    content
            );

        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds one summary line for the fragment, traces its views, stores the line as that
     * fragment's latest state and schedules a debounced send.
     */
    private static void recordFragment(
            FragmentActivity activity,
            String event,
            Fragment fragment
    ) {

        String fragmentWho =
                "fragment_"
                        + fragmentId(
                        fragment
                );

        StringBuilder line =
                new StringBuilder();

        line.append(
                        fragmentWho
                )
                .append("=")
                .append(
                        fragment
                                .getClass()
                                .getName()
                )
                .append(" event=")
                .append(event);

        // The tag and container id are only added when present, so a fragment added without a tag
        // or a container shows neither.
        if (
                fragment.getTag() != null
        ) {

            line.append(" tag=")
                    .append(
                            fragment.getTag()
                    );
        }

        // The id name needs the fragment's view to reach resources; a fragment with no view yet
        // gets no id entry.
        if (
                fragment.getId()
                        != View.NO_ID
                        && fragment
                        .getView() != null
        ) {

            line.append(
                            " id="
                    )
                    .append(
                            resourceName(
                                    fragment.getView(),
                                    fragment.getId()
                            )
                    );
        }

        Fragment parent =
                fragment.getParentFragment();

        if (parent != null) {

            line.append(
                            " parent=fragment_"
                    )
                    .append(
                            fragmentId(
                                    parent
                            )
                    )
                    .append(" parentClass=")
                    .append(
                            parent
                                    .getClass()
                                    .getName()
                    );
        }

        // Views are traced only when the fragment has a view, so a created event logs "root=null"
        // and a later viewCreated or resumed event fills in the views.
        View view =
                fragment.getView();

        if (view != null) {

            line.append(
                            " root="
                    )
                    .append(
                            simpleName(view)
                    )
                    .append("#")
                    .append(
                            resourceName(
                                    view,
                                    view.getId()
                            )
                    );

            traceViews(
                    fragmentWho,
                    fragment
                            .getClass()
                            .getName(),
                    view
            );
        } else {

            line.append(" root=null");
        }

        // Remove then put moves the fragment to the newest position; with a cap of 80, the 81st
        // distinct fragment evicts the one recorded longest ago.
        synchronized (lock) {

            fragmentLog.remove(
                    fragmentWho
            );

            fragmentLog.put(
                    fragmentWho,
                    line.toString()
            );

            trimMap(
                    fragmentLog,
                    80
            );
        }

        // Holds only the single most recent event, overwritten on every call.
        sendReport(
                "ttl_last_fragment",
                fragmentWho
                        + " "
                        + fragment
                        .getClass()
                        .getName()
                        + " "
                        + event
        );

        // Every event reaches here, so a burst of lifecycle events produces one send about a
        // second later.
        scheduleFlush();
    }

    /**
     * Records each fragment as a snapshot and then recurses into its child fragment manager, so
     * nested fragments are covered depth-first.
     */
    private static void walkFragments(
            FragmentActivity activity,
            FragmentManager manager
    ) {

        List<Fragment> fragments;

        // A failure to list fragments is reported as custom data instead of being thrown, and that
        // manager is skipped.
        try {

            fragments =
                    manager.getFragments();

        } catch (Throwable t) {

            sendReport(
                    "ttl_fragment_manager_error",
                    t.getClass().getName()
                            + ": "
                            + t.getMessage()
            );

            return;
        }

        for (
                Fragment fragment
                : fragments
        ) {

            // The fragment list can contain null slots, which are skipped.
            if (fragment == null) {
                continue;
            }

            recordFragment(
                    activity,
                    "snapshot",
                    fragment
            );

            // The child walk is wrapped separately so one fragment whose child manager cannot be
            // reached does not stop the walk over its siblings.
            try {

                walkFragments(
                        activity,
                        fragment
                                .getChildFragmentManager()
                );

            } catch (Throwable t) {

                sendReport(
                        "ttl_child_fragment_manager_error",
                        fragment
                                .getClass()
                                .getName()
                                + " "
                                + t.getClass().getName()
                                + ": "
                                + t.getMessage()
                );
            }
        }
    }

    /**
     * Protects against a toString that throws, returning a marker with the exception class
     * instead.
     */
    private static String safeToString(
            Object object
    ) {

        if (object == null) {
            return "null";
        }

        try {
            return String.valueOf(object);
        } catch (Throwable t) {
            return "toString_error_"
                    + t.getClass().getName();
        }
    }

    /**
     * Accepts a class name string, a Class or any object and strips the package, e.g. "a.b.MyView"
     * gives "MyView"; a name with no dot, or ending in a dot, is returned whole.
     */
    private static String simpleName(
            Object objectOrClass
    ) {

        if (objectOrClass == null) {
            return "null";
        }

        String className;

        if (
                objectOrClass instanceof String
        ) {

            className =
                    (String) objectOrClass;

        } else if (
                objectOrClass instanceof Class
        ) {

            className =
                    ((Class<?>) objectOrClass)
                            .getName();

        } else {

            className =
                    objectOrClass.getClass().getName();
        }

        int index =
                className.lastIndexOf('.');

        return index >= 0
                && index + 1 < className.length()
                ? className.substring(
                index + 1
        )
                : className;
    }

    /**
     * Coalesces requests: the first one posts a send one second later and the rest are ignored
     * until that send runs.
     */
    private static void scheduleFlush() {

        // Re-posting to the main thread keeps all reads and writes of flushScheduled on that
        // thread.
        if (
                Looper.myLooper()
                        != Looper.getMainLooper()
        ) {

            mainHandler.post(
                    FragmentWhoTracer::scheduleFlush
            );

            return;
        }

        if (flushScheduled) {
            return;
        }

        flushScheduled = true;

        // The flag is cleared before sending, so an event recorded during or after this send
        // schedules a new one.
        mainHandler.postDelayed(
                () -> {

                    flushScheduled = false;

                    sendDiagnostics();
                },
                1000L
        );
    }

    /**
     * Walks every fragment of the activity and sends the logs at once; this is a no-op for null,
     * or before any registerCallbacks call has set enabled.
     */
    public static void snapshotFragments(
            FragmentActivity activity
    ) {

        if (activity == null) {
            return;
        }

        if (!enabled) {
            return;
        }

        if (
                Looper.myLooper()
                        != Looper.getMainLooper()
        ) {

            mainHandler.post(
                    () -> snapshotFragments(
                            activity
                    )
            );

            return;
        }

        // Names the activity being snapshotted, overwriting the previous value.
        sendReport(
                "ttl_snapshot_activity",
                activity
                        .getClass()
                        .getName()
        );

        walkFragments(
                activity,
                activity
                        .getSupportFragmentManager()
        );

        // Sends at once, while each recorded fragment has also scheduled a delayed send, so a
        // snapshot is reported twice about a second apart.
        sendDiagnostics();
    }
}
