package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import y5.TypeRef;

/**
 * Kept at runtime. Points to SourceMarker through TypeRef instead of a TypeList.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeRef(SourceMarker.class)
public @interface RefMarker {
}
