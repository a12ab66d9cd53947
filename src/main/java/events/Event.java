/*
 * A value delivered once through LiveData: the first reader marks it handled.
 */
package events;

import java.io.Serializable;

public class Event {
    public boolean hasBeenHandled;
    public final Serializable content;

    public Event(final Serializable content) {
        this.content = content;
    }
}
