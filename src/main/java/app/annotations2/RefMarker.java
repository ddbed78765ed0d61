/*
 * Polymorphic qualifier of the SourceMarker hierarchy: at each use the checker resolves it to
 * whichever qualifier of that hierarchy fits the call.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(SourceMarker.class)
public @interface RefMarker {
}
