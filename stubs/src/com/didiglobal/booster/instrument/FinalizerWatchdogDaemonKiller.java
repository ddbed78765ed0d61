// Stand-in for Booster's FinalizerWatchdogDaemonKiller (booster-android-instrument-finalizer-watchdog-daemon):
// on a device it stops the runtime's finalizer watchdog; the host JVM has no such daemon, so nothing to stop.
package com.didiglobal.booster.instrument;

public class FinalizerWatchdogDaemonKiller {
    public static void kill() {
    }
}
