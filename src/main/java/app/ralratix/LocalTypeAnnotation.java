/*
 * Declares the top qualifier of this Checker Framework hierarchy. Its empty SubtypeOf list gives
 * it no supertype, and TypeValueAnnotation and ImplicitBoundQualifier both name it as their
 * parent.
 */
package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Local and try-with-resources variables get this top qualifier by default.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf({})
@DefaultFor({TypeUseLocation.LOCAL_VARIABLE,
        TypeUseLocation.RESOURCE_VARIABLE})
public @interface LocalTypeAnnotation {
    // Writing the annotation without an argument gives Object.class.
    Class<?> value() default Object.class;
}
