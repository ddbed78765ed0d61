package events;

/** Posted when the keyboard window is shown ({@code shown} true) or hidden. */
public class WindowStateEvent {
    public final boolean shown;

    public WindowStateEvent() {
        this(false);
    }

    public WindowStateEvent(boolean shown) {
        this.shown = shown;
    }
}
