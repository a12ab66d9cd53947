/*
 * States kept aside while screens are saved. update() drops them: at a fresh start of the main
 * screen and when it really finishes.
 */
package helpers;

import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.Map;

public final class SessionTracker {
    static final Map<String, Object> STATES = new HashMap<>();

    private SessionTracker() {
    }

    public static synchronized void update() {
        STATES.clear();
    }

    /** A screen whose objects are kept aside while it is saved. */
    public interface Saveable {
        String stateSuffix();

        void saveState(LinkedList<Object> objects);

        void restoreState(Queue<Object> objects);
    }

    private static final String KEY = "helpers.SessionTracker.key";

    /** Gives the saved objects back to the screen, if the bundle names some still kept. */
    @SuppressWarnings("unchecked")
    public static synchronized StateHelper restore(final Bundle bundle, final Saveable saveable) {
        final String key = bundle == null ? null : bundle.getString(KEY);
        final Object objects = key == null ? null : STATES.get(key);
        if (objects == null) {
            return null;
        }
        saveable.restoreState(new LinkedList<>((LinkedList<Object>) objects));
        return new StateHelper(key);
    }

    /** Keeps the screen's objects under its key (a new one the first time) and names it in the bundle. */
    public static synchronized StateHelper save(final boolean changingConfigurations, final StateHelper helper,
                                                final Bundle bundle, final Saveable saveable) {
        final String key = helper != null ? helper.key : UUID.randomUUID() + saveable.stateSuffix();
        final LinkedList<Object> objects = new LinkedList<>();
        saveable.saveState(objects);
        STATES.put(key, objects);
        bundle.putString(KEY, key);
        return new StateHelper(key);
    }

    public static synchronized void discard(final StateHelper helper) {
        if (helper != null) {
            STATES.remove(helper.key);
        }
    }
}
