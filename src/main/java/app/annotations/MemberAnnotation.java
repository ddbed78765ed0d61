package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.meta.TypeQualifierNickname;

/**
 * Kept at runtime so reflection can see it; the allowed elements are listed through
 * Target.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifierNickname
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface MemberAnnotation {}
