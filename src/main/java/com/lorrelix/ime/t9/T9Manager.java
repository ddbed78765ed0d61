package com.lorrelix.ime.t9;

/** T9 typing state: enabled on T9 keyboards, active while a T9 word is being composed. */
public class T9Manager {
    private static final T9Manager instance = new T9Manager();
    private boolean enabled;
    private boolean active;

    private T9Manager() {
    }

    public static T9Manager getInstance() {
        return instance;
    }

    /** Turning T9 off also ends an active composition. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            active = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.active = enabled && active;
    }

    public boolean isActive() {
        return active;
    }
}
