package com.lorrelix.ime;

/** Helper of the input session; release() frees what the session holds when the keyboard is destroyed. */
public class ImeSessionHelper {

    private Runnable onRelease;

    /** What to run when the session is released (e.g. closing a resource the session opened). */
    public void setOnRelease(Runnable onRelease) {
        this.onRelease = onRelease;
    }

    public void release() {
        Runnable action = onRelease;
        onRelease = null;
        if (action != null) {
            action.run();
        }
    }
}
