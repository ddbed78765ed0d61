// Stand-in for Booster's thread instrumentation (com.didiglobal.booster:booster-android-instrument-thread),
// which its Gradle plugin injects; only the members the app calls. Names the thread after its creator.
package com.didiglobal.booster.instrument;

public class ShadowThread extends Thread {
    static final String MARK = "\u200B";

    public ShadowThread(Runnable target, String prefix) {
        super(target, makeThreadName(prefix));
    }

    public static Thread setThreadName(Thread thread, String prefix) {
        thread.setName(makeThreadName(thread.getName(), prefix));
        return thread;
    }

    static String makeThreadName(String prefix) {
        return prefix == null ? "" : prefix.startsWith(MARK) ? prefix : MARK + prefix;
    }

    static String makeThreadName(String name, String prefix) {
        if (name == null) {
            return makeThreadName(prefix);
        }
        if (name.startsWith(MARK)) {
            return name;
        }
        return makeThreadName(prefix) + "#" + name;
    }
}
