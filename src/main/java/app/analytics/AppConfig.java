/*
 * Holds compile-time constants for the package name, build type, debug switch and region.
 */
package app.analytics;

public final class AppConfig {

    public static final String PACKAGE_NAME = "com.lorrelix.thirdlibrary";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;
    public static final String REGION = "iran";
}
