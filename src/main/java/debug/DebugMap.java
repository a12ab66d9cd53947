/*
 * Named debug values, kept in the order they were put.
 */
package debug;

import java.util.LinkedHashMap;

public final class DebugMap extends LinkedHashMap<String, String> {
}
