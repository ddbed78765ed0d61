package events;

/**
 * Posted when the emoji style in use changed, so that views showing emoji reload them; type says
 * what changed (3: the emoji style pack).
 */
public class EmojiRefreshEvent {
    public final int type;

    public EmojiRefreshEvent(int type) {
        this.type = type;
    }
}
