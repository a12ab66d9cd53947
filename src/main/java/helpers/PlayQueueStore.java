/*
 * Play queues handed from one screen to another under a key, since they don't fit in an intent.
 */
package helpers;

import java.util.HashMap;
import java.util.Map;

public final class PlayQueueStore {
    private static final Map<String, Object> QUEUES = new HashMap<>();

    private PlayQueueStore() {
    }

    public static synchronized String put(Object queue) {
        String key = Integer.toHexString(System.identityHashCode(queue)) + System.nanoTime();
        QUEUES.put(key, queue);
        return key;
    }

    /** Takes the queue out; a key can be used once. */
    public static synchronized Object get(String key) {
        return QUEUES.remove(key);
    }
}
