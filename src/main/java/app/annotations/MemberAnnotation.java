package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaMarker;

import scope.TargetElements;

/**
 * Kept at runtime so reflection can see it; the allowed elements are listed through
 * TargetElements.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@MetaMarker
@TargetElements({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberAnnotation {}
