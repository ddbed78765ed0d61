package messages;

/** Posted by the sticker maker: open the keyboard's picture panel at {@code code} with {@code text}. */
public class ExpressMkrEvent {
    public final int code;
    public final String text;

    public ExpressMkrEvent(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
