// Stand-in for a Booster instrumentation hook that its Gradle plugin injects into the Application's
// static initialiser (its real class name is not known); it does nothing off a device.
package com.didiglobal.booster.instrument;

public class k {
    public static void a() {
    }
}
