package v2;

/**
 * Event posted when text is committed by the keyboard: type 3 with code -1 ends composing; any
 * other type ends it too.
 */
public class InputEvent {
    public int type;
    public int code;

    public InputEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
