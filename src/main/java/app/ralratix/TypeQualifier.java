package app.ralratix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

import qualifiers.TypeList;
import qualifiers.UsageLocations;

/**
 * TypeList names TypeValueAnnotation and ImplicitBoundQualifier; UsageLocations limits it to
 * explicitly written upper and lower bounds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeList({TypeValueAnnotation.class, ImplicitBoundQualifier.class})
@UsageLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND,
        TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface TypeQualifier {}
