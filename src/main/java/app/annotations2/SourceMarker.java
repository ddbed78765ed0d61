package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import y5.TypeList;
import y5.Flagged;

/**
 * Kept at runtime so reflection can read it, and applicable to type uses and type parameters. Its
 * TypeList is empty.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Flagged
@TypeList({})
public @interface SourceMarker {
}
