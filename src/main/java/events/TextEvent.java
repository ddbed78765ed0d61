package events;

/** Posted with a text picked for translation (tap translate); the keyboard translates it. */
public class TextEvent {
    private final String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
