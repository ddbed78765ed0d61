/*
 * Runtime-retained marker annotation that can only annotate other annotation classes.
 */
package app.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class MarkerAnnotation
