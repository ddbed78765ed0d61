package event;

/** Posted when the keyboard language was changed elsewhere (a settings screen): its ime code. */
public class FontChangeEvent {
    public final int imeCode;

    public FontChangeEvent(int imeCode) {
        this.imeCode = imeCode;
    }
}
