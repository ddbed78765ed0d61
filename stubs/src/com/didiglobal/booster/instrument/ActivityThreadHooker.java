// Stand-in for Booster's ActivityThreadHooker (booster-android-instrument-activity-thread): on a device it
// wraps ActivityThread's message callback to swallow system crashes; nothing is hooked here.
package com.didiglobal.booster.instrument;

public class ActivityThreadHooker {
    public static void hook(String ignorePackages) {
    }
}
