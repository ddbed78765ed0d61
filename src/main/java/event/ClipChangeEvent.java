package event;

/**
 * Posted on the EventBus when a new text clip has been taken from the clipboard.
 */
public class ClipChangeEvent {

    public final String text;

    public ClipChangeEvent(String text) {
        this.text = text;
    }
}
