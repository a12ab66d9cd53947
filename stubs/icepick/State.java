/*
 * Stand-in for Icepick's @State (frankiesardo/icepick, not served here): marks a field that a
 * hand-written `$$Icepick` helper saves and restores. No annotation processor runs.
 */
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
}
