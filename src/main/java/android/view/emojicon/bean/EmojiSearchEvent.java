package android.view.emojicon.bean;

/**
 * EventBus event from the emoji panel's search button: open or close the emoji search bar.
 */
public class EmojiSearchEvent {

    private final boolean open;

    public EmojiSearchEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
