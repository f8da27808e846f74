// Stand-in for the bus subscriber annotation the app imports as bus.event.annotation (not served by
// any registry): marks a public one-argument method as a handler for events of its parameter type.
package bus.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusSubscribe {
}
